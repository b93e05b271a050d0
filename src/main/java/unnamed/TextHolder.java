/*
 * One shared string, a single space until changed.
 */
package unnamed;

public final class TextHolder {

    public static String text = " ";
}
