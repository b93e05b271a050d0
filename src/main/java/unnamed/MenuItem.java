/*
 * Holds an item's id, icon id and position; -1 marks an empty slot, and reset restores that
 * without touching the position.
 */
package unnamed;

public final class MenuItem {

    public int itemId;
    public int iconId;
    public int x;
    public int y;

    public MenuItem(MenuScreen menu) {
        this.reset();
    }

    public final void reset() {
        this.itemId = -1;
        this.iconId = -1;
    }
}
