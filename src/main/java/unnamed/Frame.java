/*
 * Holds one resource id, set through setTile, that Animation.load reads sequence data from.
 */
package unnamed;

public final class Frame {

    int tile;

    public final void setTile(int id) {
        this.tile = id;
    }
}
