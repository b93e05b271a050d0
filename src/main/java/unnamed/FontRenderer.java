/*
 * Draws text in white with the platform system font. It chooses bold large only when setFont is
 * given GameLogic.titleFont; any other image, or null, selects plain small, and the image itself
 * is never drawn. width and lineHeight measure with the font last chosen, so callers set the font
 * before measuring.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer {

    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public final void setFont(Image image) {
        boolean big = image != null && image == GameLogic.titleFont;
        this.font = Font.getFont(Font.FACE_SYSTEM, big ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
                big ? Font.SIZE_LARGE : Font.SIZE_SMALL);
    }

    public final int width(String s) {
        return this.font.stringWidth(s);
    }

    public final int lineHeight() {
        return this.font.getHeight();
    }

    public final void draw(Graphics g, String s, int x, int y, int anchor) {
        g.setFont(this.font);
        g.setColor(0xFFFFFF);
        // Reduces the anchor to one horizontal and one vertical flag for drawString; VCENTER is
        // not accepted for text, so it falls through to TOP.
        int h = (anchor & Graphics.HCENTER) != 0 ? Graphics.HCENTER : (anchor & Graphics.RIGHT) != 0 ? Graphics.RIGHT : Graphics.LEFT;
        int v = (anchor & Graphics.BOTTOM) != 0 ? Graphics.BOTTOM : (anchor & Graphics.BASELINE) != 0 ? Graphics.BASELINE : Graphics.TOP;
        g.drawString(s, x, y, h | v);
    }
}
