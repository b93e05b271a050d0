/*
 * Holds the game's shared static state and runs its single frame loop on its own thread. Key
 * events from the platform callbacks go into a small locked queue. Each frame the loop takes one
 * event, passes it to the current screen, switches screens if navigate asked for it, renders into
 * an off-screen image, repaints from it, then sleeps. showNotify and hideNotify only set flags
 * that the loop acts on at the top of its next frame, so image loading and release happen on the
 * loop thread.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CommonData extends Canvas implements Runnable {

    public static short screenWidth;
    public static short screenHeight;
    public static byte fontUnit;
    public static int gap;

    public static byte state;
    public static int level;
    public static long levelScore;
    public static long totalScore;
    public static boolean loading;
    public static int loadProgress;
    public static byte selectedItem;
    public static boolean cheatActive;
    public static int soundLabel = 10;

    public static HighScores highScores;
    public static FrameTimer timer = new FrameTimer();
    public static SpriteDrawer drawer;
    public static Image arrowImage;
    public static Image cornerImage;
    public static String[] badWords;
    public static boolean matched;
    public static String pending;
    public static int pendingCount;
    public static boolean resumeFlag;
    public static boolean quitting;
    public static boolean noticeShown;
    public static boolean menuDirty;
    public static int widgetId;

    public static int nextScreen;
    public static boolean releaseOnSwitch;
    public static int keyDown;
    public static int lastKey;
    public static boolean running;

    private BaseCanvas[] screens;
    /**
     * Stays -1 until the first frame, which loads screen nextScreen (0 at start) before anything
     * else.
     */
    private int current = -1;
    private Image buffer;
    /**
     * Holds at most 16 events; any further events are dropped until the loop drains the queue.
     */
    private int[] keys = new int[16];
    private int keyCount;
    private boolean shown;
    private boolean hidden;

    public CommonData() {
        BaseCanvas.sharedData = this;
        this.setFullScreenMode(true);
        // Sizes are read after full-screen mode is set; the back buffer is created once at this
        // size.
        screenWidth = (short) this.getWidth();
        screenHeight = (short) this.getHeight();
        fontUnit = (byte) Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        // A quarter of the small font's height, e.g. 4 for a 16-pixel font.
        gap = fontUnit >> 2;
        this.buffer = Image.createImage(screenWidth, screenHeight);
        arrowImage = ImageLoader.loadImage(7168);
        cornerImage = ImageLoader.loadImage(7169);
    }

    public final void start(BaseCanvas[] screens) {
        this.screens = screens;
        highScores = new HighScores();
        running = true;
        new Thread(this).start();
    }

    public final void run() {
        while (running) {
            long begin = System.currentTimeMillis();
            if (this.current < 0) {
                this.switchScreen();
            }
            // Hiding is handled before showing, so a hide and a show in the same frame end with
            // images loaded.
            if (this.hidden) {
                this.hidden = false;
                this.screens[this.current].releaseImages(true);
            }
            if (this.shown) {
                this.shown = false;
                this.screens[this.current].loadImages(true);
                this.screens[this.current].resume();
            }
            synchronized (this.keys) {
                if (this.keyCount > 0) {
                    keyDown = this.keys[0];
                    // Removes the head by shifting the rest one place left, which also drops
                    // keyCount by one.
                    System.arraycopy(this.keys, 1, this.keys, 0, --this.keyCount);
                }
            }
            // A release event (-1) never reaches handleKey; it calls resume on the current screen
            // instead, and lastKey records 0 for that frame.
            if (keyDown == -1) {
                keyDown = 0;
                this.screens[this.current].resume();
            }
            lastKey = keyDown;
            if (keyDown != 0) {
                this.screens[this.current].handleKey(keyDown);
            }
            // The screen changes after handleKey, so the new screen renders in the same frame.
            if (nextScreen != this.current) {
                this.switchScreen();
            }
            this.screens[this.current].render(this.buffer.getGraphics());
            this.repaint();
            this.serviceRepaints();
            // keyDown is cleared after rendering, so isKeyDown sees a key only during its own
            // frame.
            keyDown = 0;
            long spent = System.currentTimeMillis() - begin;
            try {
                // With a fixed step, frames last about frameDelay: a 20 ms frame with the 70 ms
                // default sleeps 50 ms. Without a fixed step, or when a frame overran, it sleeps 1
                // ms.
                Thread.sleep(GameConfig.useFixedStep && spent < GameConfig.frameDelay ? GameConfig.frameDelay - spent : 1);
            } catch (InterruptedException e) {
                // An interrupt ends the loop without clearing running.
                return;
            }
        }
    }

    private void switchScreen() {
        // With releaseOnSwitch false the old screen keeps its images. The new screen's loadImages
        // gets false here, unlike the true it gets after showNotify.
        if (this.current >= 0 && releaseOnSwitch) {
            this.screens[this.current].releaseImages(false);
        }
        this.current = nextScreen;
        this.screens[this.current].loadImages(false);
    }

    protected final void paint(Graphics g) {
        g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected final void keyPressed(int keyCode) {
        int code;
        // Number keys become codes 16 to 25, e.g. KEY_NUM5 gives 21.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            code = keyCode - KEY_NUM0 + 16;
        } else if (keyCode == KEY_POUND) {
            code = 3;
        } else if (keyCode == -6) {
            code = 27;
        } else if (keyCode == -7) {
            code = 29;
        } else if (keyCode == -8) {
            code = 4;
        } else {
            // Keys not mapped above fall back to game actions, and a key with no action (0) is not
            // queued.
            code = this.getGameAction(keyCode);
        }
        if (code != 0) {
            this.queue(code);
        }
    }

    protected final void keyReleased(int keyCode) {
        // Every release queues -1 whatever the key, even a key whose press was not queued.
        this.queue(-1);
    }

    // The frame loop takes one key event a frame: a game key code, or -1 for a release.
    private void queue(int event) {
        synchronized (this.keys) {
            if (this.keyCount < this.keys.length) {
                this.keys[this.keyCount++] = event;
            }
        }
    }

    protected final void showNotify() {
        this.shown = true;
    }

    protected final void hideNotify() {
        this.hidden = true;
    }

    public static void drawSoftKeys(int left, int right, Graphics g) {
        // Resets the clip to the full screen so the labels draw even after a screen narrowed it.
        g.setClip(0, 0, screenWidth, screenHeight);
        GameLogic.renderer.setFont(GameLogic.font);
        // A value of -1 leaves that side empty; any other value is an id in GameLogic.texts.
        if (left != -1) {
            GameLogic.renderer.draw(g, GameLogic.texts.get(left), 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right != -1) {
            GameLogic.renderer.draw(g, GameLogic.texts.get(right), screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    public static void drawFrame(Graphics g, int left, int top, int right, int bottom) {
        g.setColor(0xFDCC36);
        g.drawRect(left, top, right - left, bottom - top);
    }

    public static void fillBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x202060);
        g.fillRect(x, y, w, h);
        g.setColor(0xFDCC36);
        // The border is drawn w-1 by h-1 so it covers exactly the filled w by h area, whereas
        // drawFrame's outline spans right-left+1 pixels.
        g.drawRect(x, y, w - 1, h - 1);
    }
}
