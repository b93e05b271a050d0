/*
 * Checks the online score list and score sending against a local score server run as a separate
 * Java process, and against an empty port, using the port of GameMIDlet.onlineScoresUrl. Before
 * each test nothing may answer on that port. After each test, a server process that was started is
 * stopped and waited for, which frees the port. endGame() and onlineList() drive the menus by
 * keys, return the text the OnlineScores view shows, and both finish in the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.net.Socket;
import java.net.URL;

import javax.microedition.lcdui.Canvas;

import main.GameMIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Online scores at the descriptor's address: the score server stand-in started there, or nothing there.
public class OnlineScoresTest {

    /**
     * Set only by the sending test; each test gets a fresh instance, so it starts null and
     * stopServer then does nothing.
     */
    private Process server;

    @BeforeClass
    public static void startGame() throws Exception {
        GameRunner.toMainMenu(false);
    }

    @Before
    public void nothingListensYet() {
        // A leftover listener would make the down-server test fail and would clash with the server
        // the other test starts.
        assertFalse("something already listens at " + GameMIDlet.onlineScoresUrl, answers());
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            // waitFor blocks until the process has exited, so the next test's check finds the port
            // closed.
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void aSentScoreShowsInTheOnlineList() throws Exception {
        // Runs stubs/ScoreServer.java as a single-file source program with this JVM's java
        // launcher, passing only the URL's port; its output is dropped and its errors go to this
        // test's stderr.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java",
                String.valueOf(new URL(GameMIDlet.onlineScoresUrl).getPort()))
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // The server takes time to start, so answers() is polled until it accepts a connection.
        GameRunner.waitFor("the score server", new GameRunner.Condition() {
            public boolean holds() {
                return answers();
            }
        });
        // A game ended with No sends nothing and returns null. The next game sends 1234 under the
        // name ad, which the list then shows in first place.
        assertNull(endGame(false));
        assertEquals("Score sent. Place 1 of 1.", endGame(true));
        assertEquals("1. ad 1234\n", onlineList());
    }

    @Test
    public void withTheServerDownBothScreensShowTheFailureAndGoBack() throws Exception {
        // With nothing listening, both the list and the sending screen show the same failure text.
        assertEquals("Connection failed.", onlineList());
        assertEquals("Connection failed.", endGame(true));
    }

    // A game whose last life runs out of time at once, the name "ad" entered, then Yes (the answer shown
    // is returned) or No to sending the score; the right soft key leads to the main menu.
    private static String endGame(boolean send) throws Exception {
        // choose(0) starts a game, and the left soft key takes the start screen into play.
        choose(0);
        GameRunner.waitState(5);
        GameRunner.press(GameRunner.SOFT_LEFT);
        Object game = GameRunner.screen(2);
        // levelScore is set before the clock runs out, so the game ends with 1234 points to enter.
        CommonData.levelScore = 1234;
        GameRunner.set(game, "lives", 1);
        GameRunner.set(game, "timeLeft", 0);
        GameRunner.waitState(23);
        // Two left soft key presses reach the name entry; keys 2 and 3 give a and d, and the left
        // soft key confirms into state 11.
        GameRunner.press(GameRunner.SOFT_LEFT);
        GameRunner.press(GameRunner.SOFT_LEFT);
        GameRunner.press(Canvas.KEY_NUM2);
        GameRunner.press(Canvas.KEY_NUM3);
        GameRunner.press(GameRunner.SOFT_LEFT);
        assertEquals(11, CommonData.state);
        String answer = null;
        if (send) {
            // Yes moves to state 12, and the answer is read once the view's data is set.
            GameRunner.press(GameRunner.SOFT_LEFT);
            assertEquals(12, CommonData.state);
            answer = answer((OnlineScores) GameRunner.field(game, "onlineScores"));
        }
        // The right soft key leaves to the main menu with nextScreen at 1.
        GameRunner.press(GameRunner.SOFT_RIGHT);
        assertEquals(0, MainCanvas.currentState);
        assertEquals(1, CommonData.nextScreen);
        return answer;
    }

    // High Scores, Online: the answer shown, then back to the main menu with the right soft key.
    private static String onlineList() throws Exception {
        // Item 2 opens the high score menu, and its item 1 is the online list in state 7; two
        // right soft key presses go back through state 8 to the main menu.
        choose(2);
        choose(1);
        assertEquals(7, MainCanvas.currentState);
        String answer = answer((OnlineScores) GameRunner.field(GameRunner.screen(1), "onlineScores"));
        GameRunner.press(GameRunner.SOFT_RIGHT);
        assertEquals(8, MainCanvas.currentState);
        GameRunner.press(GameRunner.SOFT_RIGHT);
        assertEquals(0, MainCanvas.currentState);
        return answer;
    }

    private static void choose(int item) throws Exception {
        // Presses RIGHT until the selection matches; the menus wrap, so an item behind the current
        // one is reached by going round.
        while (CommonData.selectedItem != item) {
            GameRunner.press(GameRunner.gameKey(Canvas.RIGHT));
        }
        GameRunner.press(Canvas.KEY_NUM5);
    }

    private static String answer(final OnlineScores view) throws Exception {
        // Polls until the view holds its answer text, then returns that text.
        GameRunner.waitFor("the answer", new GameRunner.Condition() {
            public boolean holds() {
                return view.data != null;
            }
        });
        return view.data;
    }

    private static boolean answers() {
        try {
            // Any exception, such as a refused connection, counts as nothing listening; a
            // connection that does open is closed at once.
            new Socket("localhost", new URL(GameMIDlet.onlineScoresUrl).getPort()).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
