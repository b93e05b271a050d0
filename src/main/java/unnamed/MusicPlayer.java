package unnamed;

public final class MusicPlayer {

    public static int maxInputLength = 8;
}
