/*
 * Fetches or submits online scores on a background thread and renders the reply. start clears the
 * reply and starts run, which opens the configured URL, reads the whole body and stores it in
 * data, or a failure message. render shows Please wait... until data is set. active stays true
 * while the request runs so callers can poll it, and the constructor keeps no reference to its
 * argument.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public final class OnlineScores implements Runnable {

    public static int screenState;

    public boolean ready;
    public boolean active;
    public String data;

    public OnlineScores(CommonData host) {
    }

    public final void start() {
        this.ready = false;
        this.active = true;
        this.data = null;
        new Thread(this).start();
    }

    // State 7 fetches the best scores; state 12 sends the name and score just entered.
    public final void run() {
        StringBuffer url = new StringBuffer(GameMIDlet.onlineScoresUrl);
        if (screenState == 12) {
            url.append("?name=").append(CommonData.highScores.name).append("&score=").append(CommonData.highScores.total);
        }
        String answer;
        try {
            HttpConnection c = (HttpConnection) Connector.open(url.toString());
            InputStream in = null;
            try {
                // Any status other than 200 is treated like a connection error and ends in the
                // failure text.
                if (c.getResponseCode() != HttpConnection.HTTP_OK) {
                    throw new Exception();
                }
                in = c.openInputStream();
                StringBuffer text = new StringBuffer();
                int ch;
                while ((ch = in.read()) != -1) {
                    // Each byte becomes one char, so the body is read as Latin-1; multi-byte UTF-8
                    // text shows as several characters.
                    text.append((char) ch);
                }
                answer = text.toString();
            } finally {
                // Closes the stream and then the connection whether reading succeeded or not.
                if (in != null) {
                    in.close();
                }
                c.close();
            }
        } catch (Exception e) {
            answer = "Connection failed.";
        }
        // Every outcome, success or failure, sets data and clears active; ready is left false.
        this.data = answer;
        this.active = false;
    }

    public final void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
        GameLogic.renderer.setFont(GameLogic.titleFont);
        GameLogic.renderer.draw(g, GameLogic.texts.get(52), CommonData.screenWidth >> 1, 8, Graphics.TOP | Graphics.HCENTER);
        GameLogic.renderer.setFont(GameLogic.font);
        // The text is laid out again each frame, wrapped to 20 pixels less than the screen width
        // and drawn from x 10.
        GameLogic.textBounds.layout(GameLogic.renderer, this.data == null ? "Please wait..." : this.data, CommonData.screenWidth - 20);
        GameLogic.textBounds.draw(g, 10, 40, Graphics.TOP | Graphics.HCENTER);
        CommonData.drawSoftKeys(-1, 1, g);
    }
}
