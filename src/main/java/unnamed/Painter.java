/*
 * Base of SpriteDrawer and GameLogic: a static image-draw helper plus abstract queries that
 * GameLogic answers from the font renderer and the frame loop's key state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Painter {

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    public abstract int textHeight();

    public abstract boolean isKeyDown(byte key);

    public abstract int lastKeyCode();
}
