/*
 * Checks that the main menu opens on item 1 and that RIGHT and LEFT wrap around its seven items.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void reachesTheMainMenuAndStepsRoundItsItems() throws Exception {
        GameRunner.toMainMenu(true);
        assertEquals(1, CommonData.selectedItem);
        // Seven RIGHT presses give 2 to 6 and then 0 and 1, since i % 7 turns 7 into 0 and 8 into
        // 1; LEFT from 1 gives 0 and then wraps to 6.
        for (int i = 2; i < 9; i++) {
            GameRunner.press(GameRunner.gameKey(Canvas.RIGHT));
            assertEquals(i % 7, CommonData.selectedItem);
        }
        GameRunner.press(GameRunner.gameKey(Canvas.LEFT));
        assertEquals(0, CommonData.selectedItem);
        GameRunner.press(GameRunner.gameKey(Canvas.LEFT));
        assertEquals(6, CommonData.selectedItem);
    }
}
