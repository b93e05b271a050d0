package unnamed;

public final class TextBuffer {

    private static final String[] LETTERS = {"0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};

    public int timeout;
    public boolean confirmed;
    private boolean enabled;
    private boolean waiting;
    private int key;
    private int presses;
    private char pending;
    private boolean replace;

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.waiting = false;
        this.confirmed = false;
        this.key = 0;
        this.timeout = 0;
        this.pending = 0;
    }

    // The same key again within the timeout gives the next letter on it; another key
    // closes the letter and starts a new one on the next frame.
    public final int handleKey(int key) {
        if (this.enabled && key >= '0' && key <= '9') {
            if (key == this.key && this.timeout > 0) {
                this.presses++;
                this.replace = true;
                this.emit();
            } else {
                this.key = key;
                this.presses = 0;
                this.replace = false;
                this.timeout = 0;
                this.waiting = true;
            }
        } else if (key == 8 || key == 27) {
            this.confirmed = true;
        }
        return key;
    }

    public final void setKey(int code) {
        if (this.waiting) {
            this.waiting = false;
            this.emit();
        } else if (code == 0 && this.timeout > 0) {
            this.timeout--;
        } else if (code == 4) {
            // clear ends the letter: the same key again starts a new one
            this.timeout = 0;
        }
    }

    private void emit() {
        String letters = LETTERS[this.key - '0'];
        this.pending = letters.charAt(this.presses % letters.length());
        this.timeout = 15;
    }

    public final char currentChar() {
        char c = this.pending;
        this.pending = 0;
        return c;
    }

    public final boolean replacesLast() {
        return this.replace;
    }
}
