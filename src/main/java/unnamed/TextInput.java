/*
 * Runs a text entry field fed by a key helper. begin opens editing on a starting string.
 * processInput applies the helper's current character: key codes 8 or 27 commit buffer to result,
 * key 4 or a pending delete removes one character, and any character above space is appended.
 * update closes editing once the buffer reaches maxInputLength and the helper times out or
 * confirms. On keys 8 or 27, update also loads a word list into CommonData.badWords once and
 * checks the buffer against it ignoring case. A match clears the buffer and sets CommonData.state
 * to 16. result holds the committed text, while buffer holds the text being edited.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class TextInput {

    /**
     * Once the buffer reaches this length, update closes editing when the helper times out or
     * confirms.
     */
    public static int maxInputLength = 8;

    private Painter host;
    // Helper that collects the raw keystrokes
    private TextBuffer inputBuffer;
    // Are we currently listening for input?
    private boolean active;
    /**
     * The committed text. It is set by begin, by a commit in processInput, and by a delete on an
     * empty buffer.
     */
    private String result;
    // The text being edited
    private String buffer;
    // Set once input has finished
    public boolean changed;
    /**
     * A request that acts like key 4. update uses it to reopen editing, and processInput uses it
     * to delete one character and then clears it.
     */
    public boolean pendingDelete = false;
    private boolean cancelled = false;

    static {
        String[] cases = {"abc", "Abc", "ABC"};
    }

    public TextInput(Painter painter) {
        this.host = painter;
        this.inputBuffer = new TextBuffer();
    }

    /**
     * Starts editing with result and buffer both equal to text, and enables the helper.
     */
    public final void begin(String text) {
        // Mark input as active
        this.active = true;
        this.result = text;
        // Put the text into the input buffer
        this.buffer = text;
        // Tell the text buffer to start listening
        this.inputBuffer.setEnabled(true);
    }

    /**
     * Closes editing and sets changed. Unlike a commit in processInput, it leaves result as it
     * was.
     */
    private void setActive(boolean b) {
        this.active = false;
        this.inputBuffer.setEnabled(false);
        this.changed = true;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final String getResult() {
        return this.result;
    }

    public final String getBuffer() {
        return this.buffer;
    }

    /**
     * Returns the key as translated by the helper while editing is active, and unchanged
     * otherwise.
     */
    public final int update(int key) {
        if (this.active) {
            key = this.inputBuffer.handleKey(key);

            if (this.buffer.length() >= maxInputLength) {
                // A full buffer closes editing on timeout, or on confirmation, in which case the
                // confirmed flag is consumed first.
                if (this.inputBuffer.timeout <= 0) {
                    setActive(false);
                } else if (this.inputBuffer.confirmed) {
                    this.inputBuffer.confirmed = false;
                    setActive(false);
                }
            }

        } else if (this.host.isKeyDown((byte) 4) || pendingDelete) {
            this.begin(this.buffer);
        }

        if (this.host.isKeyDown((byte) 8) ||
            this.host.isKeyDown((byte) 27)) {

            // Loaded only on the first press of key 8 or 27, and shared across instances through
            // CommonData.
            if (CommonData.badWords == null) {
                CommonData.badWords = new String[GameConstants.maxBadWords];
                String[] words = CommonData.badWords;
                int wordIndex = 0;
                byte[] data = ImageLoader.loadBytes(1024);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                // One word per line, '~' stands for a line break, '$' ends the list
                char c = (char) bais.read();
                while (c != '$') {
                    words[wordIndex] = "";
                    while (c != '\n' && c != '\r') {
                        if (c == '~') {
                            words[wordIndex] = new StringBuffer(String.valueOf(words[wordIndex])).append('\n').toString();
                        } else {
                            words[wordIndex] = new StringBuffer(String.valueOf(words[wordIndex])).append(c).toString();
                        }
                        c = (char) bais.read();
                    }
                    // After a line ends, one more CR or LF is skipped, so a CRLF pair ends a
                    // single word. For example, "cat\r\ndog\n$" yields "cat" and "dog".
                    c = (char) bais.read();
                    if (c == '\n' || c == '\r') {
                        c = (char) bais.read();
                    }
                    wordIndex++;
                }
            }

            CommonData.matched = false;
            // Slots after the last word stay null and do not match, because equalsIgnoreCase
            // returns false for null.
            for (int i = 0; i < CommonData.badWords.length; i++) {
                if (this.buffer.equalsIgnoreCase(CommonData.badWords[i])) {
                    CommonData.matched = true;
                    break;
                }
            }
            // Either way editing restarts. A match also empties the buffer and sets state 16.
            if (CommonData.matched) {
                this.buffer = "";
                this.begin(this.buffer);
                CommonData.state = 16;
            } else {
                this.begin(this.buffer);
            }
        }

        return key;
    }

    /**
     * Returns true only while editing is active, after feeding the host's last key code to the
     * helper and reading its current character. The checks run in priority order: the commit keys
     * first, then delete, then typing.
     */
    public final boolean processInput() {
        boolean handled = false;
        if (this.active) {
            this.inputBuffer.setKey(this.host.lastKeyCode());
            char c = this.inputBuffer.currentChar();
            if (this.host.isKeyDown((byte) 8) ||
                this.host.isKeyDown((byte) 27)) {
                // Exit: commit & close keyboard
                this.cancelled = false;
                this.result = this.buffer;
                this.active = false;
                this.inputBuffer.setEnabled(false);
            } else if (c == '\b' || c == 127
                       || this.host.isKeyDown((byte) 4)
                       || pendingDelete) {
                this.pendingDelete = false;
                // Deleting from an empty buffer closes editing and commits the empty string as the
                // result.
                if (this.buffer.length() > 0) {
                    this.buffer = this.buffer
                                      .substring(0,
                                                 this.buffer.length() - 1);
                } else {
                    this.result = this.buffer;
                    this.active = false;
                    this.inputBuffer.setEnabled(false);
                }
            } else if (c != ' ' && c > ' ') {
                if (this.inputBuffer
                        .replacesLast() && this.buffer.length() > 0) {
                    this.buffer = this.buffer
                                      .substring(0,
                                                 this.buffer.length() - 1);
                }
                this.buffer = new StringBuffer(String.valueOf(this.buffer)).append(c).toString();
            }
            handled = true;
        }
        return handled;
    }
}
