/*
 * Drawing helpers for GameLogic. draw copies a region of a sheet to a top-left position with a
 * transform, as Animation.draw does for mirrored cells, and drawBar fills a rounded rectangle.
 * Subclasses supply URL opening and text lookup.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class SpriteDrawer extends Painter {

    public static void drawBar(Graphics g, int x, int y, int w, int h, int arcWidth, int arcHeight) {
        g.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
    }

    public final void draw(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        g.drawRegion(img, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public abstract void connect(String url) throws Exception;

    public abstract String getMessage(int id);
}
