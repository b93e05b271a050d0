/*
 * Base of the screens driven by the CommonData frame loop. navigate only records the target screen
 * and whether to release the current one; the loop makes the switch after key handling in that
 * same frame.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class BaseCanvas {

    public static Canvas sharedData;

    public static void navigate(int screenId, boolean release) {
        CommonData.nextScreen = screenId;
        CommonData.releaseOnSwitch = release;
    }

    public abstract void loadImages(boolean shown);

    public abstract void releaseImages(boolean hidden);

    public abstract void render(Graphics g);

    protected abstract void handleKey(int key);

    public void resume() {
    }
}
