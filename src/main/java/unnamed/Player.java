/*
 * Plain per-player state with no behavior: direction, world and screen position, and animation
 * choice.
 */
package unnamed;

public final class Player {

    int direction;
    int nextDirection;
    int worldX;
    int worldY;
    int screenX;
    int screenY;
    byte animationId;
    boolean flipped;
    int frame;
    int stepOffset;
}
