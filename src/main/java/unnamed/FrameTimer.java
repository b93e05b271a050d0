/*
 * Measures milliseconds between successive update calls. reset should come first; otherwise the
 * first update measures from zero and reports the whole clock time.
 */
package unnamed;

public final class FrameTimer {

    private long last;
    private long elapsed;

    public final void update() {
        long now = System.currentTimeMillis();
        this.elapsed = now - this.last;
        this.last = now;
    }

    public final long elapsed() {
        return this.elapsed;
    }

    public final void reset() {
        this.last = System.currentTimeMillis();
        this.elapsed = 0;
    }
}
