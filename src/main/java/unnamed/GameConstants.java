/*
 * Holds game-wide tuning, board layout and HUD placement numbers as public static ints, plus one
 * shared grid array sized from them. None of the fields is final, so any code can change a value
 * at run time. Values derived from other fields are computed once, when the class initializes, in
 * declaration order.
 */
package unnamed;

public final class GameConstants {

    /**
     * TextInput uses this to size the word array it fills on first use. The word list it reads
     * must fit in this many entries.
     */
    public static int maxBadWords = 458;

    public static int rowHeight = 15;
    public static int gridRows = 19;
    public static int gridCols = 20;
    public static int cellSize = 15;
    public static int boardWidth = 113;
    public static int startX = 12;
    public static int startY = 6;
    public static int pieceSize = 10;
    public static int boardHeightPx = 57;
    public static int ticksPerDrop = 10;
    public static int bonusPoints = 41;
    public static int minSpawn = 4;
    public static int maxSpawn = 13;
    public static int startLives = 4;

    /**
     * Allocated once at class initialization as gridRows by gridCols (19 by 20). It depends on
     * those two fields being declared above it, and later changes to them do not resize it.
     */
    public static int[][] grid = new int[gridRows][gridCols];

    public static int leftBound = 9;
    public static int originX = 0;
    public static int rightBound = 9;
    /**
     * Computed once as 20 - 1 = 19, the last valid column index of grid. It does not follow later
     * changes to gridCols.
     */
    public static int maxColumn = gridCols - 1;

    public static int originY = 0;
    public static int bottomBound = 9;
    /**
     * Computed once as 19 - 1 = 18, the last valid row index of grid. It does not follow later
     * changes to gridRows.
     */
    public static int maxRow = gridRows - 1;

    public static int lockDelay = 9;

    public static int hintCount = 3;
    public static int comboSteps = 4;

    public static int tierAlpha = 5;
    public static int tierBeta = 5;
    public static int tierGamma = 5;
    public static int tierDelta = 6;
    public static int tierEpsilon = 6;
    public static int tierZeta = 7;
    public static int tierEta = 7;
    public static int tierTheta = 7;
    public static int tierIota = 8;
    public static int tierKappa = 8;

    public static int maxPoints = 180;
    public static int roundLimit = 10;
    public static int penaltyStep = 4;
    public static int bonusStep = 3;

    public static int baseScore = 0;
    public static int baseLevel = 0;
    public static int minOffset = -4;

    /**
     * The HUD score bar fields below are plain pixel positions and sizes.
     */
    public static int scoreBarMax = 50;
    public static int scoreBarX = 4;
    public static int scoreBarY = 6;
    public static int scoreBarHeight = 8;
    public static int hudTextY = 3;
    public static int timerTextX = 100;
    public static int livesBoxX = 150;
    public static int livesBoxWidth = 20;
}
