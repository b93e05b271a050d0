/*
 * Keeps a five-row best-score table in static arrays and runs the name entry after a game.
 * showTotal stores the score and opens the text input, and handleKey feeds keys to it. refresh,
 * called each frame, takes the confirmed name, inserts it in score order and moves the game state
 * on. The two draw overloads render the entry screen and the table, outlining the newly inserted
 * row in state 9; the table lives only in memory.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public final class HighScores {

    /**
     * Rows are kept in descending score order, with index 0 the best.
     */
    private static String[] names = {"", "", "", "", ""};
    private static long[] scores = new long[5];
    /**
     * Row to outline, or -1 for none; refresh sets it and clearAll clears it.
     */
    private static int newRow = -1;

    public boolean pressed;
    String name = "";
    long total;
    private TextInput input = new TextInput(GameLogic.instance);

    public static void clearAll() {
        newRow = -1;
    }

    public final void reset() {
        this.pressed = false;
    }

    public final void showTotal(long total) {
        this.total = total;
        this.input.begin("");
    }

    public final void handleKey(int key) {
        this.input.update(key);
    }

    // Takes the name once it is confirmed: into the table, then on to the table or the online question.
    public final void refresh() {
        this.input.processInput();
        // Acts only in state 7, and only once the input has closed.
        if (this.input.isActive() || CommonData.state != 7) {
            return;
        }
        // Clear on the empty name, or a confirm of none, closes the input: open it again.
        if (this.input.getBuffer().length() == 0) {
            this.input.begin("");
            return;
        }
        // Codes 8 and 27 are the fire game action and the left soft key as CommonData.keyPressed
        // maps them; the name is taken only in a frame where one of them is down.
        if (!GameLogic.instance.isKeyDown((byte) 8) && !GameLogic.instance.isKeyDown((byte) 27)) {
            return;
        }
        this.name = this.input.getResult();
        // Scans up from the bottom past rows with a lower score, so ties stay above the new entry.
        // For example, with scores 50, 40, 40, 10, 0 and a total of 40, the row found is 3.
        int row = scores.length;
        while (row > 0 && scores[row - 1] < this.total) {
            row--;
        }
        // row equals 5 when the total beats no row, and the table is left unchanged; otherwise the
        // last row falls off as the rows below the new one shift down.
        if (row < scores.length) {
            for (int i = scores.length - 1; i > row; i--) {
                scores[i] = scores[i - 1];
                names[i] = names[i - 1];
            }
            scores[row] = this.total;
            names[row] = this.name;
            newRow = row;
        }
        // Goes to state 11 only when Online-Scores is exactly true and a non-empty URL is set;
        // otherwise it goes to state 9, the table with the new row outlined.
        if (GameMIDlet.onlineScores.equals("true") && GameMIDlet.onlineScoresUrl != null && !GameMIDlet.onlineScoresUrl.equals("")) {
            CommonData.state = 11;
        } else {
            CommonData.state = 9;
        }
    }

    public final void draw(Graphics g) {
        GameLogic.renderer.setFont(GameLogic.titleFont);
        GameLogic.renderer.draw(g, "ENTER NAME", CommonData.screenWidth >> 1, 8, Graphics.TOP | Graphics.HCENTER);
        GameLogic.renderer.setFont(GameLogic.font);
        int y = CommonData.screenHeight >> 1;
        GameLogic.renderer.draw(g, new StringBuffer(this.input.getBuffer()).append('_').toString(),
                CommonData.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
        GameLogic.renderer.draw(g, Long.toString(this.total), CommonData.screenWidth >> 1,
                y - (CommonData.fontUnit << 1), Graphics.TOP | Graphics.HCENTER);
        CommonData.drawSoftKeys(67, -1, g);
    }

    public final void draw(Graphics g, int state) {
        GameLogic.renderer.setFont(GameLogic.titleFont);
        GameLogic.renderer.draw(g, GameLogic.texts.get(18), CommonData.screenWidth >> 1, 8, Graphics.TOP | Graphics.HCENTER);
        GameLogic.renderer.setFont(GameLogic.font);
        for (int i = 0; i < scores.length; i++) {
            // Rows are fontUnit+4 pixels apart starting at y 40: with a 12-pixel font, row 2 sits
            // at y 72.
            int y = 40 + i * (CommonData.fontUnit + 4);
            if (i == newRow && state == 9) {
                g.setColor(0xFDCC36);
                g.drawRect(8, y - 2, CommonData.screenWidth - 16, CommonData.fontUnit + 3);
            }
            GameLogic.renderer.draw(g, new StringBuffer().append(i + 1).append(". ").append(names[i]).toString(),
                    12, y, Graphics.TOP | Graphics.LEFT);
            GameLogic.renderer.draw(g, Long.toString(scores[i]), CommonData.screenWidth - 12, y, Graphics.TOP | Graphics.RIGHT);
        }
        CommonData.drawSoftKeys(-1, 1, g);
    }
}
