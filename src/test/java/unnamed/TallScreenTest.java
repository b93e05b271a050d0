package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TallScreenTest {

    // A screen 350 high leaves four tile rows above the maze: they are drawn from the border rows.
    @Test
    public void theLevelIsDrawnWithFourTileRowsAboveTheMaze() throws Exception {
        GameRunner.toMainMenu(false, "--resizableDevice", "240", "350");
        GameRunner.press(GameRunner.gameKey(Canvas.LEFT));
        GameplayTest.play(0);
        Object game = GameRunner.screen(2);
        // Integer division counts only whole tile rows, so an offset of four rows plus part of a
        // tile still gives 4.
        assertEquals(4, (Integer) GameRunner.field(game, "mapOffsetY") / (Integer) GameRunner.field(game, "tileHeight"));
        GameRunner.press(GameRunner.gameKey(Canvas.RIGHT));
        assertEquals(4, CommonData.state);
    }
}
