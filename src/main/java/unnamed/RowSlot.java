/*
 * Holds one vertical position, -1 until set.
 */
package unnamed;

public final class RowSlot {

    public int y = -1;
}
