/*
 * Starts the game once: the first startApp reads the JAD properties into static fields, builds the
 * canvas, creates the GameLogic instance and starts the frame loop over three screens, whose ids 0
 * to 2 follow the array order. Later startApp calls find the canvas already set and do nothing;
 * destroyApp only stops the loop.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseCanvas;
import unnamed.CommonData;
import unnamed.GameLogic;
import unnamed.GameScreen;
import unnamed.MainCanvas;
import unnamed.SplashScreen;

public class GameMIDlet extends MIDlet {

    public static String secondLogo;
    public static boolean moreGames;
    public static String moreGamesUrl;
    public static String onlineScores;
    public static String onlineScoresUrl;

    private CommonData canvas;

    protected void startApp() {
        if (this.canvas == null) {
            secondLogo = this.getAppProperty("Second-Logo");
            moreGames = "true".equals(this.getAppProperty("More-Games"));
            moreGamesUrl = this.getAppProperty("More-Games-URL");
            // String.valueOf turns an absent property into the text null, so onlineScores is never
            // null when HighScores calls equals on it.
            onlineScores = String.valueOf(this.getAppProperty("Online-Scores"));
            onlineScoresUrl = this.getAppProperty("Online-Scores-URL");
            this.canvas = new CommonData();
            // Must come before start, because start creates HighScores, whose TextInput is built
            // from GameLogic.instance.
            new GameLogic(this);
            this.canvas.start(new BaseCanvas[] {new SplashScreen(), new MainCanvas(), new GameScreen()});
            Display.getDisplay(this).setCurrent(this.canvas);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        CommonData.running = false;
    }
}
