/*
 * Plain holder of a menu's selection and scroll position, with -1 marking an unset title, overlay
 * position, icon and target. reset clears only the selection and scroll, and the constructor does
 * not keep the menu passed to it.
 */
package unnamed;

public final class MenuEntry {

    public byte selected;
    public int scrollOffset;
    public byte count;
    public int titleId = -1;
    public int overlayX = -1;
    public int overlayY = -1;
    public byte fallbackIconId = -1;
    public int targetId = -1;

    public MenuEntry(MenuScreen menu) {
    }

    public final void reset() {
        this.selected = 0;
        this.scrollOffset = 0;
    }
}
