/*
 * Wraps text into lines for a given pixel width and draws them one below another. layout must run
 * before draw: it keeps the renderer and width it was given, splits on newlines, and packs words
 * while the measured line fits. draw then steps down by the renderer's line height, centering each
 * line within the width when HCENTER is set. The game argument is not kept.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

    private Vector lines = new Vector();
    private FontRenderer renderer;
    private int width;

    public TextRenderer(GameLogic game) {
    }

    public final void layout(FontRenderer renderer, String text, int width) {
        this.renderer = renderer;
        this.width = width;
        this.lines.removeAllElements();
        int start = 0;
        // The <= makes a trailing newline, or an empty text, still yield one empty last line.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            StringBuffer line = new StringBuffer();
            int i = start;
            while (i < end) {
                // Searching from i+1 keeps each word's leading space, so measuring line plus word
                // counts that space.
                int space = text.indexOf(' ', i + 1);
                if (space < 0 || space > end) {
                    space = end;
                }
                String word = text.substring(i, space);
                // A word is never split, and the first word on a line is placed even when it is
                // wider than width.
                if (line.length() > 0 && renderer.width(new StringBuffer(line.toString()).append(word).toString()) > width) {
                    this.lines.addElement(line.toString());
                    // Drops the leading space from a word that starts a new line.
                    word = word.trim();
                    line.setLength(0);
                }
                line.append(word);
                i = space;
            }
            this.lines.addElement(line.toString());
            start = end + 1;
        }
    }

    public final int lineCount() {
        return this.lines.size();
    }

    public final int width() {
        return this.width;
    }

    public final void reset() {
        this.lines.removeAllElements();
    }

    public final void draw(Graphics g, int x, int y, int anchor) {
        int lineHeight = this.renderer.lineHeight();
        for (int i = 0; i < this.lines.size(); i++) {
            String line = (String) this.lines.elementAt(i);
            // Centering uses the layout width from x: with width 100 and a 60-pixel line, the line
            // starts 20 pixels right of x.
            int lineX = (anchor & Graphics.HCENTER) != 0 ? x + (this.width - this.renderer.width(line)) / 2 : x;
            this.renderer.draw(g, line, lineX, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
    }
}
