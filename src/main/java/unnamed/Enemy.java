/*
 * Holds the state of one enemy as package-visible fields with no behaviour of its own. Each
 * instance gets its own 100-int history buffer.
 */
package unnamed;

public final class Enemy {

    Animation owner;

    int homeRow;
    int homeCol;
    int speed;

    boolean pickedUp;
    boolean solid;

    byte kind;
    int health;
    int row;
    int col;

    boolean hatched;
    boolean paused;
    boolean hit;

    boolean onGround;

    int frame;
    int timer;

    int x;
    int y;
    int[] history = new int[100];
    int age;
    int hatchAge;
    int delayTicks;

    boolean active;
    int targetX;
    int targetY;
}
