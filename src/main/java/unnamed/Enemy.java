package unnamed;

public final class Enemy {

    Animation owner;

    int posX;
    int posY;
    int speed;

    boolean visible;
    boolean solid;

    byte kind;
    int health;
    int ammo;
    int score;

    boolean dead;
    boolean paused;
    boolean hit;

    boolean onGround;

    int frame;
    int timer;

    int stage;
    int level;
    int[] history = new int[100];
    int lives;
    int coins;
    int delayTicks;

    boolean active;
    int targetX;
    int targetY;
}
