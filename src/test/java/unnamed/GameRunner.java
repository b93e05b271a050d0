package unnamed;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

// Starts the MIDlet in MicroEmulator, as the README does, with the classes shared with the
// test, and presses the device's keys on the game's canvas.
final class GameRunner {

    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static final int CLEAR = -8;

    // device: MicroEmulator's device options, such as --resizableDevice W H; none for its default device.
    static void start(String... device) throws Exception {
        java.util.List<String> args = new java.util.ArrayList<>(java.util.Arrays.asList(device));
        args.addAll(java.util.Arrays.asList("--usesystemclassloader", "--propertiesjad", "target/program.jad", "main.GameMIDlet"));
        Headless.main(args.toArray(new String[0]));
        waitFor("the canvas", new Condition() {
            public boolean holds() {
                return BaseCanvas.sharedData != null && CommonData.running;
            }
        });
    }

    // Through the splash, the sound question and the title to the main menu.
    static void toMainMenu(boolean sound, String... device) throws Exception {
        start(device);
        waitFrames(130);
        press(sound ? SOFT_LEFT : SOFT_RIGHT);
        press(Canvas.KEY_NUM5);
        waitMenu(0);
    }

    // The main menu's screen in one of its states.
    static void waitMenu(final int state) throws InterruptedException {
        waitFor("main menu state " + state, new Condition() {
            public boolean holds() {
                return CommonData.nextScreen == 1 && MainCanvas.currentState == state;
            }
        });
        waitFrames(3);
    }

    // From play to the main menu: the pause menu's Main Menu, answered Yes.
    static void quitToMainMenu() throws Exception {
        press(SOFT_LEFT);
        for (int i = 0; i < 3; i++) {
            press(gameKey(Canvas.DOWN));
        }
        press(SOFT_LEFT);
        press(SOFT_LEFT);
        waitMenu(0);
    }

    // Presses and releases a key, then waits until the frame loop has taken both.
    static void press(int keyCode) throws Exception {
        final CommonData canvas = (CommonData) BaseCanvas.sharedData;
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        waitFor("the key to be taken", new Condition() {
            public boolean holds() {
                try {
                    return field(canvas, "keyCount").equals(0) || !CommonData.running;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        waitFrames(2);
    }

    static int gameKey(int action) {
        return BaseCanvas.sharedData.getKeyCode(action);
    }

    static void waitFrames(int frames) throws InterruptedException {
        Thread.sleep(frames * (GameConfig.frameDelay + 5));
    }

    // A private field of the game, read or set: to look at its state or to place it.
    static Object field(Object owner, String name) throws Exception {
        return declared(owner, name).get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        declared(owner, name).set(owner, value);
    }

    private static java.lang.reflect.Field declared(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object screen(int id) throws Exception {
        return ((Object[]) field(BaseCanvas.sharedData, "screens"))[id];
    }

    static void waitState(final int state) throws InterruptedException {
        waitFor("game state " + state, new Condition() {
            public boolean holds() {
                return CommonData.state == state && !CommonData.loading;
            }
        });
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
