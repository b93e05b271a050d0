/*
 * Frame pacing for the CommonData loop: frameDelay in milliseconds applies only while useFixedStep
 * is true.
 */
package unnamed;

public final class GameConfig {

    public static long frameDelay = 70L;
    public static boolean useFixedStep;
}
