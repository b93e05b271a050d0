/*
 * One animation sequence as Animation.load reads it, with its cells in the order read.
 */
package unnamed;

public final class Sequence {

    public int frameCount;
    public int offset;
    Sprite[] cells;
}
