/*
 * Walks the main menu's help, about, exit and more-games screens, and ends by exiting. Each screen
 * is checked by MainCanvas.currentState, the menu entry's title id and the text lines read by
 * reflection. On the help screen, the scroll offset and arrow flags are checked against lineHeight
 * and visibleLines, and digit keys typed there switch cheatActive. open() moves from wherever the
 * last screen left the selection, so the steps must stay in this order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class MenuScreensTest {

    @Test
    public void helpScrollsAndTakesTheCheatKeysAboutExitAndMoreGamesGoBackAndExitEnds() throws Exception {
        GameRunner.toMainMenu(false);
        // With false at the start question, sound is off, the label reads 11 and no cue exists.
        assertFalse(GameLogic.soundOn);
        assertEquals(11, CommonData.soundLabel);
        assertNull(GameLogic.instance.cue);
        MenuScreen menu = (MenuScreen) GameRunner.field(GameRunner.screen(1), "menuScreen");

        // From item 1, three RIGHT presses reach item 4, which opens state 2 with the help text.
        open(4, Canvas.RIGHT, 3);
        assertEquals(2, MainCanvas.currentState);
        assertEquals(16, menu.entries[2].titleId);
        ScrollableTextPanel panel = GameLogic.instance.panel;
        Vector lines = lines(GameRunner.field(panel, "textRenderer"));
        // The first wrapped line begins text 26, and the last one ends text 28.
        assertTrue(GameLogic.texts.get(26).startsWith((String) lines.firstElement()));
        assertTrue(GameLogic.texts.get(28).endsWith((String) lines.lastElement()));
        int line = ((Integer) GameRunner.field(panel, "lineHeight")).intValue();
        // steps is the number of one-line scrolls that reach the bottom; for example, 10 lines
        // with 6 visible give 4, and the offset at the bottom is then -4 times lineHeight.
        int steps = lines.size() - ((Integer) GameRunner.field(panel, "visibleLines")).intValue();
        assertTrue(steps > 2);
        // At the top only the forward flag is set; two DOWN presses move the offset by two lines
        // and set both flags.
        assertArrows(panel, 0, false, true);
        GameRunner.press(GameRunner.gameKey(Canvas.DOWN));
        GameRunner.press(GameRunner.gameKey(Canvas.DOWN));
        assertArrows(panel, -2 * line, true, true);
        GameRunner.press(GameRunner.gameKey(Canvas.UP));
        assertArrows(panel, -line, true, true);
        for (int i = 1; i < steps; i++) {
            GameRunner.press(GameRunner.gameKey(Canvas.DOWN));
        }
        // After steps DOWN presses in all, the forward flag clears at the bottom.
        assertArrows(panel, -steps * line, true, false);

        // The first seven digits change nothing, and the eighth, 4, turns the cheat on; 4, 3, 9, 1
        // then turns it off again.
        digits(menu, new int[] {1, 9, 3, 7, 1, 9, 3});
        assertFalse(CommonData.cheatActive);
        digits(menu, new int[] {4});
        assertTrue(CommonData.cheatActive);
        digits(menu, new int[] {4, 3, 9, 1});
        assertFalse(CommonData.cheatActive);
        // The right soft key would not be taken while the message still shows.
        quiet(menu);
        GameRunner.press(GameRunner.SOFT_RIGHT);
        assertEquals(0, MainCanvas.currentState);

        // lines is the Vector fetched for help; its first element now reads the about title, so
        // the same Vector is refilled for the new text.
        open(5, Canvas.RIGHT, 1);
        assertEquals(3, MainCanvas.currentState);
        assertEquals(17, menu.entries[3].titleId);
        assertEquals("Egg Maze", lines.firstElement());
        GameRunner.press(GameRunner.SOFT_RIGHT);
        assertEquals(0, MainCanvas.currentState);

        // Item 6 opens state 4, and item 1 opens state 10, reached by two RIGHT presses from 6
        // that wrap past 0; both show text held in GameLogic.textBounds.
        open(6, Canvas.RIGHT, 1);
        assertEquals(4, MainCanvas.currentState);
        assertTrue(GameLogic.texts.get(24).startsWith((String) lines(GameLogic.textBounds).firstElement()));
        GameRunner.press(GameRunner.SOFT_RIGHT);
        assertEquals(0, MainCanvas.currentState);
        open(1, Canvas.RIGHT, 2);
        assertEquals(10, MainCanvas.currentState);
        assertTrue(GameLogic.texts.get(45).startsWith((String) lines(GameLogic.textBounds).firstElement()));
        GameRunner.press(GameRunner.SOFT_RIGHT);
        assertEquals(0, MainCanvas.currentState);

        // From item 1, two LEFT presses wrap back to item 6; the left soft key there stops the
        // game, and the emulator's launcher becomes the current MIDlet.
        open(6, Canvas.LEFT, 2);
        GameRunner.press(GameRunner.SOFT_LEFT);
        assertFalse(CommonData.running);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }

    private static Vector lines(Object text) throws Exception {
        return (Vector) GameRunner.field(text, "lines");
    }

    // Steps to a main menu item and selects it with 5.
    private static void open(int item, int action, int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            GameRunner.press(GameRunner.gameKey(action));
        }
        assertEquals(item, CommonData.selectedItem);
        GameRunner.press(Canvas.KEY_NUM5);
    }

    private static void assertArrows(ScrollableTextPanel panel, int offset, boolean back, boolean forward) throws Exception {
        // scrollOffset is in pixels and goes negative as the text moves up.
        assertEquals(Integer.valueOf(offset), GameRunner.field(panel, "scrollOffset"));
        assertEquals(Boolean.valueOf(back), GameRunner.field(panel, "scrollingBack"));
        assertEquals(Boolean.valueOf(forward), GameRunner.field(panel, "scrollingForward"));
    }

    // Keys are not taken while the message is shown.
    private static void quiet(final MenuScreen menu) throws Exception {
        GameRunner.waitFor("the message to go", new GameRunner.Condition() {
            public boolean holds() {
                // flashTimer at 20 is taken as no message showing; digits() treats values below 20
                // as a message showing.
                return menu.flashTimer == 20;
            }
        });
    }

    // Types digits; a completed sequence shows its message.
    private static void digits(MenuScreen menu, int[] keys) throws Exception {
        quiet(menu);
        boolean before = CommonData.cheatActive;
        for (int i = 0; i < keys.length; i++) {
            GameRunner.press(Canvas.KEY_NUM0 + keys[i]);
        }
        // A press sequence that toggles cheatActive must start the message, and one that does not
        // must leave flashTimer at 20.
        assertEquals(before != CommonData.cheatActive, menu.flashTimer < 20);
    }
}
