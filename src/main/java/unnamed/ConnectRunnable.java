package unnamed;

import main.GameMIDlet;

final class ConnectRunnable implements Runnable {
    private MainCanvas host;

    ConnectRunnable(MainCanvas host) {
        this.host = host;
    }

    public final void run() {
        try {
            ((SpriteDrawer) this.host.screen).connect(GameMIDlet.serverUrl);
        } catch (Exception e) {
            Exception exception = e;
            e.printStackTrace();
        }

    }
}
