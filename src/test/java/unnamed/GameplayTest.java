/*
 * Drives one running game through whole levels by simulated key presses, and checks state numbers,
 * scores and lives that it reads by reflection from the game screen held in game. start() reaches
 * the main menu once for the whole class. The tests run in name order because each one starts
 * where the one before left the game: a ends in the main menu, b ends in play, c pauses and
 * resumes that play, d loses lives until the game is over, and e and f start from that game over
 * screen. walkTo does a breadth-first search over the grid and then times key presses against the
 * player's tile, so it depends on the game advancing between presses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * NAME_ASCENDING makes the a_ to f_ prefixes set the order; renaming or reordering a test breaks
 * the chain of states the next test starts from.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameplayTest {

    /**
     * The game screen, taken once as screen 2; every get and set in these tests goes through it.
     */
    static Object game;

    @BeforeClass
    public static void start() throws Exception {
        // The argument answers the sound question at the start; with false, sound stays off, as
        // MenuScreensTest checks.
        GameRunner.toMainMenu(false);
        game = GameRunner.screen(2);
    }

    /**
     * Unboxes the named field of the game screen; the field's value must come back as an Integer
     * or the cast throws.
     */
    static int get(String name) throws Exception {
        return (Integer) GameRunner.field(game, name);
    }

    /**
     * Each row holds a row delta, a column delta and the Canvas game action that moves that way,
     * so DOWN adds one to the row; from[][] stores the index 0 to 3 of the step that entered a
     * tile.
     */
    static final int[][] STEPS = {{1, 0, Canvas.DOWN}, {-1, 0, Canvas.UP}, {0, 1, Canvas.RIGHT}, {0, -1, Canvas.LEFT}};

    // Walks the player to a tile along the shortest way, pressing each turn's key while the
    // player is on the tile before the turn, as a player does.
    static void walkTo(int row, int col) throws Exception {
        // from holds, for each tile, the STEPS index that first reached it, -1 while unvisited; 19
        // by 20 covers grid rows 0 to 18 and columns 0 to 19.
        int[][] from = new int[19][20];
        for (int[] r : from) java.util.Arrays.fill(r, -1);
        java.util.ArrayDeque<int[]> queue = new java.util.ArrayDeque<>();
        // The row is read from playerCol and the column from playerRow, matching how the grid is
        // indexed below and how the waits in this file compare them.
        int startRow = get("playerCol");
        int startCol = get("playerRow");
        // 4 marks the start as visited without being a direction, and the walk back stops before
        // it, so STEPS[4] is never read.
        from[startRow][startCol] = 4;
        queue.add(new int[] {startRow, startCol});
        while (!queue.isEmpty()) {
            int[] at = queue.poll();
            for (int d = 0; d < 4; d++) {
                int r = at[0] + STEPS[d][0];
                int c = at[1] + STEPS[d][1];
                // A neighbour is taken only within rows 1 to 17 and columns 0 to 19, and only if
                // its grid value is above GameConstants.roundLimit; breadth-first order makes the
                // first visit of a tile the shortest way to it.
                if (r >= 1 && r <= 17 && c >= 0 && c <= 19 && from[r][c] == -1 && GameConstants.grid[r][c] > GameConstants.roundLimit) {
                    from[r][c] = d;
                    queue.add(new int[] {r, c});
                }
            }
        }
        // Walks back from the target by undoing each stored step, building entries of row, column
        // and the direction that entered the tile; a target never reached still holds -1, and the
        // STEPS lookup then throws.
        java.util.LinkedList<int[]> path = new java.util.LinkedList<>();
        for (int r = row, c = col; r != startRow || c != startCol; ) {
            int d = from[r][c];
            path.addFirst(new int[] {r, c, d});
            r -= STEPS[d][0];
            c -= STEPS[d][1];
        }
        // A turn's key goes in while the player crosses the tile before the turn (or stands at the turn).
        GameRunner.press(GameRunner.gameKey(STEPS[path.get(0)[2]][2]));
        // Example: from 9,2 to 8,5 by way of 9,5, the path is three RIGHT steps and then one UP.
        // i=1 and i=2 are skipped because RIGHT continues. i=3 waits for the player on 9,4 or 9,5
        // and presses UP. i=4 is the end and waits for 8,5.
        for (int i = 1; i <= path.size(); i++) {
            final int[] before = i > 1 ? path.get(i - 2) : new int[] {startRow, startCol};
            final int[] turn = path.get(i - 1);
            final boolean end = i == path.size();
            // Steps that keep the same direction need no key, so only the tiles where the
            // direction changes, and the last tile, are waited on.
            if (!end && path.get(i)[2] == turn[2]) {
                continue;
            }
            GameRunner.waitFor("tile " + turn[0] + "," + turn[1], new GameRunner.Condition() {
                public boolean holds() {
                    try {
                        boolean onBefore = get("playerCol") == before[0] && get("playerRow") == before[1];
                        boolean onTurn = get("playerCol") == turn[0] && get("playerRow") == turn[1];
                        // Waiting ends in one of three cases: the game leaves state 4, the player
                        // reaches the turn tile, or, before a turn only, the player is on the tile
                        // before it while needsRefresh is false. The last tile itself must be
                        // reached.
                        return CommonData.state != 4 || onTurn || !end && onBefore && GameRunner.field(game, "needsRefresh").equals(Boolean.FALSE);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            });
            // Leaving state 4 partway stops the walk without further keys; callers such as a_ and
            // d_ then wait for the state they expect.
            if (CommonData.state != 4 || end) {
                return;
            }
            // The key for the step after the turn tile.
            GameRunner.press(GameRunner.gameKey(STEPS[path.get(i)[2]][2]));
        }
    }

    // Keeps the eggs picked up from hatching.
    static void pauseEnemies() throws Exception {
        // Clears paused on enemies not yet picked up, so those stay free to move.
        for (Enemy enemy : (Enemy[]) GameRunner.field(game, "enemies")) {
            enemy.paused = enemy.pickedUp;
        }
    }

    // From the main menu, Play and the level's intro: the level runs.
    static void play(int level) throws Exception {
        // Requires the main menu selection on item 0, as a_ arranges with one LEFT press; the
        // level is set beforehand, so the intro in state 5 belongs to it.
        CommonData.level = level;
        GameRunner.press(Canvas.KEY_NUM5);
        GameRunner.waitState(5);
        GameRunner.press(Canvas.KEY_NUM5);
        GameRunner.waitState(4);
    }

    // The clock runs out on the last life, and OK leads to the game over.
    static void loseTheLastLifeToTheClock() throws Exception {
        // With one life and no time left, the game moves to state 23; OK there must lead straight
        // to state 24.
        GameRunner.set(game, "lives", 1);
        GameRunner.set(game, "timeLeft", 0);
        GameRunner.waitState(23);
        GameRunner.press(Canvas.KEY_NUM5);
        assertEquals(24, CommonData.state);
    }

    @Test
    public void a_playsTheFirstLevelToItsEndAndTheSecondBegins() throws Exception {
        // The main menu opens on item 1; one LEFT moves the selection to item 0, which play()
        // expects.
        GameRunner.press(GameRunner.gameKey(Canvas.LEFT));
        play(0);
        // Level 0 asks for three eggs, matching the three egg tiles walked to below.
        assertEquals(3, get("targetScore"));
        // Reaching the goal at 9,19 with no eggs gives state 21 instead of ending the level, and
        // OK returns to play.
        walkTo(9, 19);
        GameRunner.waitState(21);
        GameRunner.press(Canvas.KEY_NUM5);
        GameRunner.waitState(4);
        int[][] eggs = {{3, 4}, {9, 12}, {13, 7}};
        for (int[] egg : eggs) {
            walkTo(egg[0], egg[1]);
            // A few frames let the pick-up register before pauseEnemies reads pickedUp.
            GameRunner.waitFrames(3);
            pauseEnemies();
        }
        assertEquals(3, get("score"));
        walkTo(9, 19);
        // With three eggs the goal leads to state 18 and level 1, and the three eggs have made the
        // total 3000.
        GameRunner.waitState(18);
        assertEquals(1, CommonData.level);
        assertEquals(3000L, CommonData.totalScore);
        GameRunner.press(Canvas.KEY_NUM5);
        GameRunner.waitState(5);
        assertEquals(4, get("targetScore"));
        // The grid now holds level 1's layout, checked at two of its tiles.
        assertEquals(8, GameConstants.grid[2][0]);
        assertEquals(10, GameConstants.grid[2][2]);
        GameRunner.press(Canvas.KEY_NUM5);
        GameRunner.waitState(4);
        GameRunner.quitToMainMenu();
    }

    @Test
    public void b_playAgainAsksWhetherToStartOverOrGoOn() throws Exception {
        // From the main menu, 5 with a level already reached opens state 15. There the right soft
        // key goes on at level 1, and the left one starts over at level 0 with the total reset.
        GameRunner.press(Canvas.KEY_NUM5);
        GameRunner.waitState(15);
        GameRunner.press(GameRunner.SOFT_RIGHT);
        GameRunner.waitState(5);
        assertEquals(1, CommonData.level);
        GameRunner.press(Canvas.KEY_NUM5);
        GameRunner.quitToMainMenu();
        GameRunner.press(Canvas.KEY_NUM5);
        GameRunner.waitState(15);
        GameRunner.press(GameRunner.SOFT_LEFT);
        GameRunner.waitState(5);
        assertEquals(0, CommonData.level);
        assertEquals(0L, CommonData.totalScore);
        GameRunner.press(Canvas.KEY_NUM5);
        GameRunner.waitState(4);
    }

    @Test
    public void c_thePauseMenuAndTheDeviceHidingTheGame() throws Exception {
        // The left soft key pauses into state 2. Item 1 toggles the sound label to 10. The left
        // soft key on items 3 and 2 opens pages 3 and 2, the right one returns to page 0, and 5 on
        // item 0 resumes play.
        GameRunner.press(GameRunner.SOFT_LEFT);
        assertEquals(2, CommonData.state);
        GameRunner.press(GameRunner.gameKey(Canvas.DOWN));
        GameRunner.press(Canvas.KEY_NUM5);
        assertEquals(10, CommonData.soundLabel);
        GameRunner.press(GameRunner.gameKey(Canvas.DOWN));
        GameRunner.press(GameRunner.gameKey(Canvas.DOWN));
        GameRunner.press(GameRunner.SOFT_LEFT);
        assertEquals(3, get("currentPage"));
        GameRunner.press(GameRunner.SOFT_RIGHT);
        assertEquals(0, get("currentPage"));
        GameRunner.press(GameRunner.gameKey(Canvas.UP));
        GameRunner.press(GameRunner.SOFT_LEFT);
        assertEquals(2, get("currentPage"));
        GameRunner.press(GameRunner.gameKey(Canvas.DOWN));
        GameRunner.press(GameRunner.SOFT_RIGHT);
        GameRunner.press(GameRunner.gameKey(Canvas.UP));
        GameRunner.press(GameRunner.gameKey(Canvas.UP));
        GameRunner.press(Canvas.KEY_NUM5);
        assertEquals(4, CommonData.state);
        // hideNotify then showNotify act as the device hiding and showing the canvas; after a few
        // frames the game is in state 2.
        CommonData canvas = (CommonData) BaseCanvas.sharedData;
        canvas.hideNotify();
        canvas.showNotify();
        GameRunner.waitFrames(3);
        assertEquals(2, CommonData.state);
        GameRunner.press(GameRunner.SOFT_LEFT);
        assertEquals(4, CommonData.state);
    }

    @Test
    public void d_livesGoToAChaserAndToTheClockUntilTheGameIsOver() throws Exception {
        // Walking onto the egg at 3,4 ends in state 22 while lives still reads 3, and OK returns
        // to play with the clock at 180.
        walkTo(3, 4);
        GameRunner.waitState(22);
        assertEquals(3, get("lives"));
        GameRunner.press(Canvas.KEY_NUM5);
        assertEquals(4, CommonData.state);
        assertEquals(180, get("timeLeft"));
        // Zeroing the clock gives state 23 and leaves 2 lives; the total of 1000 is kept through
        // the game over that follows.
        GameRunner.set(game, "timeLeft", 0);
        GameRunner.waitState(23);
        assertEquals(2, get("lives"));
        GameRunner.press(Canvas.KEY_NUM5);
        assertEquals(4, CommonData.state);
        loseTheLastLifeToTheClock();
        assertEquals(1000L, CommonData.totalScore);
    }

    @Test
    public void e_theTwelfthLevelEndsInTheWin() throws Exception {
        // From the game over screen, 5 and then the right soft key lead back to main menu 0. Level
        // 11 is then set, and going on from state 15 starts the twelfth level.
        GameRunner.press(Canvas.KEY_NUM5);
        GameRunner.press(GameRunner.SOFT_RIGHT);
        GameRunner.waitMenu(0);
        CommonData.level = 11;
        GameRunner.press(Canvas.KEY_NUM5);
        GameRunner.waitState(15);
        GameRunner.press(GameRunner.SOFT_RIGHT);
        GameRunner.waitState(5);
        GameRunner.press(Canvas.KEY_NUM5);
        GameRunner.waitState(4);
        // A full score plus the goal gives state 20 and level 12 instead of another intro.
        GameRunner.set(game, "score", get("targetScore"));
        walkTo(9, 19);
        GameRunner.waitState(20);
        assertEquals(12, CommonData.level);
    }

    @Test
    public void f_aGameOverWithNoPointsLeadsBackToTheMainMenu() throws Exception {
        // The same way out of the game over as in e_. With a total of 0, the left soft key leads
        // to the main menu, and Play then reaches state 5 without the state 15 question.
        GameRunner.press(Canvas.KEY_NUM5);
        GameRunner.press(GameRunner.SOFT_RIGHT);
        GameRunner.waitMenu(0);
        play(0);
        loseTheLastLifeToTheClock();
        assertEquals(0L, CommonData.totalScore);
        GameRunner.press(GameRunner.SOFT_LEFT);
        GameRunner.waitMenu(0);
        play(0);
    }
}
