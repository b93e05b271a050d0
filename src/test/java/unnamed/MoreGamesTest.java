/*
 * Checks that yes on the more-games screen hands GameMIDlet.moreGamesUrl to the device and ends
 * the MIDlet. The emulator reports the platform request through a Message listener, which collects
 * the message text in requests; the test then checks that the text ends with the address.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import main.GameMIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MoreGamesTest {

    @Test
    public void yesAsksTheDeviceForTheAddressAndEndsTheMidlet() throws Exception {
        final StringBuffer requests = new StringBuffer();
        // Registered before the menu is reached, so no message is missed.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable cause) {
                requests.append(text);
            }
        });
        GameRunner.toMainMenu(false);
        // 5 on the starting item 1 opens state 10, where the left soft key is yes.
        GameRunner.press(Canvas.KEY_NUM5);
        assertEquals(10, MainCanvas.currentState);
        GameRunner.press(GameRunner.SOFT_LEFT);
        GameRunner.waitFor("the address to be handed to the device", new GameRunner.Condition() {
            public boolean holds() {
                return requests.toString().endsWith(GameMIDlet.moreGamesUrl);
            }
        });
        // The launcher replacing the game as current MIDlet shows that the game has ended.
        assertTrue(!CommonData.running && MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
