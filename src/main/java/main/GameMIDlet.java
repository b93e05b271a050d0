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

    public static String launchFlag;
    public static boolean showExtraEntry;
    public static String serverUrl;
    public static String optionFlag;
    public static String optionValue;

    private CommonData canvas;

    protected void startApp() {
        if (this.canvas == null) {
            launchFlag = this.getAppProperty("Second-Logo");
            showExtraEntry = "true".equals(this.getAppProperty("More-Games"));
            serverUrl = this.getAppProperty("More-Games-URL");
            optionFlag = String.valueOf(this.getAppProperty("Online-Scores"));
            optionValue = this.getAppProperty("Online-Scores-URL");
            this.canvas = new CommonData();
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
