/*
 * One static flag for music requests, false by default.
 */
package unnamed;

public final class SoundFlags {

    public static boolean musicRequested;
}
