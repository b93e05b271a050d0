/*
 * A single instance, made by the MIDlet before the frame loop starts, publishes itself, the text
 * table, the font renderer and the text layout through static fields that the screens read. It
 * also plays sound cues, opens URLs through the MIDlet, and answers key queries from the frame
 * loop's shared key state. exit stops the loop, closes any cue and ends the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

public final class GameLogic extends SpriteDrawer {

    public static GameLogic instance;
    public static Strings texts;
    public static FontRenderer renderer;
    public static TextRenderer textBounds;
    public static Image titleFont;
    public static Image font;
    public static boolean soundOn;
    public static boolean needsRedraw;

    public ScrollableTextPanel panel;
    public Image logo;
    javax.microedition.media.Player cue;
    private MIDlet midlet;

    public GameLogic(MIDlet midlet) {
        instance = this;
        this.midlet = midlet;
        texts = new Strings();
        renderer = new FontRenderer();
        textBounds = new TextRenderer(this);
        this.panel = new ScrollableTextPanel(this);
        // Published as the shared SpriteDrawer in CommonData.drawer.
        CommonData.drawer = this;
    }

    public static void exit() {
        CommonData.running = false;
        instance.stopCue();
        instance.midlet.notifyDestroyed();
    }

    public final void start() {
        needsRedraw = true;
    }

    public final void playCue(byte id) {
        // Any playing cue is closed first, so at most one cue plays; with sound off the call only
        // stops the current cue.
        this.stopCue();
        if (soundOn) {
            try {
                // The resource name is a slash, the id in decimal and .wav, e.g. id 3 reads
                // /3.wav. A failure is printed and not passed on.
                this.cue = Manager.createPlayer(this.getClass().getResourceAsStream(
                        new StringBuffer("/").append(id).append(".wav").toString()), "audio/x-wav");
                this.cue.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void stopCue() {
        if (this.cue != null) {
            try {
                this.cue.close();
            } catch (Exception e) {
            }
            // Close errors are ignored, and the reference is dropped either way.
            this.cue = null;
        }
    }

    public final void connect(String url) throws Exception {
        this.midlet.platformRequest(url);
    }

    public final String getMessage(int id) {
        return texts.get(id);
    }

    public final int textHeight() {
        return renderer.lineHeight();
    }

    /**
     * True only during the frame in which the key event is taken, since the loop clears keyDown
     * after rendering.
     */
    public final boolean isKeyDown(byte key) {
        return CommonData.keyDown == key;
    }

    public final int lastKeyCode() {
        return CommonData.lastKey;
    }
}
