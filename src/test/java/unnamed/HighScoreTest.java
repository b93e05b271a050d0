/*
 * Plays two short games by key strings and checks the entered names and the stored high score
 * table. type() turns a string into key presses or frame waits. play() walks level 1 to one or two
 * eggs and then ends the game on the clock. table() reads the static names and scores of
 * HighScores by reflection. With GameMIDlet.onlineScores set to "false", the second name entry
 * ends in state 9 rather than the 11 of the first.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import main.GameMIDlet;
import org.junit.Test;

public class HighScoreTest {

    static Object game;

    @Test
    public void twoGamesEndWithNamesThatStandInTheTableInScoreOrder() throws Exception {
        GameRunner.toMainMenu(false);
        game = GameRunner.screen(2);
        // The first < moves the main menu from item 1 to item 0, where play() starts a game.
        type("<");
        play(1);
        // These keys, ending with the left soft key, leave the entered name empty in state 16;
        // another left soft key brings back state 7.
        type("4433555.555l");
        GameRunner.waitState(16);
        assertEquals("", CommonData.highScores.name);
        type("l");
        GameRunner.waitState(7);
        // clear on the empty entry, b (same key twice), o (another key), a cleared, then b
        type("c22666.2c22f");
        GameRunner.waitState(11);
        type("r");
        highScores(8);
        type("l");
        GameRunner.waitMenu(6);
        // The first game's 1000 points go to "bob", ahead of an empty slot with 0.
        table(new String[] {"bob", ""}, new long[] {1000, 0});
        type("rr<<");

        // With the string "false" here, the second entry ends in state 9, not 11.
        GameMIDlet.onlineScores = "false";
        play(2);
        // One press each of 2 to 9 gives adgjmptw in the table; the 2 and 3 after them add nothing
        // to the stored name.
        type("2345678923f");
        GameRunner.waitState(9);
        type("r");
        highScores(6);
        table(new String[] {"adgjmptw", "bob", ""}, new long[] {2000, 1000, 0});
    }

    static void table(String[] names, long[] scores) throws Exception {
        // Arrays.copyOf cuts each table to the expected length, so later slots are not compared.
        assertArrayEquals(names, Arrays.copyOf((Object[]) GameRunner.field(HighScores.class, "names"), names.length));
        assertArrayEquals(scores, Arrays.copyOf((long[]) GameRunner.field(HighScores.class, "scores"), scores.length));
    }

    // Plays level 1 until the given number of eggs is picked up, then lets the clock run out on the last life.
    static void play(int eggs) throws Exception {
        // The first left soft key reaches the level's start screen (state 5), and the second
        // starts play.
        type("l");
        GameRunner.waitState(5);
        type("l");
        // Goes to 3,4, and for two eggs also on to 1,18, turning at each given tile.
        go(Canvas.RIGHT, 9, 4);
        go(Canvas.UP, 3, 4);
        if (eggs == 2) {
            go(Canvas.RIGHT, 3, 8);
            go(Canvas.UP, 1, 8);
            go(Canvas.RIGHT, 1, 18);
        }
        // Waits until levelScore shows the points, then forces the last life out on the clock; f
        // twice passes states 23 and 24 and ends in state 7.
        GameRunner.waitFor("the points", new GameRunner.Condition() {
            public boolean holds() {
                return CommonData.levelScore > 0;
            }
        });
        GameRunner.set(game, "lives", 1);
        GameRunner.set(game, "timeLeft", 0);
        GameRunner.waitState(23);
        type("f");
        GameRunner.waitState(24);
        type("f");
        GameRunner.waitState(7);
    }

    /**
     * Presses the direction, then waits until the player is on the tile (playerCol holding the
     * row) with needsRefresh true; four more frames let the next press act from there.
     */
    static void go(int action, final int row, final int col) throws Exception {
        GameRunner.press(GameRunner.gameKey(action));
        GameRunner.waitFor("the player at " + row + "," + col, new GameRunner.Condition() {
            public boolean holds() {
                try {
                    return GameRunner.field(game, "playerCol").equals(row) && GameRunner.field(game, "playerRow").equals(col)
                            && GameRunner.field(game, "needsRefresh").equals(true);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        GameRunner.waitFrames(4);
    }

    /**
     * Waits for main menu 0 and gives it 25 frames, then moves right twice and presses the left
     * soft key; the caller passes the menu expected, 8 after the first game and 6 after the
     * second.
     */
    static void highScores(int state) throws Exception {
        GameRunner.waitMenu(0);
        GameRunner.waitFrames(25);
        type(">>l");
        GameRunner.waitMenu(state);
    }

    // Digits, '.' lets the letter's time run out, c clear, f fire, l and r the soft keys, < and > left and right.
    static void type(String keys) throws Exception {
        for (int i = 0; i < keys.length(); i++) {
            char k = keys.charAt(i);
            if (k == '.') {
                // 30 frames is the time this test gives a letter to become fixed.
                GameRunner.waitFrames(30);
            } else {
                // A digit maps to KEY_NUM0 plus the digit; any character not listed is taken as
                // right.
                GameRunner.press(k >= '0' && k <= '9' ? Canvas.KEY_NUM0 + k - '0' : k == 'c' ? GameRunner.CLEAR
                        : k == 'f' ? GameRunner.gameKey(Canvas.FIRE) : k == 'l' ? GameRunner.SOFT_LEFT
                        : k == 'r' ? GameRunner.SOFT_RIGHT : GameRunner.gameKey(k == '<' ? Canvas.LEFT : Canvas.RIGHT));
            }
        }
    }

}
