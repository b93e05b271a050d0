/*
 * Runs the host canvas's game logic connection to the more-games URL, printing any exception
 * instead of letting it escape the thread.
 */
package unnamed;

import main.GameMIDlet;

final class ConnectRunnable implements Runnable {
    private MainCanvas host;

    ConnectRunnable(MainCanvas host) {
        this.host = host;
    }

    public final void run() {
        try {
            this.host.logic.connect(GameMIDlet.moreGamesUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
