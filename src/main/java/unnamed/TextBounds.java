/*
 * Plain holder for a text block's top, width and height.
 */
package unnamed;

public final class TextBounds {

    public int top;
    public int width;
    public int height;
}
