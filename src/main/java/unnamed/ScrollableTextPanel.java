/*
 * Wraps text to a fixed panel width and draws a clipped window of it that scrolls one line at a
 * time. Arrow images above and below show when more text lies in that direction. setText has to be
 * called before draw, because it creates the text renderer; it turns "<br>" into newlines, lays
 * out the text and decides whether it overflows the visible lines. scroll moves scrollOffset in
 * line-height steps and updates the two direction flags that draw reads to choose which arrows to
 * show.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollableTextPanel {

    private int margin;
    private int visibleLines = 8;
    private TextBounds layout;
    private TextRenderer textRenderer;
    private int lineHeight = 0;
    /**
     * Added to the panel top when drawing text, so it is zero or negative and moves only in steps
     * of lineHeight.
     */
    private int scrollOffset = 0;
    private GameLogic game;
    /**
     * Set while a back (up) scroll is possible; draw shows the upper arrow while it is true.
     */
    private boolean scrollingBack;
    /**
     * Set while a forward (down) scroll is possible; draw shows the lower arrow while it is true.
     */
    private boolean scrollingForward;
    private boolean overflowing = false;
    private boolean idle;

    public ScrollableTextPanel(GameLogic game) {
        this.game = game;

        this.layout = new TextBounds();
        new TextBounds();
        short w = CommonData.screenWidth;
        this.margin = 10;
        // One margin on each side here; setText later narrows the width to two margins per side.
        this.layout.width = CommonData.screenWidth - this.margin * 2;
        System.out.println(new StringBuffer(" width ").append(CommonData.screenWidth).toString());
        this.reset();
        this.idle = false;
    }

    private void reset() {
        this.scrollOffset = 0;
        this.overflowing = false;
        this.idle = false;
    }

    public final void draw(Graphics g, int top, boolean invert) {
        int maxTextHeight = CommonData.fontUnit * this.visibleLines;
        // Left edge that centres the panel, e.g. screen 240 and width 200 give 20, the same value
        // as px below.
        int xadj = CommonData.screenWidth - this.layout.width >> 1;
        GameLogic.renderer.setFont(GameLogic.font);

        // The clip limits drawing to visibleLines rows, so lines pushed above or below by
        // scrollOffset are cut off.
        g.setClip(xadj, top, this.layout.width, GameLogic.renderer.lineHeight() * this.visibleLines);

        int px;
        this.textRenderer.draw(g, px = (CommonData.screenWidth >> 1) - (this.layout.width >> 1), top + this.scrollOffset, 4);

        if (this.scrollingBack) {
            // Subtraction binds before the shift, so this centres a half-width arrow frame: screen
            // 240 and arrow 20 give (240 - 10) / 2 = 115.
            px = CommonData.screenWidth - (CommonData.arrowImage.getWidth() >> 1) >> 1;
            // The back arrow sits two arrow heights above the text top; the forward arrow goes
            // just below the last visible row.
            drawArrow(g, px, top - (CommonData.arrowImage.getHeight() << 1), true);
        }

        if (this.scrollingForward) {
            px = CommonData.screenWidth - (CommonData.arrowImage.getWidth() >> 1) >> 1;
            drawArrow(g, px, top + maxTextHeight, false);
        }

    }

    public final void setText(String text_, int minLines, boolean alwaysScrollable) {

        this.layout.width = CommonData.screenWidth - 4 * this.margin;
        this.visibleLines = minLines;

        // The first call creates the renderer; later calls clear the scroll state and the
        // renderer's previous layout instead.
        if (this.textRenderer == null) {
            this.textRenderer = new TextRenderer(this.game);
        } else {
            this.reset();
            this.textRenderer.reset();
        }
        GameLogic.renderer.setFont(GameLogic.font);
        this.lineHeight = GameLogic.renderer.lineHeight();
        StringBuffer strb;
        strb = new StringBuffer(text_);
        Strings.replace(strb, "<br>", "\n");
        this.textRenderer.layout(GameLogic.renderer,
                strb.toString(),
                this.layout.width);

        System.out.println(new StringBuffer(" iDx ").append(this.layout.width).toString());
        // With a positive line height this means lineCount > visibleLines, e.g. 12 lines in 8 rows
        // overflow and start with only the forward arrow.
        if (GameLogic.renderer.lineHeight() * this.textRenderer.lineCount()
                > GameLogic.renderer.lineHeight() * this.visibleLines) {
            this.overflowing = true;
            this.scrollingBack = false;
            this.scrollingForward = true;
        } else {
            this.overflowing = false;

            this.scrollingBack = false;
            this.scrollingForward = false;
        }

    }

    /**
     * A true argument moves back toward the start (offset grows) and false moves forward; each
     * only acts while its flag is set.
     */
    public final void scroll(boolean dir) {

        int maxScroll;
        if (!this.overflowing) {
            return;
        }

        if (dir) {
            if (this.scrollingBack) {
                this.scrollOffset += this.lineHeight;
                // Clamps at the start, e.g. lineHeight 16 and offset -16 reach 0, which hides the
                // back arrow.
                if (this.scrollOffset >= 0) {
                    this.scrollOffset = 0;
                    this.scrollingForward = true;
                    this.scrollingBack = false;
                } else {
                    this.scrollingBack = true;
                    this.scrollingForward = true;
                }
            }
        } else {
            maxScroll = this.lineHeight;
            if (this.scrollingForward) {
                this.scrollOffset -= this.lineHeight;
                // Stops once the last line is in view: 12 lines, 8 visible and lineHeight 16 stop
                // at -64 after four steps.
                if (this.scrollOffset <= -(maxScroll
                        * (this.textRenderer.lineCount() - this.visibleLines))) {
                    this.scrollingForward = false;
                    this.scrollingBack = true;
                } else {
                    this.scrollingBack = true;
                    this.scrollingForward = true;
                }
            }
        }

    }

    /**
     * singleY is used as the x coordinate and singleX as y. The clip shows half the image width,
     * so true draws the left half and false shifts the image left to show its right half; anchor
     * 20 is TOP|LEFT.
     */
    private static void drawArrow(Graphics graphics, int singleY, int singleX, boolean animate) {
        graphics.setClip(singleY, singleX, CommonData.arrowImage.getWidth() >> 1,
                CommonData.arrowImage.getHeight());
        if (animate) {
            SpriteDrawer.drawImage(graphics,
                    CommonData.arrowImage, singleY, singleX, 20);
        } else {
            SpriteDrawer.drawImage(graphics,
                    CommonData.arrowImage,
                    singleY - (CommonData.arrowImage.getWidth() >> 1), singleX, 20);
        }

    }

}
