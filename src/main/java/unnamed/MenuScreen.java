/*
 * Lays out and paints a vertical text menu on an MIDP Graphics canvas, keeping a selection for
 * each screen index and a four-row scrolling window. allocate must run first: it builds the
 * bounds, the row slots, eight MenuItems and one MenuEntry per screen. setEntry then loads one
 * screen's labels into the items, scrollTo picks the visible rows and their y positions, and
 * moveUp and moveDown change the selection and shift rowIndices. paintMenu and paintScreen draw
 * from rowIndices, rowSlots and items. Every entry shares the single items array, so each setEntry
 * call overwrites what the previous screen loaded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {

    // Layout constants
    public static int menuX;
    public static int lineHeight;
    /**
     * paintMenu and paintScreen use menuX and lineHeight to place the wrapped text block
     * vertically. iconOffset is static, so every constructor call resets it to 10 for all
     * instances.
     */
    public static int iconOffset;

    // Rendering state
    public int visibleCount;
    /**
     * Maps each visible row (0 to visibleCount - 1) to an index into items, or to -1 for an empty
     * row. The painters stop at the first -1.
     */
    private int[] rowIndices;
    /**
     * The layout switch in scrollTo and the moves in moveDown and moveUp act only in mode 0. With
     * any other value they leave positions and selection unchanged.
     */
    public int mode;
    private int itemCount;
    private int entryCount;
    /**
     * Number of rows laid out by scrollTo in mode 0. The painters draw at most this many. moveDown
     * reads rowIndices[shownCount - 1], so this must be at least 1 before moveDown runs.
     */
    private int shownCount;
    /**
     * Right shift applied to the line height to get the gap between rows in computeLayout. It is 1
     * (half a line) on screens taller than 220 px, else 2 (a quarter line).
     */
    private int spacingShift;
    public byte offsetX;
    public byte offsetY;
    /**
     * When true, moving past either end of the list jumps to the other end. The constructor sets
     * it true.
     */
    private boolean wrapAround;

    // Images
    public Image overlayImage;
    public Image backgroundImage;
    public Image titleImage;

    // Data
    private RowSlot[] rowSlots;
    /**
     * Created only by allocate. computeLayout and both painters write to it, so they depend on
     * allocate having run.
     */
    private TextBounds bounds;
    /**
     * Created by the constructor. paintScreen reads its top.
     */
    private TextBounds scrollState;
    private CommonData host;
    /**
     * Taken from GameLogic.instance at construction. The painters use its panel and textHeight.
     */
    private GameLogic theme;

    // Menu items and entries
    public MenuItem[] items;
    /**
     * One per screen index. Each keeps its own selection, scroll offset, title, icons, target and
     * soft-key position between visits.
     */
    public MenuEntry[] entries;

    // Animation counters
    private int idleTicks = 0;
    /**
     * paintScreen advances it by one per frame of screens 2 and 3 and caps it at 20. The cheat
     * message shows only while it is below 20, so starting at 20 keeps the message hidden until it
     * is set lower.
     */
    public int flashTimer = 20;

    /**
     * Starts with no storage: items, entries and the row arrays are null and bounds is unset until
     * allocate runs. The constructor also fixes mode 0, a four-row window and wrap-around.
     */
    public MenuScreen(CommonData data) {
        this.theme = GameLogic.instance;
        this.host = data;
        this.items = null;
        this.entries = null;
        this.rowIndices = null;
        this.rowSlots = null;
        this.mode = 0;
        this.visibleCount = 4;
        this.wrapAround = true;
        // Taller screens get a looser gap (shift 1) and shorter ones a tighter gap (shift 2).
        if (CommonData.screenHeight > 220) {
            this.spacingShift = 1;
        } else {
            this.spacingShift = 2;
        }
        // At this point every array is still null, so this call only zeroes shownCount.
        resetRows();
        iconOffset = 10;
        this.scrollState = new TextBounds();
        GameLogic.renderer.setFont(GameLogic.titleFont);
    }

    /**
     * Clears the visible window and resets every allocated item and entry. The null checks let it
     * run safely before allocate.
     */
    private void resetRows() {
        if (this.rowIndices != null) {
            clearRows();
        }
        this.shownCount = 0;
        if (this.items != null) {
            for (int i = this.itemCount - 1; i >= 0; i--) {
                this.items[i].reset();
            }
        }
        if (this.entries != null) {
            for (int i = this.entryCount - 1; i >= 0; i--) {
                this.entries[i].reset();
            }
        }
    }

    /**
     * Marks every visible row empty (-1) and sets each slot's y to -1, then zeroes shownCount. It
     * needs rowIndices and rowSlots from allocate.
     */
    private void clearRows() {
        for (int i = this.visibleCount - 1; i >= 0; i--) {
            this.rowIndices[i] = -1;
            RowSlot slot = this.rowSlots[i];
            int v1 = -1;
            int v2 = -1;
            slot.y = -1;
        }
        this.shownCount = 0;
    }

    /**
     * Sizes bounds and centres it vertically: one header line, the rows, and a gap between each
     * pair of rows, capped so that room for two font units stays free. For example, with fontUnit
     * 13, spacingShift 2 and 4 rows: lineH is 14, gap is 14 >> 2 = 3, and height is 14 + 56 + 9 =
     * 79, which becomes 78 when made even. On a 320 px screen the top is (320 - 78) >> 1 = 121.
     * Requests for more than visibleCount rows are clamped first.
     */
    public final void computeLayout(int itemsToShow) {
        this.bounds.top = 0;
        this.bounds.width = 0;
        this.bounds.height = 0;
        if (itemsToShow > this.visibleCount) {
            itemsToShow = this.visibleCount;
        }
        int fontSize = CommonData.fontUnit;
        int lineH = fontSize;
        // Rounds the line height up to an even number, so 13 becomes 14.
        if (fontSize % 2 != 0) {
            lineH++;
        }
        int gap = lineH >> this.spacingShift;
        int fontSize2 = CommonData.fontUnit;
        int evenFont = fontSize2;
        // The reserved space uses the font unit rounded down instead, so 13 gives 12 and cloudH
        // becomes 24.
        if (fontSize2 % 2 != 0) {
            evenFont--;
        }
        int cloudH = evenFont << 1;
        if (cloudH % 2 != 0) {
            cloudH--;
        }
        this.bounds.width = CommonData.screenWidth;
        // The leading lineH is the header line. There is one gap fewer than the number of rows.
        this.bounds.height = lineH + itemsToShow * lineH + (itemsToShow - 1) * gap;
        if (this.bounds.height > CommonData.screenHeight - cloudH) {
            this.bounds.height = CommonData.screenHeight - cloudH;
        }
        // Keeps the height even so the centring shift below divides it exactly.
        if (this.bounds.height % 2 != 0) {
            this.bounds.height--;
        }
        // Subtraction binds tighter than the shift, so this is (screenHeight - height) / 2.
        this.bounds.top = CommonData.screenHeight - this.bounds.height >> 1;
    }

    /**
     * Rebuilds all menu storage. It drops the old arrays, then creates bounds, four row slots with
     * their indices, eight MenuItems, and one MenuEntry per screen (the second argument), and
     * finally clears the rows. A zero second argument returns at once and leaves everything as it
     * was, including a null bounds on a fresh instance.
     */
    public final void allocate(int entrCnt, int itemCnt) {
        if (itemCnt == 0) return;
        MenuScreen me = this;
        if (me.rowIndices != null) {
            me.rowIndices = null;
        }
        if (me.rowSlots != null) {
            for (int i = me.visibleCount - 1; i >= 0; i--) {
                me.rowSlots[i] = null;
            }
            me.rowSlots = null;
        }
        if (me.items != null) {
            for (int i = me.itemCount - 1; i >= 0; i--) {
                if (me.items[i] != null) {
                    me.items[i] = null;
                }
            }
            me.items = null;
        }
        if (me.entries != null) {
            for (int i = me.entryCount - 1; i >= 0; i--) {
                if (me.entries[i] != null) {
                    me.entries[i] = null;
                }
            }
            me.entries = null;
        }
        me.bounds = new TextBounds();
        me.visibleCount = 4;
        me.rowIndices = new int[me.visibleCount];
        me.rowSlots = new RowSlot[me.visibleCount];
        for (int i = me.visibleCount - 1; i >= 0; i--) {
            me.rowSlots[i] = new RowSlot();
        }
        // The item count is always 8, whatever the arguments. setEntry clamps its writes to this
        // size.
        me.itemCount = 8;
        me.items = new MenuItem[me.itemCount];
        for (int i = me.itemCount - 1; i >= 0; i--) {
            me.items[i] = new MenuItem(this);
        }
        me.entryCount = itemCnt;
        me.entries = new MenuEntry[itemCnt];
        for (int i = itemCnt - 1; i >= 0; i--) {
            me.entries[i] = new MenuEntry(this);
        }
        // Runs after the new arrays exist, so every new slot starts at -1 and every new item and
        // entry is reset.
        resetRows();
    }

    /**
     * Picks the visible rows for screen entry, then, in mode 0, lays them out centred. Rows are
     * counted from items, where each -1 marks a slot with no row. Each laid-out row gets x at the
     * screen centre and a y stepping down by lineH plus half plus a quarter of lineH. With lineH
     * 14 that step is 14 + 7 + 3 = 24. rowSlots receive the same y values, and the painters read
     * those.
     */
    public final void scrollTo(int entry, int[] items, int count) {
        int entr = entry;
        MenuScreen me = this;
        // A zero offset counts as unset and is seeded so the selection sits about three rows down
        // (selected 5 gives 2). Negative results are clamped to 0 just below.
        if (me.entries[entr].scrollOffset == 0) {
            me.entries[entr].scrollOffset = me.entries[entr].selected - 3;
        }
        if (me.entries[entr].scrollOffset < 0) {
            me.entries[entr].scrollOffset = 0;
        }
        byte itemTotal = me.entries[entr].count;
        // The window shows consecutive item indices starting at scrollOffset. This runs before the
        // argument check below, so callers must pass a valid entry.
        for (int i = 0; i < me.visibleCount && i < me.itemCount; i++) {
            me.rowIndices[i] = i + me.entries[entr].scrollOffset;
        }
        // An entry outside the allocated range, or a count outside 1 to itemCount, stops here
        // before any layout. By then rowIndices may already have been updated.
        if (entry < 0 || entry >= this.entryCount ||
            count <= 0 || count > this.itemCount) return;

        int fontSize = CommonData.fontUnit;
        int lineH = fontSize;
        if (fontSize % 2 != 0) {
            lineH++;
        }
        int shift = this.spacingShift;
        int topY = 0;
        int y = 0;
        int bottom = 0;
        int skipped = 0;
        int rowCount;
        // When items is null, skipped stays 0 and every one of the count slots is laid out.
        if (items != null) {
            for (rowCount = 0; rowCount < count; rowCount++) {
                if (items[rowCount] == -1) {
                    skipped++;
                }
            }
        }
        rowCount = count - skipped;
        if (rowCount > this.visibleCount) {
            rowCount = this.visibleCount;
        }
        switch (this.mode) {
            case 0: {
                this.shownCount = rowCount;
                short screenW = CommonData.screenWidth;
                int centerX = CommonData.screenWidth >> 1;
                // Starts the rows so the block is centred. For example, with screenHeight 320,
                // fontUnit 13, lineH 14 and 4 rows: 4 * 13 + 10 * 4 = 92, and (320 - 92) >> 1 =
                // 114, so the rows sit at 114, 138, 162 and 186.
                y = CommonData.screenHeight - (rowCount * CommonData.fontUnit + ((lineH >> 1) + (lineH >> 2)) * rowCount) >> 1;
                // If the rows do not fit, layout starts one font unit from the top instead.
                if (y <= 0) {
                    topY = CommonData.gap;
                    y = CommonData.fontUnit;
                }
                bottom = CommonData.screenHeight;
                int font = CommonData.fontUnit;
                int gapValue = CommonData.gap;
                for (int i = 0; i < rowCount; i++) {
                    this.items[i].x = centerX;
                    this.items[i].y = y;
                    RowSlot slot = this.rowSlots[i];
                    int ax = this.items[i].x;
                    int idx = i;
                    this.rowSlots[idx].y = this.items[idx].y;
                    y += lineH + ((lineH >> 1) + (lineH >> 2));
                }
                break;
            }
        }
    }

    /**
     * Loads screen idx. It clears the window, resets all eight items, and stores the title,
     * soft-key position, fallback icon and target. It then copies each non-(-1) value of
     * itemTypes, with the iconIds value at the same source index, into consecutive items. For
     * example, itemTypes {3, -1, 7} with totalItems 3 gives item 0 id 3 and item 1 id 7, with
     * iconIds[0] and iconIds[2], and count 2. itemTypes must hold at least totalItems values.
     */
    public final void setEntry(int idx, int[] itemTypes, int[] iconIds, int menuID, int extra, int totalItems, int fallbackIcon, int barActivID, int overlayX, int overlayY) {
        if (idx < 0 || idx >= this.entryCount) return;
        clearRows();
        for (int i = 0; i < this.itemCount; i++) {
            this.items[i].reset();
        }
        this.entries[idx].titleId = menuID;
        MenuEntry e = this.entries[idx];
        this.entries[idx].overlayX = overlayX;
        this.entries[idx].overlayY = overlayY;
        // A remembered selection outside 0 to totalItems - 1 is reset to 0. A valid one is kept,
        // so returning to a screen keeps its cursor.
        if (this.entries[idx].selected < 0 || this.entries[idx].selected >= totalItems) {
            this.entries[idx].selected = 0;
        }
        int itemsShown = 0;
        if (itemTypes != null) {
            int iface = 0;
            for (int i = 0; i < totalItems; i++) {
                if (itemTypes[i] != -1) {
                    this.items[iface].itemId = itemTypes[i];
                    if (iconIds != null && i < iconIds.length) {
                        this.items[iface].iconId = iconIds[i];
                    }
                    iface++;
                    // After the eighth slot is filled, later values keep overwriting the last item
                    // instead of running past the array.
                    if (iface >= this.items.length) {
                        iface = this.items.length - 1;
                    }
                } else {
                    // Counts the -1 values, which are subtracted from totalItems to get the
                    // entry's count.
                    itemsShown++;
                }
            }
        } else {
            // With no item list, every item is marked -2. The painters read -2 in the first slot
            // as an empty list.
            for (int i = this.itemCount - 1; i >= 0; i--) {
                this.items[i].itemId = -2;
            }
        }
        if (itemTypes != null) {
            // The count is capped at 8, so extra values collapsed into the last item do not
            // inflate it.
            this.entries[idx].count = (byte) Math.min(totalItems - itemsShown, this.itemCount);
        } else {
            this.entries[idx].count = 0;
        }
        // Stored as a byte, so values outside -128 to 127 wrap.
        this.entries[idx].fallbackIconId = (byte)fallbackIcon;
        this.entries[idx].targetId = barActivID;
    }

    /** Move selection down. Scrolls window if needed. */
    public final void moveDown(int idx) {
        if (this.mode == 0) {
            // The selection stops at count - 1. Beyond that, wrapAround sends the selection and
            // the window back to the top.
            if (this.entries[idx].selected < this.entries[idx].count - 1) {
                this.entries[idx].selected++;
                // When the selection passes the bottom shown row, the window shifts so the
                // selected row becomes the last one. For example, with shownCount 4 and the
                // selection moving to 4, newOffset is 1 and the rows become 1 to 4. Slots at or
                // beyond count become -1.
                if (this.entries[idx].selected > this.rowIndices[this.shownCount - 1]) {
                    int newOffset = this.entries[idx].selected - (this.shownCount - 1);
                    this.entries[idx].scrollOffset = newOffset;
                    for (int i = 0; i < this.visibleCount; i++) {
                        if (newOffset + i < this.entries[idx].count) {
                            this.rowIndices[i] = newOffset + i;
                        } else {
                            this.rowIndices[i] = -1;
                        }
                    }
                }
            } else if (this.wrapAround) {
                this.entries[idx].selected = 0;
                this.entries[idx].scrollOffset = 0;
                // Restores the first window, rows 0 to 3.
                for (int i = 0; i < this.visibleCount && i < this.itemCount; i++) {
                    this.rowIndices[i] = i;
                }
            }
        }
    }

    /** Move selection up. Scrolls window if needed. */
    public final void moveUp(int idx) {
        if (this.mode == 0) {
            if (this.entries[idx].selected > 0) {
                this.entries[idx].selected--;
                // When the selection moves above the first shown row, the window restarts at the
                // selection. For example, selected 2 with rowIndices[0] at 3 gives rows 2 to 5,
                // with -1 wherever that reaches count.
                if (this.entries[idx].selected < this.rowIndices[0]) {
                    byte newOffset = this.entries[idx].selected;
                    this.entries[idx].scrollOffset = newOffset;
                    for (int i = 0; i < this.visibleCount; i++) {
                        if (newOffset + i < this.entries[idx].count) {
                            this.rowIndices[i] = newOffset + i;
                        } else {
                            this.rowIndices[i] = -1;
                        }
                    }
                }
            } else if (this.entries[idx].count > 1 && this.wrapAround) {
                this.entries[idx].selected = (byte)(this.entries[idx].count - 1);
                // If the last item lies beyond the first window, the rows are filled backwards
                // from it. With count 7, selected becomes 6, the rows become 3, 4, 5, 6, and
                // scrollOffset becomes 6 - 3 = 3. If the last item is already visible, the window
                // stays as it is.
                if (this.entries[idx].selected > this.shownCount - 1) {
                    int cursor = this.entries[idx].selected;
                    this.entries[idx].scrollOffset = this.entries[idx].selected - 3;
                    if (this.entries[idx].scrollOffset < 0) {
                        this.entries[idx].scrollOffset = 0;
                    }
                    for (int i = this.visibleCount - 1; i >= 0; i--) {
                        this.rowIndices[i] = cursor--;
                    }
                }
            }
        }
    }

    /**
     * True when the selected item has its own icon or the entry has a fallback icon. -1 means none
     * for both.
     */
    public final boolean hasAction(int idx) {
        if (this.items[this.entries[idx].selected].iconId == -1 &&
            this.entries[idx].fallbackIconId == -1) {
            return false;
        }
        return true;
    }

    public final boolean hasTarget(int idx) {
        // -1 means the entry has no target.
        if (this.entries[idx].targetId == -1) return false;
        return true;
    }

    /**
     * The item's own icon takes precedence over the entry's fallback. The result is -1 when
     * neither is set.
     */
    public final int getIconId(int idx) {
        if (this.items[this.entries[idx].selected].iconId != -1) {
            return this.items[this.entries[idx].selected].iconId;
        }
        if (this.entries[idx].fallbackIconId != -1) {
            return this.entries[idx].fallbackIconId;
        }
        return -1;
    }

    public final int getTargetId(int idx) {
        if (this.entries[idx].targetId != -1) {
            return this.entries[idx].targetId;
        }
        return -1;
    }

    /**
     * Loads the shared title font only on the first call. Later calls keep the existing font.
     */
    public static void loadFonts() {
        if (GameLogic.titleFont == null) {
            GameLogic.titleFont = ImageLoader.loadImage(2048);
        }
    }

    /**
     * Drops the reference, so paintMenu loads the title image again the next time it paints.
     */
    public final void releaseImage() {
        if (this.titleImage != null) {
            this.titleImage = null;
        }
    }

    /**
     * Paints screen forceId, which also indexes entries. Nothing is drawn when forceId is -1.
     * Every screen is first cleared to black, given the centred title image (anchor 20 is
     * TOP|LEFT), and given a frame passed to CommonData.drawFrame. The frame spans from two lines
     * above row 0 to two lines below row 3, so four row slots must exist. The branch then draws
     * screen 2's title and panel, screen 3's wrapped text, or the visible list for any other
     * screen. Soft keys are drawn last.
     */
    public final void paintMenu(Graphics g, int forceId) {
        // Sets a fixed 32 px top for the panel, replacing any centred value from computeLayout.
        this.bounds.top = 32;
        if (forceId != -1) {
            g.setColor(0);
            g.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
            g.setClip(0, 0, CommonData.screenWidth, CommonData.screenHeight);

            if (this.titleImage == null) {
                this.titleImage = ImageLoader.loadImage(12288);
            }
            Painter.drawImage(g, this.titleImage,
                CommonData.screenWidth - this.titleImage.getWidth() >> 1,
                CommonData.screenHeight - this.titleImage.getHeight() >> 1, 20);

            // The frame runs from one eighth of the width to a quarter short of the right edge. At
            // width 240 that is 30 to 180.
            int frameLeft = CommonData.screenWidth >> 1 >> 1 >> 1;
            int frameTop = this.rowSlots[0].y - (GameLogic.renderer.lineHeight() << 1);
            int frameRight = CommonData.screenWidth - (CommonData.screenWidth >> 1 >> 1);
            int frameBottom = this.rowSlots[3].y + (GameLogic.renderer.lineHeight() << 1);
            CommonData hostRef = this.host;
            CommonData.drawFrame(g, frameLeft, frameTop, frameRight, frameBottom);

            if (forceId == 2) {
                // Screen 2 refills the whole screen black, so only its title text, at anchor 17
                // (TOP|HCENTER), and the theme panel remain visible.
                g.setColor(0);
                g.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                if (this.entries[forceId].titleId != -1) {
                    GameLogic.renderer.setFont(GameLogic.titleFont);
                    GameLogic.renderer.draw(g,
                        GameLogic.texts.get(this.entries[forceId].titleId),
                        CommonData.screenWidth >> 1, 8, 17);
                }
                this.theme.panel.draw(g, this.bounds.top, true);
                g.setClip(0, 0, CommonData.screenWidth, CommonData.screenHeight);
            } else if (forceId == 3) {
                GameLogic.renderer.setFont(GameLogic.font);
                GameLogic.textBounds.draw(g, 17, MenuScreen.menuX +
                    (MenuScreen.lineHeight - GameLogic.renderer.lineHeight() * GameLogic.textBounds.lineCount() >> 2), 17);
            } else {
                GameLogic.renderer.setFont(GameLogic.font);
                byte selIdx = this.entries[forceId].selected;
                int rows = this.shownCount;
                // A -2 in the first item marks an empty list left by setEntry with no types, so no
                // rows are drawn.
                if (this.items[0].itemId == -2) {
                    MenuItem[] list = this.items;
                    rows = 0;
                }
                // Drawing stops at the first empty window slot or at an item marked -1.
                for (int i = 0; i < rows && this.rowIndices[i] != -1 &&
                        this.items[this.rowIndices[i]].itemId != -1; i++) {
                    int item = this.rowIndices[i];
                    GameLogic.renderer.setFont(GameLogic.titleFont);
                    if (this.items[item].itemId == -2) {
                        MenuItem[] list = this.items;
                    }
                    if (this.items[item].itemId != -1 &&
                        this.items[item].itemId != -2) {
                        // The highlight compares the selection with the item index. The box starts
                        // 10 px left of the quarter mark, is half the screen plus 20 px wide, and
                        // is two lines tall with its top half a line above the row's y. At width
                        // 240 with line height 12 this gives x 50, width 140 and height 24.
                        if (this.entries[forceId].selected == item) {
                            g.setColor(0xFDCC36);
                            g.drawRect((CommonData.screenWidth >> 1 >> 1) - 10,
                                this.rowSlots[i].y - (GameLogic.renderer.lineHeight() >> 1),
                                (CommonData.screenWidth >> 1) + 20,
                                GameLogic.renderer.lineHeight() << 1);
                        }
                        String text = GameLogic.texts.get(this.items[item].itemId);
                        GameLogic.renderer.draw(g, text,
                            CommonData.screenWidth >> 1, this.rowSlots[i].y, 17);
                    }
                }
            }
            // Soft keys use the position that setEntry stored for this entry.
            if (forceId == 2) {
                CommonData owner = this.host;
                CommonData.drawSoftKeys(this.entries[forceId].overlayX,
                    this.entries[forceId].overlayY, g);
            } else {
                CommonData owner = this.host;
                CommonData.drawSoftKeys(this.entries[forceId].overlayX,
                    this.entries[forceId].overlayY, g);
            }
            g.setClip(0, 0, CommonData.screenWidth, CommonData.screenHeight);
        }
    }

    /**
     * Alternate painter for screen forceId. If the entry has a title, it first clears to black and
     * draws the title text. Screens 2 and 3 then draw the theme panel, and screen 2 may also show
     * the cheat message. Screens 4, 9 and 10 draw the title image and the wrapped text block. Any
     * other screen draws the title, background and optional overlay images, plus only the selected
     * item's label. Every screen except -1 ends with the soft keys. The image branches read
     * titleImage and backgroundImage, so those must already be loaded.
     */
    public final void paintScreen(Graphics g, int forceId) {
        this.bounds.top = 32;
        if (forceId != -1 && this.entries[forceId].titleId != -1) {
            g.setClip(0, 0, CommonData.screenWidth, CommonData.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
            GameLogic.renderer.setFont(GameLogic.titleFont);
            GameLogic.renderer.draw(g,
                GameLogic.texts.get(this.entries[forceId].titleId),
                CommonData.screenWidth >> 1, 8, 17);
        }

        if (forceId != -1) {
            if (forceId == 2 || forceId == 3) {
                this.theme.panel.draw(g, this.bounds.top, true);
                g.setClip(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                // The counter rises by one per frame and is capped at 20. Started at 0, the
                // message shows for 19 frames, on the values 1 to 19.
                this.flashTimer++;
                if (this.flashTimer >= 20) {
                    this.flashTimer = 20;
                }
                if (forceId == 2 && this.flashTimer < 20) {
                    // The message text depends on CommonData.cheatActive. It is centred by
                    // subtracting half of the theme's text height.
                    String msg = CommonData.cheatActive
                        ? "Cheat Activated." : "Cheat Deactivated.";
                    g.setColor(0);
                    g.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                    GameLogic.renderer.setFont(GameLogic.font);
                    GameLogic.renderer.draw(g, msg,
                        CommonData.screenWidth >> 1,
                        (CommonData.screenHeight >> 1) -
                            (this.theme.textHeight() >> 1), 17);
                }
            } else if (forceId == 4 || forceId == 9) {
                GameLogic.renderer.setFont(GameLogic.font);
                Painter.drawImage(g, this.titleImage,
                    CommonData.screenWidth - this.titleImage.getWidth() >> 1,
                    CommonData.screenHeight - this.titleImage.getHeight() >> 1, 20);
                // The text sits at menuX plus a quarter of the space left after its lines
                // (lineHeight minus line height times line count). This screen uses x iconOffset +
                // 7, while screen 10 uses iconOffset + 5.
                GameLogic.textBounds.draw(g, MenuScreen.iconOffset + 7,
                    MenuScreen.menuX + (MenuScreen.lineHeight -
                        GameLogic.renderer.lineHeight() * GameLogic.textBounds.lineCount() >> 2), 17);
            } else if (forceId == 10) {
                GameLogic.renderer.setFont(GameLogic.font);
                Painter.drawImage(g, this.titleImage,
                    CommonData.screenWidth - this.titleImage.getWidth() >> 1,
                    CommonData.screenHeight - this.titleImage.getHeight() >> 1, 20);
                GameLogic.textBounds.draw(g, MenuScreen.iconOffset + 5,
                    MenuScreen.menuX + (MenuScreen.lineHeight -
                        GameLogic.renderer.lineHeight() * GameLogic.textBounds.lineCount() >> 2), 17);
            } else {
                g.setColor(0);
                g.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                Painter.drawImage(g, this.titleImage,
                    CommonData.screenWidth - this.titleImage.getWidth() >> 1,
                    CommonData.screenHeight - this.titleImage.getHeight() >> 1, 20);

                Graphics overlayGfx = g;
                MenuScreen screen = this;
                Painter.drawImage(overlayGfx, screen.backgroundImage,
                    CommonData.screenWidth - screen.backgroundImage.getWidth() >> 1,
                    CommonData.screenHeight - screen.backgroundImage.getHeight() >> 1, 20);

                GameLogic.renderer.setFont(GameLogic.titleFont);
                int scrollTop = screen.scrollState.top;

                // The overlay is drawn only when either offset is nonzero. Its top edge is at the
                // background image's vertical middle.
                if (screen.offsetX != 0 || screen.offsetY != 0) {
                    Painter.drawImage(overlayGfx, screen.overlayImage,
                        CommonData.screenWidth - screen.overlayImage.getWidth() >> 1,
                        (screen.backgroundImage.getHeight() >> 1) +
                            (CommonData.screenHeight - screen.backgroundImage.getHeight() >> 1), 20);
                }

                g.setClip(0, 0, CommonData.screenWidth, CommonData.screenHeight);

                Graphics textGfx = g;
                MenuScreen self = this;
                // Publishes the current selection in CommonData.selectedItem for code outside this
                // class.
                CommonData.selectedItem = this.entries[forceId].selected;
                int rows = self.shownCount;

                if (self.items[0].itemId == -2) {
                    MenuItem[] list = self.items;
                    rows = 0;
                }

                for (int i = 0; i < rows && self.rowIndices[i] != -1 &&
                        self.items[self.rowIndices[i]].itemId != -1; i++) {
                    int idx = self.rowIndices[i];
                    GameLogic.renderer.setFont(GameLogic.titleFont);

                    // Of the visible rows, only the selected one has its label drawn.
                    if (self.items[idx].itemId != -1 &&
                            self.items[idx].itemId != -2 &&
                            self.entries[forceId].selected == idx) {

                        GameLogic.texts.get(self.items[idx].itemId);
                        String txt = GameLogic.texts.get(self.items[idx].itemId);

                        // The width is measured on the uppercased text, which is the text actually
                        // drawn. strY is the background's vertical middle: on a 320 px screen with
                        // a 100 px background, 50 + 110 = 160.
                        int strW = GameLogic.renderer.width(txt.toUpperCase());
                        int strX = CommonData.screenWidth - strW >> 1;
                        int strY = (self.backgroundImage.getHeight() >> 1) +
                            (CommonData.screenHeight - self.backgroundImage.getHeight() >> 1);

                        // No label is drawn while the overlay offsets are nonzero.
                        if (self.offsetX == 0 && self.offsetY == 0) {
                            // Blink this entry's label by skipping every 13th frame
                            if (GameLogic.texts.get(self.items[idx].itemId).equalsIgnoreCase("more games")) {
                                if (self.idleTicks % 13 != 0) {
                                    GameLogic.renderer.draw(textGfx, txt.toUpperCase(), strX, strY, 20);
                                }
                                // The counter advances only on frames where this label is the
                                // selected one, and wraps at 1000 to keep it bounded.
                                self.idleTicks++;
                                if (self.idleTicks == 1000) {
                                    self.idleTicks = 0;
                                }
                            } else {
                                GameLogic.renderer.draw(textGfx, txt.toUpperCase(), strX, strY, 20);
                            }
                        }
                    }
                }
            }

            // Soft keys are drawn for every screen other than -1, using the entry's stored
            // position.
            CommonData owner = this.host;
            CommonData.drawSoftKeys(this.entries[forceId].overlayX,
                this.entries[forceId].overlayY, g);
        }
    }
}
