/*
 * Runs one maze-chase level screen on a MIDP canvas. render draws whatever CommonData.state
 * selects and then calls updateLevel, so gameplay advances once per painted frame; handleKey turns
 * key codes into state changes, menu moves and movement requests. While CommonData.loading is set,
 * render instead draws a progress bar and calls loadStateImages one step per frame until the bar
 * is full, then switches to state 5. A level is built in a fixed order by startLevel:
 * loadStateImages, initLevelState, then loadLevel, which copies a tile map into
 * GameConstants.grid, calls restartLevel and places the enemies. The player moves cell by cell on
 * that grid and scrolls the view; collected enemies later become chasers steered by findPath and
 * moveEnemy, and the goal cell ends the level once score reaches targetScore. Most shared state
 * lives in static CommonData, MenuScreen and GameLogic fields, which this class reads and writes
 * directly.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The enemies array has GameConstants.maxSpawn slots, and every loop over it reads slot fields
 * without a null check, so initEnemy must have filled each slot before updateLevel, drawMap or
 * releaseStateImages(4) runs.
 */
public final class GameScreen extends BaseCanvas {

    /**
     * GameLogic.instance, taken once in the constructor; it supplies sound cues, messages and the
     * scrolling text panel used on menu page 2 and in state 3.
     */
    private GameLogic logic;
    /**
     * Static, so one MenuScreen is shared by every GameScreen; loadImages creates it and
     * releaseImages drops it when the screen is not merely hidden, after which states 2 and page
     * changes would have no menu to draw or fill.
     */
    private static MenuScreen menuScreen;
    private CommonData commonData;
    /**
     * Static index of the menu page shown in state 2; render draws the map behind pages 1 and 3
     * only, and handleKey sends up and down keys to the text panel on page 2.
     */
    private static int currentPage;
    /**
     * Set once the loading screen has cleared the high scores at loadProgress 10, so that step
     * runs only once per load; it is cleared again when a new game or resumed load starts from
     * state 15.
     */
    private boolean hudCleared;
    private Player player = new Player();
    private OnlineScores onlineScores;
    /**
     * Player animation, rebuilt in placePlayer from one of two resource pairs chosen by level
     * parity; its sequences' frameCount and offset values drive frame wrapping in updateLevel and
     * position corrections in setPlayerDirection.
     */
    private Animation playerSprite;
    /**
     * Default enemy animation, built at loading step 3; any enemy whose owner is null is measured
     * and drawn with this one instead.
     */
    private Animation enemySprite;
    /**
     * Static status-bar image kept across instances; besides being drawn, its height decides
     * mapOffsetY in initLevelState.
     */
    private static Image hudImage;
    /**
     * Horizontal strip of square tiles: initLevelState takes the cell size from its height, and
     * drawMap cuts tile value v from x = (v - 1) * tileWidth at y 0.
     */
    private Image tilesImage;
    private Image pickupImage;
    private Image winImage;
    private Image gameOverImage;
    /**
     * Goal cell. goalCol is compared with playerCol, the grid's first index, and drawn at goalCol
     * * cellHeight; goalRow is compared with playerRow, the second index, and drawn at goalRow *
     * cellWidth.
     */
    private int goalCol;
    private int goalRow;
    /**
     * Start cell, copied into playerCol and playerRow by placePlayer and also used there to choose
     * the initial scroll.
     */
    private int startCol;
    private int startRow;
    /**
     * The two tunnel ends, target and exit, each given in the grid's first index then second
     * index; the player and chasers standing at or stepping out of one end are moved to the other.
     */
    private int targetCol;
    private int targetRow;
    private int exitCol;
    private int exitRow;
    /**
     * Pixel size of one cell; initLevelState sets these equal to cellWidth and cellHeight, which
     * both come from the tile image height.
     */
    private int tileWidth;
    private int tileHeight;
    /**
     * Vertical pixel offset between the screen top and the map's first row: either the status-bar
     * height or, for a map shorter than the space left, enough to sit the map on the screen's
     * bottom edge.
     */
    private int mapOffsetY;
    /**
     * Copies of GameConstants.gridRows and gridCols made by initLevelState; mapRows bounds the
     * first grid index (playerCol, enemy row) and mapCols the second (playerRow, enemy col).
     */
    private int mapRows;
    private int mapCols;
    /**
     * Pixels moved per frame by the player and per step by chasers; initLevelState sets both to
     * GameConstants.bonusStep.
     */
    private int stepX;
    private int stepY;
    /**
     * Number of collected enemies needed before the goal ends the level; loadLevel sets it per
     * level and drawMap divides by it for the score bar.
     */
    private int targetScore;
    /**
     * Enemies collected in the current level; restartLevel zeroes it, while retryLevel after a
     * lost life keeps it.
     */
    private int score;
    /**
     * Countdown shown in the status bar; updateLevel lowers it once every 20 frames while the
     * player has a heading, and at zero a life is lost.
     */
    private int timeLeft;
    /**
     * Frames counted in state 4; drives the 20-frame timer tick and the goal blink in drawMap, and
     * is zeroed by restartLevel and retryLevel.
     */
    private int frameCounter;
    /**
     * Set by a tunnel jump so the player is not sent straight back; cleared by a new direction
     * request in handleKey or by standing on the cell beside either tunnel end.
     */
    private boolean justMoved;
    /**
     * Record whether the last step of each direction scrolled the map instead of moving the sprite
     * on screen; the move methods set one and clear its opposite.
     */
    private boolean movingUp;
    private boolean movingRight;
    private boolean movingDown;
    private boolean movingLeft;
    /**
     * Stays false until restartLevel runs; until then updateLevel skips animation, enemies and
     * collisions, and drawMap skips the sprites and the status bar.
     */
    private boolean animating;
    /**
     * One slot per possible enemy; placeEnemy marks slots without a spawn cell as not solid, which
     * keeps them out of updates and drawing.
     */
    private Enemy[] enemies = new Enemy[GameConstants.maxSpawn];
    /**
     * Only initLevelState resets this to startLives, and only startLevel runs that; moving on to
     * the next level through state 18 calls loadLevel alone, so the count carries over.
     */
    private int lives = GameConstants.startLives;
    /**
     * Set when a chaser touches the player; stops player movement and further collision checks
     * until the death animation wraps and state 22 is reached, and retryLevel or restartLevel
     * clear it.
     */
    private boolean caught;
    /**
     * Player cell. playerCol is the grid's first index and changes with vertical moves and worldY;
     * playerRow is the second index and changes with horizontal moves and worldX.
     */
    private int playerCol;
    private int playerRow;
    /**
     * Map scroll in pixels, kept at zero or below by the clamps in placePlayer and the move
     * methods; drawing adds it to world positions to get screen positions.
     */
    private int scrollX;
    private int scrollY;
    /**
     * True while the player sits on a cell boundary, so handleKey may accept a new heading at
     * once; the move methods clear it whenever a step leaves the player inside the same cell.
     */
    private boolean needsRefresh = true;
    /**
     * Points added to levelScore when a collected enemy starts its countdown; loadLevel sets it to
     * (level + 1) * 1000.
     */
    private int enemyBonus;
    /**
     * Cell size taken from the tile image height for both axes; placePlayer uses these for
     * scrolling, drawMap for the goal image.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Loading percentage drawn by render, derived from CommonData.loadProgress and capped at 100.
     */
    private int progress;

    /**
     * Binds to the shared CommonData and GameLogic objects and puts the game in state 4; no images
     * are loaded until loadImages and the loading screen run.
     */
    public GameScreen() {
        commonData = (CommonData) BaseCanvas.sharedData;
        GameConfig.useFixedStep = true;
        CommonData.state = 4;
        logic = GameLogic.instance;
    }

    /**
     * Loads the images a state needs, each only while its field is still null, so render can call
     * it on every frame of states 20 and 24 without reloading. step is read only for state 4,
     * where the loading screen passes loadProgress: step 1 loads the pickup image and step 3
     * builds the default enemy animation. States 10 and 15 load the tile strip and status bar that
     * initLevelState reads, so one of them must have been passed before a level is built.
     */
    private void loadStateImages(int step, int state) {
        switch (state) {
            case 2:
                // State 2 only needs the menu fonts; returning here skips the other cases.
                MenuScreen.loadFonts();
                return;
            case 4:
                switch (step) {
                    case 1:
                        if (pickupImage == null) {
                            pickupImage = ImageLoader.loadImage(20480);
                        }
                        return;
                    case 3:
                        if (enemySprite == null) {
                            enemySprite = new Animation();
                            int[] frames = {18433};
                            enemySprite.setFrames(frames);
                            enemySprite.load(18432);
                        }
                        return;
                    default:
                        return;
                }
            case 10:
            case 15:
                if (tilesImage == null) {
                    tilesImage = ImageLoader.loadImage(29696);
                }
                if (hudImage == null) {
                    hudImage = ImageLoader.loadImage(16384);
                }
                break;
            case 20:
                if (winImage == null) {
                    winImage = ImageLoader.loadImage(22528);
                }
                break;
            case 24:
                if (gameOverImage == null) {
                    gameOverImage = ImageLoader.loadImage(21504);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drops the references a state holds so they can be collected. State 4 also releases both
     * animations and clears every enemy's owner, so it needs every slot filled by initEnemy; state
     * 2 returns the menu image through menuScreen, which must still exist.
     */
    private void releaseStateImages(int state) {
        switch (state) {
            case 2:
                menuScreen.releaseImage();
                return;
            case 4:
                if (pickupImage != null) {
                    pickupImage = null;
                }
                if (enemySprite != null) {
                    enemySprite.release();
                    enemySprite = null;
                }
                // Chasers own their animation, built in updateEnemy, so each slot's owner is
                // cleared along with the shared ones.
                for (int i = 0; i < GameConstants.maxSpawn; i++) {
                    if (enemies[i].owner != null) {
                        enemies[i].owner = null;
                    }
                }
                if (playerSprite != null) {
                    playerSprite.release();
                    playerSprite = null;
                }
                break;
            case 20:
                if (winImage != null) {
                    winImage = null;
                }
                break;
            case 24:
                if (gameOverImage != null) {
                    gameOverImage = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws one frame and, when not loading, advances gameplay by calling updateLevel after
     * drawing, so game speed follows the paint rate. The timer is updated before anything is
     * drawn. Several states reuse drawMap as a backdrop and lay a centred text box over it with
     * the same layout formula.
     */
    public final void render(Graphics graphics) {
        if (!CommonData.loading) {
            CommonData.timer.update();
            switch (CommonData.state) {
                case 1:
                    drawMap(graphics);
                    break;
                case 2:
                    if (currentPage == 1 || currentPage == 3) {
                        drawMap(graphics);
                    }
                    menuScreen.paintMenu(graphics, currentPage);
                    break;
                // A title at the top over the scrolling text panel, which begins 8 pixels below
                // the title's line; the clip is reset afterwards because the panel may narrow it.
                case 3: {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                    String title = GameLogic.texts.get(16);
                    GameLogic.renderer.setFont(GameLogic.titleFont);
                    GameLogic.renderer.draw(graphics, title, CommonData.screenWidth >> 1, 8, 17);
                    logic.panel.draw(graphics, 8 + CommonData.fontUnit + 8, true);
                    graphics.setClip(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                    CommonData.drawSoftKeys(60, -1, graphics);
                    break;
                }
                // Clips to a rectangle half as wide as cornerImage at the bottom-left and draws
                // the image shifted left by half its width, so only its right half shows: with a
                // 40-pixel-wide image the clip spans x 2 to 22 and the image x -18 to 22.
                case 4:
                    drawMap(graphics);
                    graphics.setClip(2, CommonData.screenHeight - CommonData.cornerImage.getHeight() - 2,
                            CommonData.cornerImage.getWidth() >> 1, CommonData.cornerImage.getHeight());
                    SpriteDrawer.drawImage(graphics, CommonData.cornerImage, -(CommonData.cornerImage.getWidth() >> 1) + 2,
                            CommonData.screenHeight - 2, 36);
                    break;
                case 5: {
                    // Level intro: cues stop, and the text shows "LEVEL n" with n one above the
                    // zero-based CommonData.level, then texts 73 and 74 around targetScore.
                    logic.stopCue();
                    drawMap(graphics);
                    String text = new StringBuffer("LEVEL ").append(CommonData.level + 1).append("\n")
                            .append(GameLogic.texts.get(73)).append(" ").append(targetScore).append(" ")
                            .append(GameLogic.texts.get(74)).toString();
                    GameLogic.textBounds.layout(GameLogic.renderer, text, CommonData.screenWidth - (MenuScreen.iconOffset << 1));
                    GameLogic.renderer.setFont(GameLogic.font);
                    // Box height is twice the text height, taken as the width of "A" times the
                    // line count, plus iconOffset above and below; menuX receives the box's
                    // vertical centre position. With "A" 6 wide, 2 lines, iconOffset 4 and a
                    // 208-pixel screen: lineHeight 32, menuX (208 - 32) / 2 = 88, box from y 84,
                    // text at 88 + (32 - 12) / 4 = 93. These static MenuScreen fields are shared
                    // with the menu, so they keep whichever box was laid out last.
                    MenuScreen.lineHeight = (GameLogic.renderer.width("A") * GameLogic.textBounds.lineCount() << 1) + (MenuScreen.iconOffset << 1);
                    MenuScreen.menuX = CommonData.screenHeight - MenuScreen.lineHeight >> 1;
                    CommonData.fillBox(graphics, 0, MenuScreen.menuX - MenuScreen.iconOffset, CommonData.screenWidth, MenuScreen.lineHeight);
                    GameLogic.textBounds.draw(graphics, MenuScreen.iconOffset, MenuScreen.menuX + (MenuScreen.lineHeight - GameLogic.renderer.width("A") * GameLogic.textBounds.lineCount() >> 2), 17);
                    CommonData.drawSoftKeys(67, -1, graphics);
                    break;
                }
                // Score entry screen: the high-score view is refreshed before every draw.
                case 7:
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                    CommonData.highScores.refresh();
                    CommonData.highScores.draw(graphics);
                    break;
                case 9:
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                    CommonData.highScores.draw(graphics, CommonData.state);
                    break;
                // Message 6 centred just above the middle of a cleared screen.
                case 11:
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                    GameLogic.renderer.draw(graphics, logic.getMessage(6), CommonData.screenWidth >> 1,
                            (CommonData.screenHeight >> 1) - 10, 17);
                    graphics.setClip(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                    CommonData.drawSoftKeys(2, 3, graphics);
                    break;
                case 12:
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                    onlineScores.render(graphics);
                    break;
                case 15:
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                    drawMessage(graphics, GameLogic.texts.get(12));
                    break;
                // Text 65 is wrapped to the full screen width and centred horizontally from its
                // measured width, starting two character widths above the middle.
                case 16: {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                    GameLogic.renderer.setFont(GameLogic.font);
                    GameLogic.textBounds.layout(GameLogic.renderer, GameLogic.texts.get(65), CommonData.screenWidth);
                    int lineGap = GameLogic.renderer.width("A") << 1;
                    int top = (CommonData.screenHeight >> 1) - lineGap;
                    GameLogic.textBounds.draw(graphics, CommonData.screenWidth - GameLogic.textBounds.width() >> 1,
                            top + (GameLogic.renderer.width("R") >> 1), 17);
                    CommonData.drawSoftKeys(67, -1, graphics);
                    break;
                }
                case 17:
                    drawMap(graphics);
                    drawMessage(graphics, GameLogic.texts.get(61));
                    break;
                case 18:
                    drawStatusScreen(graphics);
                    CommonData.drawSoftKeys(41, -1, graphics);
                    break;
                // Loads the win image on first use; drawImageScreen needs it on the same frame.
                case 20:
                    loadStateImages(0, CommonData.state);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                    drawImageScreen(graphics);
                    CommonData.drawSoftKeys(41, -1, graphics);
                    break;
                // Shown when the goal is reached with score below targetScore; the same box as the
                // level intro without the level line.
                case 21: {
                    graphics.setColor(0);
                    drawMap(graphics);
                    String text = new StringBuffer(String.valueOf(GameLogic.texts.get(73))).append(" ").append(targetScore)
                            .append(" ").append(GameLogic.texts.get(74)).toString();
                    GameLogic.textBounds.layout(GameLogic.renderer, text, CommonData.screenWidth - (MenuScreen.iconOffset << 1));
                    GameLogic.renderer.setFont(GameLogic.font);
                    MenuScreen.lineHeight = (GameLogic.renderer.width("A") * GameLogic.textBounds.lineCount() << 1) + (MenuScreen.iconOffset << 1);
                    MenuScreen.menuX = CommonData.screenHeight - MenuScreen.lineHeight >> 1;
                    CommonData.fillBox(graphics, 0, MenuScreen.menuX - MenuScreen.iconOffset, CommonData.screenWidth, MenuScreen.lineHeight);
                    GameLogic.textBounds.draw(graphics, MenuScreen.iconOffset, MenuScreen.menuX + (MenuScreen.lineHeight - GameLogic.renderer.width("A") * GameLogic.textBounds.lineCount() >> 2), 17);
                    CommonData.drawSoftKeys(67, -1, graphics);
                    break;
                }
                case 22:
                    drawStatusScreen(graphics);
                    CommonData.drawSoftKeys(67, -1, graphics);
                    break;
                case 23:
                    drawStatusScreen(graphics);
                    CommonData.drawSoftKeys(67, -1, graphics);
                    break;
                case 24:
                    loadStateImages(0, CommonData.state);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
                    drawImageScreen(graphics);
                    CommonData.drawSoftKeys(41, -1, graphics);
                    break;
                default:
                    break;
            }
            // Gameplay runs after drawing on every non-loading frame; updateLevel acts only in
            // state 4.
            updateLevel();
            return;
        }

        // Loading screen with progress bar; resources are loaded one step per frame.
        graphics.setColor(0);
        graphics.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
        // loadProgress runs from 0 to 20, so progress is loadProgress * 5: at loadProgress 10 the
        // bar is half full, and the clamp stops it at 100.
        progress = CommonData.loadProgress * 100 / 20;
        if (progress >= 100) {
            progress = 100;
        }
        graphics.setColor(16777215);
        // screenWidth / 100 * 100 rounds the width down to whole hundreds before adding 4, so the
        // fill width progress * (barWidth / 100) scales in whole pixels. A 176-pixel screen gives
        // a 104-pixel bar filling 1 pixel per percent; a 240-pixel screen gives 204 and 2 pixels
        // per percent.
        int barWidth = CommonData.screenWidth / 100 * 100 + 4;
        int barY = CommonData.screenHeight - 30 - 10;
        // Three nested bars form an outline, an inner frame and the fill, each inset one pixel
        // further and two pixels narrower.
        int barX = CommonData.screenWidth - barWidth >> 1;
        graphics.setColor(4276545);
        SpriteDrawer.drawBar(graphics, barX, barY, barWidth, 15, 15, 15);
        graphics.setColor(16777215);
        SpriteDrawer.drawBar(graphics, barX + 1, barY + 1, barWidth - 2, 13, 13, 13);
        graphics.setColor(16104216);
        SpriteDrawer.drawBar(graphics, barX + 2, barY + 2, progress * (barWidth / 100), 11, 11, 11);
        // One step per frame; once full the loader hands over to state 5 and zeroes loadProgress,
        // so the loadStateImages call below then sees step 0 and loads nothing.
        if (progress < 100) {
            CommonData.loadProgress++;
        } else {
            CommonData.state = 5;
            CommonData.loading = false;
            CommonData.loadProgress = 0;
        }

        loadStateImages(CommonData.loadProgress, 4);
        // Halfway through the load the stored and current high scores are cleared, once per load
        // thanks to hudCleared.
        if (CommonData.loadProgress == 10 && !hudCleared) {
            HighScores.clearAll();
            CommonData.highScores.reset();
            hudCleared = true;
        }
    }

    /**
     * On a fresh show, builds the online-score and menu objects, prepares menu page 0 and starts a
     * level, unless state is 15, where the level is started later by a confirm key in handleKey.
     * On a resume during play (state 4) it loads the menu fonts and switches to state 2, so the
     * game comes back on the pause menu.
     */
    public final void loadImages(boolean resumed) {
        if (!resumed) {
            onlineScores = new OnlineScores(commonData);
            (menuScreen = new MenuScreen(commonData)).allocate(8, 4);
            enterStage(0, true);
            CommonData.loadProgress = 0;
            logic.stopCue();
            if (CommonData.state != 15) {
                startLevel();
                return;
            }
        } else if (CommonData.state == 4) {
            MenuScreen.loadFonts();
            CommonData.state = 2;
        }
    }

    /**
     * Order matters: images for the current state first, then initLevelState, which reads
     * tilesImage and hudImage and sets mapRows and mapCols, then loadLevel, which copies the map
     * with those sizes and places the player and enemies.
     */
    private void startLevel() {
        System.out.println(new StringBuffer("RRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR")
                .append(CommonData.state).toString());
        loadStateImages(1, CommonData.state);
        initLevelState();
        loadLevel();
    }

    /**
     * When the screen is only hidden, the menu and online-score objects are kept so a resume can
     * use them.
     */
    public final void releaseImages(boolean hidden) {
        if (!hidden) {
            if (menuScreen != null) {
                menuScreen = null;
            }
            if (onlineScores != null) {
                onlineScores = null;
            }
        }
    }

    /**
     * Switches menuScreen to a page and fills its entries; page -1 is treated as page 0 with a
     * reset. Resetting clears the page's saved selection, which handleKey asks for only when the
     * page changes. Page 0 lists four items with CommonData.soundLabel in the second slot, page 2
     * loads three help texts into the scrolling panel, and page 3 lays out a message box.
     */
    private void enterStage(int page, boolean reset) {
        GameLogic.renderer.setFont(GameLogic.font);
        if (page == -1) {
            page = 0;
            currentPage = 0;
            reset = true;
        }

        int previousPage = currentPage;
        currentPage = page;
        menuScreen.visibleCount = 4;
        menuScreen.mode = 0;
        if (reset) {
            menuScreen.entries[page].reset();
        }

        menuScreen.computeLayout(5);
        switch (page) {
            case 0: {
                int[] items = {21, CommonData.soundLabel, 16, 22};
                int[] icons = {-1, 0, 2, 3};
                int count = items.length;
                menuScreen.setEntry(page, items, icons, -1, -1, count, -1, -1, 0, -1);
                menuScreen.scrollTo(page, items, count);
                return;
            }
            case 2: {
                // Lines that fit on the help page: screen height less 16 over the font unit plus a
                // quarter of it; a 208-pixel screen with fontUnit 12 gives 192 / 15 = 12 lines.
                int visibleLines = (CommonData.screenHeight - 16) / (CommonData.fontUnit + (CommonData.fontUnit >> 2));
                String text = GameLogic.texts.get(26);
                text = new StringBuffer(String.valueOf(text)).append("\n\n").append(GameLogic.texts.get(27)).toString();
                text = new StringBuffer(String.valueOf(text)).append("\n\n").append(GameLogic.texts.get(28)).toString();
                logic.panel.setText(text, visibleLines, false);
                menuScreen.setEntry(page, null, null, 16, -1, 0, -1, 0, -1, 1);
                break;
            }
            case 3:
                // Same box layout as render's message boxes, but wrapped to screenWidth - 4 *
                // iconOffset + 10; the page's position is left in MenuScreen.lineHeight and menuX
                // for paintMenu.
                GameLogic.textBounds.layout(GameLogic.renderer, GameLogic.texts.get(48), CommonData.screenWidth - (MenuScreen.iconOffset << 2) + 10);
                GameLogic.renderer.setFont(GameLogic.font);
                MenuScreen.lineHeight = (GameLogic.renderer.width("A") * GameLogic.textBounds.lineCount() << 1) + (MenuScreen.iconOffset << 1);
                MenuScreen.menuX = CommonData.screenHeight - MenuScreen.lineHeight >> 1;
                menuScreen.setEntry(page, null, null, -1, -1, 0, -1, 0, 2, 3);
                return;
            default:
                break;
        }
    }

    /**
     * Ignored while loading. State 2 is handled entirely by the first switch and state 7 by the
     * keypad remap; in state 4 the direction keys set a heading and then also pass through the
     * shared switch at the end, where only key 27 acts.
     */
    public final void handleKey(int key) {
        if (CommonData.loading) {
            return;
        }
        switch (CommonData.state) {
            case 2:
                switch (key) {
                    case 1:
                    case 18:
                        // Page 2 is the scrolling help text, so up and down scroll the panel
                        // instead of moving the selection.
                        if (currentPage == 2) {
                            logic.panel.scroll(true);
                            return;
                        }
                        menuScreen.moveUp(currentPage);
                        return;
                    case 6:
                    case 24:
                        if (currentPage == 2) {
                            logic.panel.scroll(false);
                            return;
                        }
                        menuScreen.moveDown(currentPage);
                        return;
                    case 21:
                    case 27: {
                        // Marks a choice that leaves the menu, so the page change below is skipped
                        // for it.
                        boolean handled = false;
                        switch (currentPage) {
                            case 0:
                                // Item ids -1 and -2 carry no action on this page.
                                if (menuScreen.items[menuScreen.entries[currentPage].selected].itemId != -1
                                        && menuScreen.items[menuScreen.entries[currentPage].selected].itemId != -2) {
                                    switch (menuScreen.items[menuScreen.entries[currentPage].selected].itemId) {
                                        // 10 and 11 are the two values of the sound entry:
                                        // choosing one stores the other as the label and switches
                                        // sound, and turning sound on plays cue 4 at once.
                                        case 10:
                                            CommonData.soundLabel = 11;
                                            GameLogic.soundOn = false;
                                            logic.stopCue();
                                            break;
                                        case 11:
                                            CommonData.soundLabel = 10;
                                            GameLogic.soundOn = true;
                                            logic.stopCue();
                                            logic.playCue((byte) 4);
                                            break;
                                        // Resume: the timer is reset so the paused time does not
                                        // count, the menu image is freed and play continues in
                                        // state 4.
                                        case 21:
                                            handled = true;
                                            CommonData.timer.reset();
                                            menuScreen.releaseImage();
                                            CommonData.state = 4;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            case 3:
                                // key can only be 21 or 27 here, so only 27 leaves for the main
                                // menu and frees the play and menu images; 21 returns and stays on
                                // page 3.
                                if (key != 8 && key != 21) {
                                    MainCanvas.currentState = 0;
                                    CommonData.selectedItem = 0;
                                    BaseCanvas.navigate(1, true);
                                    releaseStateImages(4);
                                    releaseStateImages(2);
                                    break;
                                }
                                return;
                            default:
                                break;
                        }
                        // Follows the selected item's link, resetting the target page's selection
                        // only when it differs from the current page.
                        if (!handled && menuScreen.hasAction(currentPage)) {
                            int nextPage = menuScreen.getIconId(currentPage);
                            enterStage(nextPage, nextPage != currentPage);
                        }
                        return;
                    }
                    // Back: goes to the page's back target without resetting its selection.
                    case 29:
                        if (menuScreen.hasTarget(currentPage)) {
                            enterStage(menuScreen.getTargetId(currentPage), false);
                        }
                        return;
                    default:
                        return;
                }
            default:
                break;
        }

        if (CommonData.state == 7) {
            // Map keypad keys to the characters expected by the score entry.
            switch (key) {
                // Leaves score entry for the main menu and frees the play images.
                case 29:
                    MainCanvas.currentState = 0;
                    CommonData.selectedItem = 0;
                    releaseStateImages(4);
                    BaseCanvas.navigate(1, true);
                    return;
                // Keys 16 to 25 become the character codes of '0' to '9' (key + 32); key 3 becomes
                // '#' and marks the score entry as pressed.
                case 16:
                    key = 48;
                    break;
                case 17:
                    key = 49;
                    break;
                case 18:
                    key = 50;
                    break;
                case 19:
                    key = 51;
                    break;
                case 20:
                    key = 52;
                    break;
                case 21:
                    key = 53;
                    break;
                case 22:
                    key = 54;
                    break;
                case 23:
                    key = 55;
                    break;
                case 24:
                    key = 56;
                    break;
                case 25:
                    key = 57;
                    break;
                case 3:
                    key = 35;
                    CommonData.highScores.pressed = true;
                    break;
                default:
                    break;
            }
            CommonData.highScores.handleKey(key);
            return;
        }

        // The pressed heading is always stored in direction, but nextDirection changes only when
        // the player is on a cell boundary (needsRefresh) and the neighbouring cell is walkable;
        // otherwise chooseTurn applies the stored heading at the next boundary. Headings 1 and 0
        // lower and raise playerCol, the first grid index; 3 and 2 lower and raise playerRow.
        if (CommonData.state == 4) {
            switch (key) {
                case 1:
                case 18:
                    player.direction = 1;
                    if (playerCol > 0 && needsRefresh && isWalkable(playerCol - 1, playerRow)) {
                        player.nextDirection = 1;
                        justMoved = false;
                    }
                    break;
                case 2:
                case 20:
                    player.direction = 3;
                    if (playerRow > 0 && needsRefresh && isWalkable(playerCol, playerRow - 1)) {
                        player.nextDirection = 3;
                        justMoved = false;
                    }
                    break;
                case 5:
                case 22:
                    player.direction = 2;
                    if (playerRow < GameConstants.gridCols - 1 && needsRefresh && isWalkable(playerCol, playerRow + 1)) {
                        player.nextDirection = 2;
                        justMoved = false;
                    }
                    break;
                case 6:
                case 24:
                    player.direction = 0;
                    if (playerCol <= mapRows && needsRefresh && isWalkable(playerCol + 1, playerRow)) {
                        player.nextDirection = 0;
                        justMoved = false;
                    }
                    break;
                default:
                    break;
            }
        }

        // Keys shared by several states; the direction keys of state 4 arrive here too but only
        // scroll the panel in state 3.
        switch (key) {
            case 1:
            case 18:
                if (CommonData.state == 3) {
                    logic.panel.scroll(true);
                    return;
                }
                break;
            case 6:
            case 24:
                if (CommonData.state == 3) {
                    logic.panel.scroll(false);
                }
                break;
            case 8:
            case 21:
            case 27:
                switch (CommonData.state) {
                    case 3:
                        CommonData.state = 4;
                        return;
                    case 4:
                        // Only key 27 pauses: menu page 0 is rebuilt with a reset selection and
                        // its fonts are loaded.
                        if (key == 27) {
                            enterStage(0, true);
                            CommonData.state = 2;
                            loadStateImages(0, CommonData.state);
                            return;
                        }
                        break;
                    // Leaves the level intro and starts play.
                    case 5:
                        CommonData.state = 4;
                        return;
                    case 8:
                        return;
                    case 11:
                        CommonData.pending = null;
                        // key is 8, 21 or 27 here, so only 27 opens the online score screen; every
                        // one of them drops the pending item.
                        if (key != 8 && key != 21) {
                            CommonData.state = 12;
                            OnlineScores.screenState = 12;
                            onlineScores.start();
                        }
                        return;
                    case 12:
                        return;
                    case 15:
                        // New game: level and scores are zeroed, the loading screen is turned back
                        // on, and startLevel builds level 0 while that screen loads the remaining
                        // images step by step.
                        if (key != 21 && key != 8) {
                            CommonData.quitting = false;
                            CommonData.level = 0;
                            CommonData.levelScore = 0L;
                            CommonData.totalScore = 0L;
                            CommonData.highScores.reset();
                            hudCleared = false;
                            CommonData.loading = true;
                            CommonData.loadProgress = 0;
                            startLevel();
                        }
                        return;
                    case 16:
                        CommonData.noticeShown = false;
                        CommonData.state = 7;
                        return;
                    case 17:
                        if (key != 21 && key != 8) {
                            break;
                        }
                        return;
                    case 18:
                        // Next level after the level-complete screen: CommonData.level was already
                        // raised in updateLevel, and loadLevel overwrites each cell it copies
                        // before the intro is shown.
                        for (int row = 0; row < mapRows; row++) {
                            for (int col = 0; col < mapCols; col++) {
                                GameConstants.grid[row][col] = -1;
                            }
                        }
                        loadLevel();
                        CommonData.state = 5;
                        return;
                    case 20:
                        // A positive total opens high-score entry; the win and play images are
                        // released in either case.
                        if (CommonData.totalScore > 0L) {
                            CommonData.highScores.showTotal(CommonData.totalScore);
                            CommonData.state = 7;
                        }
                        releaseStateImages(20);
                        releaseStateImages(4);
                        return;
                    case 21:
                        CommonData.state = 4;
                        return;
                    case 22:
                        // After a catch: with no lives left the level score is banked and the
                        // game-over screen follows, otherwise retryLevel restarts the attempt.
                        // Either way every enemy is unpaused, including the one that made the
                        // catch.
                        if (lives <= 0) {
                            CommonData.totalScore += CommonData.levelScore;
                            CommonData.state = 24;
                        } else {
                            retryLevel();
                        }
                        for (int i = 0; i < GameConstants.maxSpawn; i++) {
                            enemies[i].paused = false;
                        }
                        return;
                    case 23:
                        // After the timer ran out: the same choice, but no enemy was paused, so
                        // none is unpaused.
                        if (lives <= 0) {
                            CommonData.totalScore += CommonData.levelScore;
                            CommonData.state = 24;
                            return;
                        }
                        retryLevel();
                        return;
                    case 24:
                        // Game over: a positive total goes to high-score entry, otherwise straight
                        // back to the main menu.
                        if (CommonData.totalScore > 0L) {
                            CommonData.highScores.showTotal(CommonData.totalScore);
                            CommonData.state = 7;
                        } else {
                            MainCanvas.currentState = 0;
                            CommonData.selectedItem = 0;
                            BaseCanvas.navigate(1, true);
                        }
                        releaseStateImages(24);
                        releaseStateImages(4);
                        return;
                    default:
                        return;
                }
                break;
            case 29:
                switch (CommonData.state) {
                    case 3:
                        return;
                    case 5:
                        return;
                    case 8:
                        return;
                    // Leaving the online score screen clears its data and marks the main menu for
                    // redraw before navigating away.
                    case 9:
                        CommonData.widgetId = 0;
                        onlineScores.active = false;
                        onlineScores.data = null;
                        CommonData.menuDirty = true;
                        MainCanvas.currentState = 0;
                        CommonData.selectedItem = 0;
                        releaseStateImages(4);
                        BaseCanvas.navigate(1, true);
                        break;
                    case 11:
                        CommonData.pending = null;
                        MainCanvas.currentState = 0;
                        CommonData.selectedItem = 0;
                        releaseStateImages(4);
                        BaseCanvas.navigate(1, true);
                        return;
                    case 12:
                        CommonData.widgetId = 0;
                        onlineScores.active = false;
                        onlineScores.data = null;
                        CommonData.menuDirty = true;
                        MainCanvas.currentState = 0;
                        CommonData.selectedItem = 0;
                        releaseStateImages(4);
                        BaseCanvas.navigate(1, true);
                        return;
                    case 15:
                        // key is always 29 here, so the test passes and loading resumes without
                        // zeroing the level or scores, unlike the confirm keys.
                        if (key != 21 && key != 8) {
                            CommonData.quitting = false;
                            hudCleared = false;
                            CommonData.loading = true;
                            CommonData.loadProgress = 0;
                            startLevel();
                        }
                        return;
                    case 17:
                        // Quitting from this message drops the current level's score before
                        // returning to the main menu.
                        MainCanvas.currentState = 0;
                        CommonData.selectedItem = 0;
                        CommonData.levelScore = 0L;
                        releaseStateImages(4);
                        BaseCanvas.navigate(1, true);
                        return;
                    case 19:
                        CommonData.levelScore = 0L;
                        return;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    public final void update() {
        byte state = CommonData.state;
    }

    /**
     * Draws text in the same centred box as the level intro and adds soft keys 2 and 3; the box's
     * position is left in MenuScreen.lineHeight and menuX.
     */
    private void drawMessage(Graphics graphics, String text) {
        GameLogic.textBounds.layout(GameLogic.renderer, text, CommonData.screenWidth - (MenuScreen.iconOffset << 1));
        GameLogic.renderer.setFont(GameLogic.font);
        MenuScreen.lineHeight = (GameLogic.renderer.width("A") * GameLogic.textBounds.lineCount() << 1) + (MenuScreen.iconOffset << 1);
        MenuScreen.menuX = CommonData.screenHeight - MenuScreen.lineHeight >> 1;
        CommonData.fillBox(graphics, 0, MenuScreen.menuX - MenuScreen.iconOffset, CommonData.screenWidth, MenuScreen.lineHeight);
        GameLogic.textBounds.draw(graphics, MenuScreen.iconOffset, MenuScreen.menuX + (MenuScreen.lineHeight - GameLogic.renderer.width("A") * GameLogic.textBounds.lineCount() >> 2), 17);
        CommonData.drawSoftKeys(2, 3, graphics);
    }

    /**
     * Map backdrop plus a centred box whose text depends on state: 18 shows text 75 followed by
     * the total score, 22 and 23 show texts 76 and 77, and any other state gets an empty text.
     */
    private void drawStatusScreen(Graphics graphics) {
        String text = "";
        short screenWidth = CommonData.screenWidth;
        drawMap(graphics);
        switch (CommonData.state) {
            case 18:
                text = new StringBuffer(String.valueOf(GameLogic.texts.get(75))).append(" ").append(CommonData.totalScore).toString();
                break;
            case 22:
                text = GameLogic.texts.get(76);
                break;
            case 23:
                text = GameLogic.texts.get(77);
                break;
            default:
                break;
        }

        GameLogic.textBounds.layout(GameLogic.renderer, text, CommonData.screenWidth - (MenuScreen.iconOffset << 1));
        GameLogic.renderer.setFont(GameLogic.font);
        MenuScreen.lineHeight = (GameLogic.renderer.width("A") * GameLogic.textBounds.lineCount() << 1) + (MenuScreen.iconOffset << 1);
        MenuScreen.menuX = CommonData.screenHeight - MenuScreen.lineHeight >> 1;
        CommonData.fillBox(graphics, 0, MenuScreen.menuX - MenuScreen.iconOffset, CommonData.screenWidth, MenuScreen.lineHeight);
        GameLogic.textBounds.draw(graphics, MenuScreen.iconOffset, MenuScreen.menuX + (MenuScreen.lineHeight - GameLogic.renderer.width("A") * GameLogic.textBounds.lineCount() >> 2), 17);
    }

    /**
     * Centres the win or game-over image on screen; the image must already be loaded, which render
     * does on the same frame.
     */
    private void drawImageScreen(Graphics graphics) {
        switch (CommonData.state) {
            case 20:
                SpriteDrawer.drawImage(graphics, winImage, CommonData.screenWidth - winImage.getWidth() >> 1,
                        CommonData.screenHeight - winImage.getHeight() >> 1, 20);
                return;
            case 24:
                SpriteDrawer.drawImage(graphics, gameOverImage, CommonData.screenWidth - gameOverImage.getWidth() >> 1,
                        CommonData.screenHeight - gameOverImage.getHeight() >> 1, 20);
                break;
            default:
                break;
        }
    }

    /**
     * Runs each frame for a collected, unpaused enemy. Before hatching, speed alternates between 0
     * and 1 as age counts up, and drawMap skips speed 0, so the enemy shows on alternate frames.
     * When age first reaches 1 the level's bonus is added to levelScore. At age 50 it becomes a
     * chaser with speed 2 and its own animation, restarted at its home cell; age is reset and no
     * longer grows, so the bonus is paid only once.
     */
    private void updateEnemy(int index) {
        if (enemies[index].pickedUp) {
            if (!enemies[index].hatched) {
                enemies[index].speed = 0;
                enemies[index].age = enemies[index].age + 1;
                if (enemies[index].age % 2 == 0) {
                    enemies[index].speed = 1;
                }
            }

            if (enemies[index].age == 1) {
                CommonData.levelScore += (long) enemyBonus;
            }

            // The threshold is written here on every call; at one call per frame hatching takes 50
            // frames after collection.
            enemies[index].hatchAge = 50;
            if (enemies[index].age >= enemies[index].hatchAge) {
                // The enemy turns into a chaser with its own sprite.
                enemies[index].speed = 2;
                enemies[index].hatched = true;
                enemies[index].age = 0;
                enemies[index].owner = null;
                enemies[index].owner = new Animation();
                Animation sprite = enemies[index].owner;
                sprite.frames = new Frame[1];
                for (int i = 0; i < sprite.frames.length; i++) {
                    sprite.frames[i] = new Frame();
                }
                sprite.frames[0].setTile(19457);
                enemies[index].owner.load(19456);
                // targetY serves as the enemy's animation frame and restarts for the new
                // animation.
                enemies[index].targetY = 0;
                // The chaser's facing comes from the player's animation id modulo 3 and the
                // player's flip.
                setEnemyDirection(enemies[index], (byte) (player.animationId % 3), player.flipped);
                enemies[index].row = enemies[index].homeRow;
                enemies[index].col = enemies[index].homeCol;
                // The chaser is aligned to its cell's top-left corner, whereas placeEnemy centres
                // a waiting enemy in the cell.
                enemies[index].x = enemies[index].col * tileWidth;
                enemies[index].y = enemies[index].row * tileHeight;
                enemies[index].hit = false;
            }
        }
    }

    /**
     * A cell is walkable when its grid value exceeds GameConstants.roundLimit. The first argument
     * is the grid's first index; callers pass playerCol or an enemy's row there.
     */
    private static boolean isWalkable(int row, int col) {
        return GameConstants.grid[row][col] > GameConstants.roundLimit;
    }

    /**
     * Sum of the horizontal and vertical gaps: (10, 4) to (2, 7) gives 8 + 3 = 11.
     */
    private static int manhattanDistance(int x1, int y1, int x2, int y2) {
        return Math.abs(x1 - x2) + Math.abs(y1 - y2);
    }

    // Plans up to 20 steps towards the player, each step taking the neighbour
    // closest to the player; the directions are stored in the enemy's history.
    private void findPath(int row, int col, int index) {
        // Works on copies of the enemy's cell and pixel position; only the enemy's history array
        // is written. row and col use the same index order as isWalkable.
        int step = 0;
        int[] costs = new int[4];
        int pathX = enemies[index].x;
        int pathY = enemies[index].y;
        // Stops once the planned cell reaches the player's cell or after 20 planned steps.
        while ((playerCol != row || playerRow != col) && step < 20) {
            // count picks the next free slot in costs, so slot positions shift when an earlier
            // check is skipped: with row 0 both vertical checks are skipped and the rightward cost
            // lands in costs[0]. costs is created once, so slots not written in a step keep the
            // previous step's values.
            int count = 0;
            if (row > 0 && !enemies[index].hit) {
                if (row > 0 && row < mapRows - 1 && isWalkable(row - 1, col)) {
                    // Each neighbour is scored as the Manhattan distance from the player's world
                    // position to the current point nudged 6 pixels vertically or 10 horizontally;
                    // a blocked neighbour scores 200.
                    costs[0] = manhattanDistance(player.worldX, player.worldY, pathX, pathY - 6);
                    count++;
                } else {
                    costs[0] = 200;
                    count++;
                }
            }
            if (row > 0 && row < mapRows - 1 && !enemies[index].hit) {
                if (row < mapRows - 1 && isWalkable(row + 1, col)) {
                    costs[count] = manhattanDistance(player.worldX, player.worldY, pathX, pathY + 6);
                    count++;
                } else {
                    costs[count] = 200;
                    count++;
                }
            }
            if (col > 0 && col < mapCols - 1 && !enemies[index].hit) {
                if (col < mapCols - 1 && isWalkable(row, col + 1)) {
                    costs[count] = manhattanDistance(player.worldX, player.worldY, pathX + 10, pathY);
                    count++;
                } else {
                    costs[count] = 200;
                    count++;
                }
            }
            if (col > 0 && col < mapCols - 1 && !enemies[index].hit) {
                if (col > 0 && isWalkable(row, col - 1)) {
                    costs[count] = manhattanDistance(player.worldX, player.worldY, pathX - 10, pathY);
                } else {
                    costs[count] = 200;
                }
            }
            // Slots 0 to 3 map to history codes 1, 0, 2 and 3, and a code is written only for a
            // strict minimum, so on a tie history[step] keeps its earlier value. Example: player
            // at (100, 50), point at (60, 50) gives costs 46, 46, 30 and 50; slot 2 wins, history
            // 2 is stored and the point moves to col + 1.
            if (costs[0] < costs[1] && costs[0] < costs[2] && costs[0] < costs[3]) {
                enemies[index].history[step] = 1;
            } else if (costs[1] < costs[0] && costs[1] < costs[2] && costs[1] < costs[3]) {
                enemies[index].history[step] = 0;
            } else if (costs[2] < costs[0] && costs[2] < costs[1] && costs[2] < costs[3]) {
                enemies[index].history[step] = 2;
            } else if (costs[3] < costs[0] && costs[3] < costs[1] && costs[3] < costs[2]) {
                enemies[index].history[step] = 3;
            }
            // Advances the planned point one cell in the stored direction, refusing to leave the
            // grid.
            if (enemies[index].history[step] == 1 && row > 0) {
                row--;
                pathY -= tileHeight;
            } else if (enemies[index].history[step] == 0 && row < mapRows - 1) {
                row++;
                pathY += tileHeight;
            } else if (enemies[index].history[step] == 2 && col < mapCols - 1) {
                col++;
                pathX += tileWidth;
            } else if (enemies[index].history[step] == 3 && col > 0) {
                col--;
                pathX -= tileWidth;
            }
            if (++step > 20) {
                break;
            }
        }
    }

    /**
     * Moves a chaser one pixel step along its plan. health counts steps inside the current cell
     * and hit marks a cell in progress; after stepsPerTile steps the cell index changes and the
     * counters reset. Because timer then returns to 0 and updateLevel calls findPath again
     * whenever hit is false, each new cell comes from the first step of a fresh plan.
     */
    private void moveEnemy(int index) {
        // Pixel steps per cell: with cellWidth 12 and stepX 3 the enemy moves on four calls of 3
        // pixels each and changes cell on the fifth.
        int stepsPerTile = cellWidth / stepX;
        // At the start of a cell the heading is taken from the plan's first step.
        if (enemies[index].timer == 0 && !enemies[index].hit) {
            enemies[index].frame = enemies[index].history[enemies[index].timer];
        }

        // Frame codes match history codes: 1 lowers row, 0 raises it, 2 raises col and 3 lowers
        // it. A step happens only while the plan still agrees with the frame and the target cell
        // is walkable.
        if (enemies[index].frame == 1) {
            if (enemies[index].history[enemies[index].timer] == 1 && isWalkable(enemies[index].row - 1, enemies[index].col)) {
                if (enemies[index].health >= stepsPerTile) {
                    enemies[index].row = enemies[index].row - 1;
                } else {
                    if (enemies[index].y >= stepY) {
                        enemies[index].y = enemies[index].y - GameConstants.bonusStep;
                    }
                    setEnemyDirection(enemies[index], (byte) 1, false);
                }
            }
        } else if (enemies[index].frame == 0) {
            if (enemies[index].history[enemies[index].timer] == 0 && isWalkable(enemies[index].row + 1, enemies[index].col)) {
                if (enemies[index].health >= stepsPerTile) {
                    enemies[index].row = enemies[index].row + 1;
                } else {
                    if (enemies[index].y <= tileHeight * mapRows - stepY) {
                        enemies[index].y = enemies[index].y + GameConstants.bonusStep;
                    }
                    setEnemyDirection(enemies[index], (byte) 2, false);
                }
            }
        } else if (enemies[index].frame == 2) {
            // Horizontal steps also refuse to leave column mapCols - 2 going right or column 1
            // going left, so chasers never enter the outermost columns.
            if (enemies[index].history[enemies[index].timer] == 2 && isWalkable(enemies[index].row, enemies[index].col + 1)
                    && enemies[index].col != mapCols - 2) {
                if (enemies[index].health >= stepsPerTile) {
                    enemies[index].col = enemies[index].col + 1;
                } else {
                    if (enemies[index].x >= 0 && enemies[index].x <= tileWidth * mapCols) {
                        enemies[index].x = enemies[index].x + GameConstants.bonusStep;
                    }
                    setEnemyDirection(enemies[index], (byte) 0, false);
                }
            }
        } else if (enemies[index].frame == 3 && enemies[index].history[enemies[index].timer] == 3
                && isWalkable(enemies[index].row, enemies[index].col - 1) && enemies[index].col != 1) {
            if (enemies[index].health >= stepsPerTile) {
                enemies[index].col = enemies[index].col - 1;
            } else {
                if (enemies[index].x >= 0 && enemies[index].x <= tileWidth * mapCols) {
                    enemies[index].x = enemies[index].x - GameConstants.bonusStep;
                }
                setEnemyDirection(enemies[index], (byte) 0, true);
            }
        }

        // A finished cell clears hit and health and reads the next heading; otherwise one more
        // pixel step is counted and the cell stays in progress.
        if (enemies[index].health >= stepsPerTile) {
            enemies[index].timer++;
            enemies[index].hit = false;
            enemies[index].health = 0;
            enemies[index].frame = enemies[index].history[enemies[index].timer];
        } else {
            enemies[index].health++;
            enemies[index].hit = true;
        }

        // Tunnel between the two exits.
        if (enemies[index].row == exitRow && enemies[index].col == exitCol && !enemies[index].active && enemies[index].targetX >= 10) {
            enemies[index].targetX = 0;
            enemies[index].active = true;
            enemies[index].row = targetRow;
            enemies[index].col = targetCol;
            enemies[index].x = enemies[index].col * tileWidth;
            enemies[index].y = enemies[index].row * tileHeight;
        } else if (enemies[index].row == targetRow && enemies[index].col == targetCol && !enemies[index].active && enemies[index].targetX >= 10) {
            enemies[index].targetX = 0;
            enemies[index].active = true;
            enemies[index].row = exitRow;
            enemies[index].col = exitCol;
            enemies[index].x = enemies[index].col * tileWidth;
            enemies[index].y = enemies[index].row * tileHeight;
        }

        // Counts this call towards the jump delay.
        enemies[index].targetX++;
        // Once a cell is finished, timer returns to 0 so the next plan is read from its first
        // step.
        if (!enemies[index].hit) {
            enemies[index].timer = 0;
        }
    }

    /**
     * Returns 0 unless a corner of the first rectangle lies within the second, otherwise a code
     * from 1 to 8 chosen by how the edges compare. Example: (0, 0, 10, 10) against (5, 5, 10, 10):
     * the corner (10, 10) lies inside, and since x2 > x1, bottom2 > bottom1 and y2 > y1 the result
     * is 4; identical rectangles give 7. updateLevel only tests the result for non-zero.
     */
    private static byte collisionSide(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        int right1 = x1 + width1;
        int right2 = x2 + width2;
        int bottom1 = y1 + height1;
        int bottom2 = y2 + height2;
        return (byte) ((x1 >= x2 && x1 < right2 && y1 >= y2 && y1 < bottom2
                || right1 > x2 && right1 < right2 && y1 >= y2 && y1 < bottom2
                || right1 > x2 && right1 < right2 && bottom1 > y2 && bottom1 < bottom2
                || x1 >= x2 && x1 < right2 && bottom1 > y2 && bottom1 < bottom2)
                ? (right2 > right1 && bottom2 < bottom1 && y2 < y1 ? 1
                : (x2 < x1 && bottom2 < bottom1 && y2 < y1 ? 2
                : (right2 < right1 && bottom2 > bottom1 && y2 > y1 ? 3
                : (x2 > x1 && bottom2 > bottom1 && y2 > y1 ? 4
                : (x2 > x1 ? 7
                : (right2 < right1 ? 8
                : (y2 > y1 ? 5
                : (y2 < y1 ? 6 : 7))))))))
                : 0);
    }

    /**
     * Called each time the player enters a new cell: it marks the player as aligned and, if the
     * neighbour in the stored heading is walkable, makes that heading the walking direction, so a
     * turn pressed early takes effect at the first open cell. When that neighbour is blocked,
     * nextDirection is left as it was.
     */
    private void chooseTurn() {
        needsRefresh = true;
        if (player.direction == 2) {
            if (playerRow < mapCols - 1 && isWalkable(playerCol, playerRow + 1)) {
                player.nextDirection = player.direction;
            }
        } else if (player.direction == 3) {
            if (playerRow > 0 && isWalkable(playerCol, playerRow - 1)) {
                player.nextDirection = player.direction;
            }
        } else if (player.direction == 1) {
            if (playerCol > 0 && isWalkable(playerCol - 1, playerRow)) {
                player.nextDirection = player.direction;
            }
        } else if (player.direction == 0 && playerCol < mapRows && isWalkable(playerCol + 1, playerRow)) {
            player.nextDirection = player.direction;
        }
    }

    /**
     * Steps the player stepX pixels towards a larger playerRow. The map scrolls instead of the
     * sprite once the player is within penaltyStep cells of the view's right edge and map remains
     * to the right; otherwise screenX moves. worldX always advances, and crossing into the next
     * cell raises playerRow and calls chooseTurn.
     */
    private void moveRight() {
        if (playerRow < mapCols - 1) {
            // Example with scrollX 0, stepX 3, a 176-pixel screen and tileWidth 12: (3 + 176) / 12
            // = 14, so with penaltyStep 4 scrolling starts at playerRow 10.
            if (playerRow >= (-(scrollX - stepX) + CommonData.screenWidth) / tileWidth - GameConstants.penaltyStep
                    && -scrollX <= mapCols * tileWidth - (CommonData.screenWidth + stepX)) {
                movingRight = true;
                movingLeft = false;
                scrollX -= stepX;
            } else {
                movingRight = false;
            }

            if (movingRight) {
                player.worldX = player.worldX + stepX;
                // Still inside the current cell, so not aligned: with tileWidth 12 and playerRow
                // 2, worldX 27 to 33 stays in cell 2, while 36 moves the player to cell 3.
                if (player.worldX >= playerRow * tileWidth && player.worldX < playerRow * tileWidth + tileWidth) {
                    needsRefresh = false;
                } else {
                    playerRow++;
                    chooseTurn();
                }
            } else {
                player.screenX = player.screenX + stepX;
                player.worldX = player.worldX + stepX;
                if (player.worldX >= playerRow * tileWidth && player.worldX < playerRow * tileWidth + tileWidth) {
                    needsRefresh = false;
                } else {
                    playerRow++;
                    chooseTurn();
                }
            }

            // Animation 3 without flip is what the goal test in updateLevel requires, so the goal
            // is reached only by a rightward step.
            setPlayerDirection(player, (byte) 3, false);
        }
    }

    /**
     * Mirror of moveRight: scrolls when the player is within penaltyStep cells of the view's left
     * edge and the map is scrolled by at least stepX, and uses the sprite's far edge, worldX +
     * tileWidth, to decide when a new cell is entered.
     */
    private void moveLeft() {
        if (playerRow > 0) {
            if (playerRow <= -(scrollX + stepX) / tileWidth + GameConstants.penaltyStep && -scrollX >= stepX) {
                movingLeft = true;
                movingRight = false;
                scrollX += stepX;
            } else {
                movingLeft = false;
            }

            if (movingLeft) {
                player.worldX = player.worldX - stepX;
                // Example with tileWidth 12 and playerRow 3: at worldX 25 the edge 37 is still in
                // cell 3; at worldX 24 the edge is 36 and playerRow becomes 2.
                if (player.worldX + tileWidth > playerRow * tileWidth && player.worldX + tileWidth <= playerRow * tileWidth + tileWidth) {
                    needsRefresh = false;
                } else {
                    playerRow--;
                    chooseTurn();
                }
            } else {
                player.screenX = player.screenX - stepX;
                player.worldX = player.worldX - stepX;
                if (player.worldX + tileWidth > playerRow * tileWidth && player.worldX + tileWidth <= playerRow * tileWidth + tileWidth) {
                    needsRefresh = false;
                } else {
                    playerRow--;
                    chooseTurn();
                }
            }

            setPlayerDirection(player, (byte) 3, true);
        }
    }

    /**
     * Vertical mirror on playerCol, worldY and scrollY. The scroll test compares -scrollY with
     * stepX, which initLevelState makes equal to stepY, and in the non-scrolling branch playerCol
     * is lowered only while above 1.
     */
    private void moveUp() {
        if (playerCol > 0) {
            if (playerCol <= -(scrollY + stepY) / tileHeight + GameConstants.penaltyStep && -scrollY >= stepX) {
                movingUp = true;
                movingDown = false;
                scrollY += stepY;
            } else {
                movingUp = false;
            }

            if (movingUp) {
                player.worldY = player.worldY - stepY;
                if (player.worldY + tileHeight > playerCol * tileHeight && player.worldY + tileHeight <= playerCol * tileHeight + tileHeight) {
                    needsRefresh = false;
                } else {
                    playerCol--;
                    chooseTurn();
                }
                if (scrollY == 0) {
                    movingUp = false;
                }
            } else {
                player.screenY = player.screenY - stepY;
                player.worldY = player.worldY - stepY;
                if (player.worldY + tileHeight > playerCol * tileHeight && player.worldY + tileHeight <= playerCol * tileHeight + tileHeight) {
                    needsRefresh = false;
                } else {
                    if (playerCol > 1) {
                        playerCol--;
                    }
                    chooseTurn();
                }
            }

            movingUp = false;
            setPlayerDirection(player, (byte) 4, false);
        }
    }

    /**
     * Scrolls when the player nears the bottom of the visible map area (screen height less
     * mapOffsetY, with a further 5-cell margin) and more map lies below; playerCol is raised only
     * while below mapRows - 2.
     */
    private void moveDown() {
        if (playerCol < mapRows - 1) {
            if (playerCol >= (-(scrollY - stepY) + CommonData.screenHeight - mapOffsetY) / tileHeight - GameConstants.penaltyStep - 5
                    && -scrollY <= mapRows * tileHeight - CommonData.screenHeight - stepX + mapOffsetY) {
                movingDown = true;
                movingUp = false;
                scrollY -= stepY;
            } else {
                movingDown = false;
            }

            if (movingDown) {
                player.worldY = player.worldY + stepY;
                if (player.worldY >= playerCol * tileHeight && player.worldY < playerCol * tileHeight + tileHeight) {
                    needsRefresh = false;
                } else {
                    if (playerCol < mapRows - 2) {
                        playerCol++;
                    }
                    chooseTurn();
                }
                if (scrollY <= 0) {
                    movingDown = false;
                }
            } else {
                player.screenY = player.screenY + stepY;
                player.worldY = player.worldY + stepY;
                if (player.worldY >= playerCol * tileHeight && player.worldY < playerCol * tileHeight + tileHeight) {
                    needsRefresh = false;
                } else {
                    if (playerCol < mapRows - 2) {
                        playerCol++;
                    }
                    chooseTurn();
                }
            }

            setPlayerDirection(player, (byte) 5, false);
        }
    }

    /**
     * Replaces the slot with a fresh Enemy using the default animation and no home cell (-1, -1)
     * until placeEnemy sets one; owner is the shared enemySprite, which stays null until loading
     * step 3 has built it.
     */
    private void initEnemy(int index) {
        enemies[index] = new Enemy();
        enemies[index].pickedUp = false;
        enemies[index].hatched = false;
        enemies[index].paused = false;
        enemies[index].owner = enemySprite;
        setEnemyDirection(enemies[index], (byte) 0, false);
        enemies[index].targetY = 0;
        enemies[index].age = 0;
        enemies[index].speed = 1;
        enemies[index].row = 0;
        enemies[index].col = 0;
        enemies[index].homeRow = -1;
        enemies[index].homeCol = -1;
        enemies[index].x = 0;
        enemies[index].y = 0;
        enemies[index].delayTicks = 0;
        enemies[index].hit = false;
        enemies[index].health = 0;
        enemies[index].timer = 0;
        enemies[index].hatchAge = 0;
        enemies[index].delayTicks = 0;
        enemies[index].active = false;
        enemies[index].targetX = 0;
    }

    /**
     * A row of -1 marks an unused slot: solid false keeps it out of updates and drawing. Otherwise
     * the enemy waits centred in its home cell; with tileWidth 12, home column 4 gives x 54.
     */
    private void placeEnemy(int row, int col, int index) {
        if (row == -1) {
            enemies[index].solid = false;
            return;
        }
        enemies[index].solid = true;
        enemies[index].pickedUp = false;
        enemies[index].homeRow = row;
        enemies[index].homeCol = col;
        enemies[index].x = enemies[index].homeCol * tileWidth + (tileWidth >> 1);
        enemies[index].y = enemies[index].homeRow * tileHeight + (tileHeight >> 1);
    }

    /**
     * Resets geometry, player state and lives for a new level run. Both cell sizes come from the
     * tile image height, so tiles are square. Must run before loadLevel, which copies mapRows by
     * mapCols cells.
     */
    private void initLevelState() {
        cellWidth = tilesImage.getHeight();
        cellHeight = tilesImage.getHeight();
        for (int i = 0; i < GameConstants.maxSpawn; i++) {
            initEnemy(i);
        }

        // placePlayer runs here before tileWidth and tileHeight are set from the tile image;
        // restartLevel, called from loadLevel, runs it again once they are.
        placePlayer();
        setPlayerDirection(player, (byte) 0, false);
        player.stepOffset = 2;
        player.screenX = 0;
        player.screenY = 0;
        player.worldX = 0;
        player.worldY = 0;
        tileWidth = cellWidth;
        tileHeight = cellHeight;
        playerCol = 0;
        playerRow = 0;
        mapRows = GameConstants.gridRows;
        mapCols = GameConstants.gridCols;
        // A map shorter than the space under the status bar sits on the screen's bottom edge: 19
        // rows of 10 pixels on a 320-pixel screen with a 20-pixel status bar give mapOffsetY 130.
        // Otherwise the map starts right under the status bar.
        if (GameConstants.gridRows * cellHeight < CommonData.screenHeight - hudImage.getHeight()) {
            mapOffsetY = CommonData.screenHeight - GameConstants.gridRows * cellHeight;
        } else {
            mapOffsetY = 0 + hudImage.getHeight();
        }

        scrollX = 0;
        scrollY = 0;
        animating = false;
        needsRefresh = false;
        caught = false;
        movingUp = false;
        movingRight = false;
        movingDown = false;
        movingLeft = false;
        // direction 4 matches none of the headings chooseTurn handles, so nextDirection stays
        // unchanged until a key is pressed.
        player.direction = 4;
        stepX = GameConstants.bonusStep;
        stepY = GameConstants.bonusStep;
        justMoved = false;
        lives = GameConstants.startLives;
    }

    /**
     * Builds the player animation from one resource pair on even levels and another on odd ones,
     * puts the player on the start cell and scrolls so the start sits penaltyStep cells from the
     * view's edge, clamped to the map.
     */
    private void placePlayer() {
        playerSprite = new Animation();
        if (CommonData.level % 2 == 0) {
            int[] frames = {11265};
            playerSprite.setFrames(frames);
            playerSprite.load(11264);
        } else {
            int[] frames = {30721};
            playerSprite.setFrames(frames);
            playerSprite.load(30720);
        }

        playerCol = startCol;
        playerRow = startRow;
        scrollX = -((startRow - GameConstants.penaltyStep) * cellWidth);
        if (-scrollX < 0) {
            scrollX = 0;
        }

        // scrollY is kept between -(map height - visible height) and 0. With cellHeight 12, 19
        // rows, a 208-pixel screen and mapOffsetY 20, the map is 228 high and 188 is visible, so
        // scrollY is at least -40.
        scrollY = -((startCol - GameConstants.penaltyStep) * cellHeight);
        if (-scrollY < 0) {
            scrollY = 0;
        } else if (-scrollY > cellHeight * GameConstants.gridRows - (CommonData.screenHeight - mapOffsetY)) {
            scrollY = -(cellHeight * GameConstants.gridRows - (CommonData.screenHeight - mapOffsetY));
        }

        player.screenX = scrollX;
        player.screenY = playerCol * tileHeight + scrollY;
        player.worldX = 0;
        player.worldY = playerCol * tileHeight;
    }

    /**
     * Advances play by one frame in state 4: the countdown, animation frames, enemy collection,
     * hatching and chasing, the tunnel, collisions, then player movement and the goal test. In any
     * other state it does nothing.
     */
    private void updateLevel() {
        switch (CommonData.state) {
            case 4:
                // Every 20th frame, counting from frame 0: with no time left a life is lost and
                // state 23 follows; otherwise time drops only while nextDirection selects a move,
                // since 4 selects none.
                if (frameCounter % 20 == 0) {
                    if (timeLeft == 0) {
                        lives--;
                        CommonData.state = 23;
                    } else if (player.nextDirection != 4) {
                        timeLeft--;
                    }
                }

                frameCounter++;
                if (animating) {
                    player.frame++;
                    // When the player's animation wraps after a catch, it is held on its last
                    // frame, a life is lost and state 22 shows.
                    if (player.frame >= playerSprite.sequences[player.animationId].frameCount) {
                        player.frame = 0;
                        if (caught && player.frame == 0) {
                            player.frame = playerSprite.sequences[player.animationId].frameCount - 1;
                            lives--;
                            CommonData.state = 22;
                        }
                    }

                    // For each solid enemy, targetY is its animation frame, wrapped by its own
                    // animation or, when owner is null, by the default one.
                    for (int i = 0; i < GameConstants.maxSpawn; i++) {
                        if (enemies[i].solid) {
                            enemies[i].targetY++;
                            if (enemies[i].owner != null) {
                                if (enemies[i].targetY >= enemies[i].owner.sequences[enemies[i].kind].frameCount) {
                                    enemies[i].targetY = 0;
                                }
                            } else if (enemies[i].targetY >= enemySprite.sequences[enemies[i].kind].frameCount) {
                                enemies[i].targetY = 0;
                            }

                            if (!enemies[i].pickedUp) {
                                // Stepping onto a waiting enemy's home cell collects it once,
                                // compared in the same index order as the player's cell.
                                if (playerCol == enemies[i].homeRow && playerRow == enemies[i].homeCol) {
                                    logic.playCue((byte) 3);
                                    enemies[i].pickedUp = true;
                                    score++;
                                    setEnemyDirection(enemies[i], (byte) 1, enemies[i].onGround);
                                }
                            }

                            if (enemies[i].pickedUp && !enemies[i].paused) {
                                updateEnemy(i);
                            }

                            // Chasers move only while the player has a heading and no catch is in
                            // progress, and only on even delayTicks, so at half the frame rate; a
                            // new plan is made only between cells.
                            if (enemies[i].hatched && !enemies[i].paused && !caught && player.nextDirection != 4) {
                                if (enemies[i].delayTicks % 2 == 0) {
                                    if (!enemies[i].hit) {
                                        findPath(enemies[i].row, enemies[i].col, i);
                                    }
                                    moveEnemy(i);
                                }
                                enemies[i].delayTicks++;
                            }

                            // The player walks through one exit and reappears at the other.
                            if (playerCol == exitRow - 1 && playerRow == exitCol && !justMoved && player.direction == 0) {
                                scrollY = targetRow * tileHeight;
                                player.direction = 0;
                                player.nextDirection = 0;
                                justMoved = true;
                                playerCol = targetRow;
                                playerRow = targetCol;
                                player.screenY = targetRow * tileHeight + scrollY;
                                player.worldX = exitCol * tileWidth;
                                player.worldY = targetRow * tileHeight;
                                movingUp = false;
                                movingRight = false;
                                movingDown = false;
                                movingLeft = false;
                                setPlayerDirection(player, (byte) 5, false);
                            } else if (playerCol - 1 == targetRow && playerRow == targetCol && !justMoved && player.direction == 1) {
                                // Scrolls so the exit row falls on the view's last whole row,
                                // clamped to 0: with exitRow 18, tileHeight 12 and 188 visible
                                // pixels, 188 / 12 = 15 rows fit and scrollY becomes -(216 - 180)
                                // = -36.
                                scrollY = -(exitRow * tileHeight - (CommonData.screenHeight - mapOffsetY) / tileHeight * tileHeight);
                                if (scrollY > 0) {
                                    scrollY = 0;
                                }
                                player.direction = 1;
                                player.nextDirection = 1;
                                justMoved = true;
                                playerCol = exitRow;
                                playerRow = exitCol;
                                player.screenY = exitRow * tileHeight + scrollY;
                                player.worldX = targetCol * tileWidth;
                                player.worldY = exitRow * tileHeight;
                                movingUp = false;
                                movingRight = false;
                                movingDown = false;
                                movingLeft = false;
                                setPlayerDirection(player, (byte) 4, false);
                            }

                            // Any overlap with a chaser (speed 2) while not already caught starts
                            // the death sequence: cue 1, that enemy paused, a death animation
                            // derived from the player's current one, and i set to the end to leave
                            // the loop.
                            if (collisionSide(player.worldX, player.worldY, tileWidth, tileHeight, enemies[i].x, enemies[i].y,
                                    tileWidth, tileHeight) != 0 && enemies[i].speed == 2 && !caught) {
                                logic.playCue((byte) 1);
                                enemies[i].paused = true;
                                caught = true;
                                setPlayerDirection(player, (byte) (6 + player.animationId % 3), player.flipped);
                                i = GameConstants.maxSpawn;
                            }
                        }
                    }
                }

                if (!caught) {
                    // Standing beside either tunnel end re-arms the jump.
                    if (playerCol == exitRow - 1 && playerRow == exitCol) {
                        justMoved = false;
                    }
                    if (playerCol == targetRow + 1 && playerRow == targetCol) {
                        justMoved = false;
                    }

                    // Steps along nextDirection. A blocked horizontal move snaps screenX to the
                    // cell while the current animation plays out and then switches to animation 0;
                    // a blocked vertical move sets animation 1 or 2 at once.
                    if (player.nextDirection == 2 && playerRow < mapCols - 1) {
                        if (playerRow < mapCols - 1 && isWalkable(playerCol, playerRow + 1)) {
                            moveRight();
                        } else if (player.frame >= playerSprite.sequences[player.animationId].frameCount - 1) {
                            setPlayerDirection(player, (byte) 0, player.flipped);
                        } else {
                            // Places the sprite at the next cell's left boundary less the
                            // animation's stepOffset, converted to screen space with scrollX.
                            player.screenX = (playerRow + 1) * tileWidth - player.stepOffset + scrollX;
                        }
                    } else if (player.nextDirection == 3) {
                        if (playerRow > 0 && isWalkable(playerCol, playerRow - 1)) {
                            moveLeft();
                        } else if (player.frame >= playerSprite.sequences[player.animationId].frameCount - 1) {
                            setPlayerDirection(player, (byte) 0, player.flipped);
                        } else {
                            player.screenX = playerRow * tileWidth + scrollX;
                        }
                    } else if (player.nextDirection == 1 && playerCol > 0) {
                        if (playerCol > 0 && isWalkable(playerCol - 1, playerRow)) {
                            moveUp();
                        } else {
                            setPlayerDirection(player, (byte) 1, player.flipped);
                        }
                    } else if (player.nextDirection == 0 && playerCol < mapRows - 1) {
                        if (playerCol < mapRows - 1 && isWalkable(playerCol + 1, playerRow)) {
                            moveDown();
                        } else {
                            setPlayerDirection(player, (byte) 2, player.flipped);
                        }
                    }

                    // Too few collected leads to state 21 with a reset animation. Otherwise, below
                    // level 11 the level score is banked into the total, the level is raised and
                    // state 18 follows; at level 11 the level is raised and state 20 shows the win
                    // image.
                    if (playerCol == goalCol && playerRow == goalRow && player.animationId == 3 && !player.flipped) {
                        if (score < targetScore) {
                            CommonData.state = 21;
                            setPlayerDirection(player, (byte) 0, false);
                            return;
                        }
                        if (CommonData.level < 11) {
                            logic.playCue((byte) 5);
                            CommonData.level++;
                            System.out.println(new StringBuffer("StateCommonData.iTotalScore :- ").append(CommonData.totalScore)
                                    .toString());
                            System.out.println(new StringBuffer("StateCommonData.iLevelScore :- ").append(CommonData.levelScore)
                                    .toString());
                            CommonData.totalScore += CommonData.levelScore;
                            CommonData.highScores.reset();
                            CommonData.levelScore = 0L;
                            CommonData.state = 18;
                            return;
                        }
                        logic.playCue((byte) 5);
                        CommonData.level++;
                        CommonData.state = 20;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches animation or flip only on a change, shifting screenX by half the difference of the
     * two sequences' offsets; old offset 16 and new offset 12 move the sprite 2 pixels right. The
     * frame restarts at 0 and stepOffset takes the new sequence's offset.
     */
    private void setPlayerDirection(Player target, byte animation, boolean flipped) {
        if (target.animationId != animation || target.flipped != flipped) {
            target.screenX += (playerSprite.sequences[target.animationId].offset - playerSprite.sequences[animation].offset) / 2;
            target.stepOffset = playerSprite.sequences[animation].offset;
            target.animationId = animation;
            target.flipped = flipped;
            target.frame = 0;
        }
    }

    /**
     * Same adjustment for an enemy, measured with its own animation or the default one when owner
     * is null; targetY, its frame counter, restarts.
     */
    private void setEnemyDirection(Enemy enemy, byte kind, boolean onGround) {
        if (enemy.kind != kind || enemy.onGround != onGround) {
            if (enemy.owner != null) {
                enemy.x += (enemy.owner.sequences[enemy.kind].offset - enemy.owner.sequences[kind].offset) / 2;
            } else {
                enemy.x += (enemySprite.sequences[enemy.kind].offset - enemySprite.sequences[kind].offset) / 2;
            }
            enemy.kind = kind;
            enemy.onGround = onGround;
            enemy.targetY = 0;
        }
    }

    /**
     * Copies the current level's map into GameConstants.grid, resets the level through
     * restartLevel and places enemies from the level's spawn list. Slots without a spawn keep row
     * -1, which placeEnemy turns into unused slots, so each spawn list must be no longer than
     * maxSpawn.
     */
    private void loadLevel() {
        // Tile maps of the levels, indexed [level][row][column].
        int[][][] levels = {{{8, 10, 10, 10, 10, 10, 10, 10, 10, 13, 10, 10, 10, 10, 10, 10, 10, 10, 10, 9},
                {2, 12, 11, 11, 11, 11, 11, 11, 12, 11, 11, 12, 11, 11, 11, 11, 11, 11, 12, 5},
                {8, 13, 9, 8, 10, 10, 10, 10, 13, 9, 8, 13, 10, 10, 10, 10, 9, 8, 13, 9},
                {2, 12, 5, 2, 12, 11, 11, 11, 12, 4, 3, 12, 11, 11, 11, 12, 5, 2, 12, 5},
                {8, 13, 9, 8, 13, 9, 8, 10, 13, 16, 15, 13, 10, 9, 8, 13, 9, 8, 13, 9},
                {2, 12, 5, 2, 12, 5, 2, 12, 12, 5, 2, 12, 12, 5, 2, 12, 5, 2, 12, 5},
                {8, 13, 10, 10, 13, 10, 10, 13, 13, 9, 8, 13, 13, 10, 10, 13, 10, 10, 13, 9},
                {3, 12, 11, 11, 12, 11, 11, 12, 11, 5, 2, 11, 12, 11, 11, 12, 11, 11, 12, 4},
                {10, 13, 10, 10, 13, 9, 8, 13, 10, 10, 10, 10, 13, 9, 8, 13, 10, 10, 13, 9},
                {11, 12, 11, 11, 12, 5, 2, 11, 12, 11, 11, 12, 11, 5, 2, 12, 11, 11, 12, 11},
                {8, 13, 9, 8, 13, 10, 10, 10, 13, 9, 8, 13, 10, 10, 10, 13, 9, 8, 13, 9},
                {2, 12, 5, 2, 12, 11, 11, 12, 12, 5, 2, 12, 12, 11, 11, 12, 5, 2, 12, 5},
                {8, 13, 9, 8, 13, 9, 8, 13, 13, 10, 10, 13, 13, 9, 8, 13, 9, 8, 13, 9},
                {2, 12, 5, 2, 12, 5, 2, 11, 12, 11, 11, 12, 11, 5, 2, 12, 5, 2, 12, 5},
                {8, 13, 9, 8, 13, 10, 10, 10, 13, 10, 10, 13, 10, 10, 10, 13, 9, 8, 13, 9},
                {2, 12, 5, 2, 11, 11, 11, 11, 12, 11, 11, 12, 11, 11, 11, 11, 5, 2, 12, 5},
                {8, 13, 10, 10, 10, 10, 10, 10, 13, 10, 10, 13, 10, 10, 10, 10, 10, 10, 13, 9},
                {2, 11, 11, 11, 11, 11, 11, 11, 11, 12, 12, 11, 11, 11, 11, 11, 11, 11, 11, 5},
                {7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 10, 9, 7, 7, 7, 7, 7, 7, 7, 7}},
                {{8, 10, 10, 10, 10, 10, 10, 10, 10, 13, 10, 10, 10, 10, 10, 10, 10, 10, 10, 9},
                {2, 12, 11, 11, 12, 11, 11, 11, 12, 11, 11, 12, 11, 11, 11, 11, 11, 11, 12, 5},
                {8, 13, 10, 10, 13, 10, 10, 10, 13, 9, 8, 13, 10, 10, 10, 10, 10, 10, 13, 9},
                {2, 12, 11, 11, 12, 11, 11, 11, 12, 4, 3, 12, 11, 11, 11, 12, 11, 11, 12, 5},
                {8, 13, 9, 8, 13, 9, 8, 10, 13, 16, 15, 13, 10, 9, 8, 13, 9, 8, 13, 9},
                {2, 12, 5, 2, 12, 5, 2, 12, 11, 5, 2, 11, 12, 5, 2, 12, 5, 2, 12, 5},
                {8, 13, 10, 10, 13, 9, 8, 13, 10, 10, 10, 10, 13, 9, 8, 13, 10, 10, 13, 9},
                {3, 12, 11, 11, 12, 5, 2, 11, 12, 11, 11, 12, 11, 5, 2, 12, 11, 11, 12, 4},
                {10, 13, 9, 8, 13, 10, 10, 10, 13, 9, 8, 13, 10, 10, 10, 13, 9, 8, 13, 10},
                {11, 12, 5, 2, 12, 11, 11, 11, 12, 5, 2, 12, 11, 11, 11, 12, 5, 2, 12, 11},
                {8, 13, 10, 10, 13, 9, 8, 10, 13, 10, 10, 13, 10, 9, 8, 13, 10, 10, 13, 9},
                {2, 12, 11, 11, 12, 5, 2, 12, 12, 11, 11, 12, 12, 5, 2, 12, 11, 11, 12, 5},
                {8, 13, 9, 8, 13, 9, 8, 13, 13, 10, 10, 13, 13, 9, 8, 13, 9, 8, 13, 9},
                {2, 12, 5, 2, 12, 5, 2, 11, 12, 11, 11, 12, 11, 5, 2, 12, 5, 2, 12, 5},
                {8, 13, 9, 8, 13, 9, 7, 8, 13, 9, 8, 13, 9, 7, 8, 13, 9, 8, 13, 9},
                {2, 12, 4, 3, 12, 4, 6, 3, 12, 4, 3, 12, 4, 6, 3, 12, 4, 3, 12, 5},
                {8, 13, 13, 16, 15, 13, 13, 16, 15, 13, 13, 16, 15, 13, 13, 16, 15, 13, 13, 9},
                {2, 11, 11, 5, 2, 11, 11, 5, 2, 12, 12, 5, 2, 11, 11, 5, 2, 11, 11, 5},
                {7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 10, 9, 7, 7, 7, 7, 7, 7, 7, 7}},
                {{8, 10, 10, 10, 10, 10, 10, 9, 8, 13, 10, 9, 8, 10, 10, 10, 10, 10, 10, 9},
                {2, 12, 11, 11, 11, 11, 12, 5, 2, 12, 12, 5, 2, 12, 11, 11, 11, 11, 12, 5},
                {8, 13, 10, 10, 10, 10, 13, 10, 10, 13, 13, 10, 10, 13, 10, 10, 10, 10, 13, 9},
                {2, 11, 11, 11, 12, 11, 11, 12, 12, 11, 11, 11, 12, 11, 11, 12, 11, 11, 11, 5},
                {8, 10, 10, 10, 13, 9, 8, 13, 10, 10, 10, 10, 13, 9, 8, 13, 10, 10, 10, 9},
                {2, 12, 11, 11, 12, 5, 2, 11, 11, 12, 12, 11, 11, 5, 2, 12, 11, 11, 12, 5},
                {8, 13, 9, 8, 13, 9, 8, 10, 10, 13, 13, 10, 10, 9, 8, 13, 9, 8, 13, 9},
                {3, 12, 5, 2, 12, 5, 2, 12, 11, 11, 11, 11, 12, 5, 2, 12, 5, 2, 12, 4},
                {10, 13, 9, 8, 13, 9, 8, 13, 10, 10, 10, 10, 13, 9, 8, 13, 9, 8, 13, 10},
                {11, 12, 5, 2, 12, 5, 2, 11, 11, 12, 12, 11, 11, 5, 2, 12, 5, 2, 12, 11},
                {8, 13, 9, 8, 13, 9, 8, 10, 10, 13, 13, 10, 10, 9, 8, 13, 9, 8, 13, 9},
                {2, 12, 5, 2, 12, 5, 2, 12, 11, 11, 11, 11, 12, 5, 2, 12, 5, 2, 12, 5},
                {8, 13, 10, 10, 13, 9, 8, 13, 10, 10, 10, 10, 13, 9, 8, 13, 10, 10, 13, 9},
                {2, 11, 11, 11, 12, 5, 2, 11, 12, 11, 11, 12, 11, 5, 2, 12, 11, 11, 11, 5},
                {8, 10, 10, 10, 13, 10, 10, 10, 13, 10, 10, 13, 10, 10, 10, 13, 10, 10, 10, 9},
                {2, 12, 11, 11, 11, 11, 12, 11, 11, 12, 12, 11, 11, 12, 11, 11, 11, 11, 12, 5},
                {8, 13, 10, 10, 10, 10, 13, 9, 8, 13, 13, 9, 8, 13, 10, 10, 10, 10, 13, 9},
                {2, 11, 11, 11, 11, 11, 11, 5, 2, 12, 12, 5, 2, 11, 11, 11, 11, 11, 11, 5},
                {7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 10, 9, 7, 7, 7, 7, 7, 7, 7, 7}},
                {{8, 10, 10, 10, 9, 8, 10, 10, 10, 13, 10, 10, 10, 10, 9, 8, 10, 10, 10, 9},
                {2, 12, 11, 12, 5, 2, 12, 11, 11, 12, 11, 11, 11, 12, 5, 2, 12, 11, 12, 5},
                {8, 13, 10, 13, 10, 10, 13, 9, 8, 13, 9, 9, 8, 13, 10, 10, 13, 10, 13, 9},
                {2, 11, 12, 11, 11, 12, 12, 5, 2, 12, 12, 5, 2, 12, 12, 11, 11, 12, 11, 5},
                {7, 8, 13, 10, 10, 13, 16, 8, 10, 13, 13, 10, 9, 15, 13, 10, 10, 13, 9, 7},
                {1, 2, 12, 11, 11, 12, 5, 2, 12, 11, 11, 12, 5, 2, 12, 11, 11, 12, 5, 1},
                {8, 10, 13, 10, 10, 13, 9, 8, 13, 10, 10, 13, 9, 8, 13, 10, 10, 13, 10, 9},
                {3, 12, 11, 11, 11, 11, 5, 3, 12, 11, 11, 12, 4, 2, 11, 11, 11, 11, 12, 4},
                {10, 13, 10, 10, 10, 10, 10, 13, 13, 9, 8, 13, 13, 10, 10, 10, 10, 10, 13, 10},
                {11, 11, 12, 11, 11, 11, 11, 11, 12, 5, 2, 12, 11, 11, 11, 11, 11, 12, 11, 11},
                {7, 8, 13, 10, 10, 10, 9, 8, 13, 10, 10, 13, 9, 8, 10, 10, 10, 13, 9, 7},
                {1, 2, 12, 11, 11, 12, 5, 2, 12, 11, 11, 12, 5, 2, 12, 11, 11, 12, 5, 1},
                {7, 8, 13, 10, 10, 13, 9, 8, 13, 10, 10, 13, 9, 8, 13, 10, 10, 13, 10, 9},
                {1, 3, 12, 11, 11, 12, 4, 2, 11, 12, 12, 11, 5, 3, 12, 11, 11, 12, 12, 5},
                {8, 13, 13, 10, 10, 13, 13, 9, 8, 13, 13, 9, 8, 13, 13, 10, 10, 13, 13, 9},
                {2, 12, 11, 12, 11, 11, 12, 5, 2, 11, 12, 5, 2, 12, 11, 11, 12, 11, 12, 5},
                {8, 13, 10, 13, 9, 8, 13, 10, 10, 9, 13, 10, 10, 13, 9, 8, 13, 10, 13, 9},
                {2, 11, 11, 11, 5, 2, 11, 11, 11, 12, 12, 11, 11, 11, 5, 2, 11, 11, 11, 5},
                {7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 10, 9, 7, 7, 7, 7, 7, 7, 7, 7}},
                {{8, 10, 10, 10, 10, 10, 10, 9, 8, 13, 10, 9, 8, 10, 10, 10, 10, 10, 10, 9},
                {2, 12, 11, 11, 11, 11, 12, 5, 2, 12, 12, 5, 2, 12, 11, 11, 11, 11, 12, 5},
                {8, 13, 10, 10, 10, 10, 13, 9, 8, 13, 13, 9, 8, 13, 10, 10, 10, 10, 13, 9},
                {2, 11, 11, 11, 12, 11, 11, 5, 2, 12, 12, 5, 2, 11, 11, 12, 11, 11, 11, 5},
                {7, 8, 10, 10, 13, 9, 8, 10, 10, 13, 13, 10, 10, 9, 8, 13, 10, 10, 9, 7},
                {1, 2, 12, 11, 12, 5, 2, 12, 11, 11, 11, 11, 12, 5, 2, 12, 11, 12, 5, 1},
                {8, 10, 13, 10, 13, 10, 10, 13, 9, 8, 10, 10, 13, 9, 8, 13, 10, 13, 10, 9},
                {3, 12, 11, 11, 12, 11, 11, 12, 5, 3, 12, 11, 12, 5, 2, 12, 11, 11, 12, 4},
                {10, 13, 9, 8, 13, 9, 8, 13, 10, 13, 16, 8, 13, 10, 10, 13, 10, 10, 13, 10},
                {11, 12, 5, 2, 12, 5, 2, 11, 12, 11, 5, 3, 12, 11, 11, 11, 11, 11, 12, 11},
                {8, 13, 10, 10, 16, 8, 10, 10, 13, 10, 10, 13, 13, 8, 10, 10, 10, 10, 13, 9},
                {2, 12, 11, 11, 5, 3, 11, 11, 12, 11, 11, 12, 5, 2, 12, 11, 11, 11, 12, 5},
                {8, 13, 10, 10, 10, 13, 9, 8, 13, 10, 10, 13, 9, 8, 13, 10, 10, 10, 13, 9},
                {2, 12, 11, 12, 11, 12, 4, 3, 11, 12, 11, 12, 4, 2, 11, 11, 11, 12, 11, 5},
                {8, 13, 10, 13, 10, 13, 13, 16, 8, 13, 10, 13, 13, 10, 10, 10, 10, 13, 10, 9},
                {2, 12, 11, 11, 11, 12, 11, 5, 2, 11, 11, 11, 11, 12, 11, 11, 12, 11, 12, 5},
                {8, 13, 10, 10, 10, 13, 9, 7, 8, 10, 10, 10, 10, 13, 9, 8, 13, 10, 13, 9},
                {2, 11, 11, 11, 11, 11, 5, 1, 2, 12, 12, 11, 11, 11, 5, 2, 11, 11, 11, 5},
                {7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 10, 7, 7, 7, 7, 7, 7, 7, 7, 7}},
                {{8, 10, 10, 10, 10, 10, 10, 9, 8, 13, 10, 9, 8, 10, 10, 10, 10, 10, 10, 9},
                {2, 12, 11, 11, 11, 11, 12, 5, 2, 11, 12, 5, 2, 12, 11, 11, 11, 11, 12, 5},
                {8, 13, 9, 8, 10, 10, 13, 9, 8, 10, 13, 9, 8, 13, 10, 10, 9, 8, 13, 9},
                {2, 12, 5, 2, 12, 11, 12, 5, 2, 12, 11, 5, 2, 12, 11, 12, 5, 2, 12, 5},
                {8, 13, 9, 8, 13, 10, 13, 9, 8, 13, 10, 9, 8, 13, 10, 13, 9, 8, 13, 9},
                {2, 12, 5, 2, 11, 12, 11, 5, 2, 11, 12, 5, 2, 11, 12, 11, 5, 2, 12, 5},
                {8, 13, 9, 8, 10, 13, 10, 10, 9, 8, 13, 10, 10, 10, 13, 9, 8, 10, 13, 9},
                {3, 12, 5, 2, 12, 11, 11, 12, 5, 2, 12, 11, 11, 12, 11, 5, 2, 11, 12, 4},
                {10, 13, 10, 10, 13, 9, 8, 13, 10, 10, 13, 9, 8, 13, 10, 10, 10, 10, 13, 10},
                {11, 11, 11, 12, 11, 5, 2, 11, 12, 11, 11, 5, 2, 11, 11, 11, 12, 11, 11, 11},
                {8, 10, 10, 13, 10, 10, 10, 10, 13, 10, 10, 10, 10, 10, 10, 10, 13, 10, 10, 9},
                {2, 12, 11, 11, 11, 12, 11, 11, 11, 11, 12, 11, 11, 11, 12, 11, 11, 11, 12, 5},
                {8, 13, 9, 8, 10, 13, 10, 9, 8, 10, 13, 9, 8, 10, 13, 10, 9, 8, 13, 9},
                {2, 12, 5, 2, 12, 11, 12, 5, 2, 12, 11, 5, 2, 12, 11, 12, 5, 2, 12, 5},
                {8, 13, 9, 8, 13, 10, 13, 9, 8, 13, 10, 9, 8, 13, 10, 13, 9, 8, 13, 9},
                {2, 12, 5, 2, 11, 11, 12, 5, 2, 11, 12, 5, 2, 12, 11, 11, 5, 2, 12, 5},
                {8, 13, 10, 10, 10, 10, 13, 9, 8, 10, 13, 9, 8, 13, 10, 10, 10, 10, 13, 9},
                {2, 11, 11, 11, 11, 11, 11, 5, 2, 12, 12, 5, 2, 11, 11, 11, 11, 11, 11, 5},
                {7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 10, 9, 7, 7, 7, 7, 7, 7, 7, 7}},
                {{8, 10, 10, 10, 10, 10, 10, 9, 8, 13, 10, 9, 8, 10, 10, 10, 10, 10, 10, 9},
                {2, 12, 11, 11, 11, 11, 12, 4, 2, 11, 12, 4, 2, 12, 11, 11, 11, 11, 12, 5},
                {8, 13, 10, 10, 10, 10, 13, 13, 10, 9, 15, 13, 10, 13, 10, 10, 10, 10, 13, 9},
                {2, 12, 11, 12, 11, 11, 11, 12, 12, 5, 2, 11, 12, 12, 11, 11, 11, 12, 12, 5},
                {8, 13, 10, 13, 9, 7, 8, 13, 13, 10, 10, 9, 15, 13, 9, 7, 8, 13, 13, 9},
                {2, 12, 11, 11, 5, 1, 3, 12, 11, 11, 12, 5, 2, 12, 4, 6, 3, 12, 12, 5},
                {8, 13, 10, 10, 10, 10, 13, 16, 8, 10, 13, 10, 10, 13, 13, 16, 14, 14, 14, 7},
                {3, 12, 11, 11, 11, 11, 12, 4, 2, 11, 11, 11, 11, 12, 12, 5, 1, 6, 6, 6},
                {10, 13, 9, 7, 8, 10, 13, 13, 10, 10, 10, 10, 10, 13, 13, 9, 8, 13, 13, 10},
                {11, 11, 5, 1, 2, 12, 12, 11, 11, 11, 11, 11, 12, 12, 12, 5, 2, 11, 12, 11},
                {8, 10, 10, 10, 10, 13, 13, 10, 10, 10, 10, 9, 15, 13, 13, 10, 10, 10, 13, 9},
                {2, 12, 12, 11, 11, 12, 12, 11, 11, 12, 11, 5, 3, 12, 11, 11, 11, 11, 12, 5},
                {8, 13, 16, 7, 7, 15, 13, 9, 8, 13, 10, 10, 13, 16, 7, 8, 10, 10, 13, 9},
                {2, 12, 5, 1, 1, 2, 12, 4, 2, 11, 11, 12, 12, 5, 1, 2, 12, 11, 12, 5},
                {8, 13, 10, 10, 10, 10, 13, 13, 10, 9, 8, 13, 13, 10, 10, 10, 13, 10, 13, 9},
                {2, 12, 11, 11, 11, 11, 12, 11, 12, 4, 2, 11, 12, 12, 11, 11, 11, 11, 12, 5},
                {8, 13, 10, 10, 10, 10, 13, 9, 15, 13, 10, 9, 15, 13, 10, 10, 10, 10, 13, 9},
                {2, 11, 11, 11, 11, 11, 11, 5, 2, 12, 12, 5, 2, 11, 11, 11, 11, 11, 11, 5},
                {7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 10, 9, 7, 7, 7, 7, 7, 7, 7, 7}},
                {{8, 10, 10, 10, 10, 10, 10, 9, 8, 13, 10, 9, 8, 10, 10, 10, 10, 10, 10, 9},
                {2, 12, 11, 11, 11, 11, 12, 5, 2, 12, 11, 5, 2, 11, 11, 12, 11, 11, 12, 5},
                {8, 13, 10, 10, 9, 8, 13, 10, 10, 13, 10, 10, 10, 10, 10, 13, 10, 10, 13, 9},
                {2, 11, 11, 12, 5, 2, 11, 12, 11, 11, 11, 12, 11, 11, 11, 12, 11, 11, 12, 5},
                {8, 10, 10, 13, 10, 9, 8, 13, 10, 10, 10, 13, 10, 9, 8, 13, 9, 8, 13, 9},
                {2, 12, 11, 11, 12, 5, 2, 11, 11, 12, 11, 11, 12, 5, 2, 12, 5, 2, 12, 5},
                {8, 13, 9, 8, 13, 9, 8, 10, 10, 13, 10, 10, 13, 9, 8, 13, 10, 10, 13, 9},
                {3, 12, 5, 2, 12, 5, 2, 12, 11, 11, 11, 12, 11, 5, 2, 12, 11, 11, 12, 4},
                {10, 13, 10, 10, 13, 10, 10, 13, 10, 9, 7, 15, 10, 10, 10, 13, 10, 10, 13, 10},
                {11, 11, 12, 11, 11, 11, 11, 11, 12, 5, 1, 3, 11, 11, 11, 11, 11, 11, 12, 11},
                {7, 8, 13, 10, 10, 10, 9, 8, 13, 9, 8, 13, 9, 8, 10, 10, 10, 10, 13, 9},
                {1, 2, 12, 11, 11, 12, 5, 2, 12, 5, 2, 12, 5, 2, 12, 11, 11, 11, 12, 5},
                {7, 8, 13, 10, 10, 13, 9, 8, 13, 10, 10, 13, 9, 8, 13, 10, 10, 10, 13, 9},
                {1, 3, 12, 11, 11, 12, 4, 2, 11, 12, 11, 12, 4, 2, 11, 11, 11, 12, 11, 5},
                {8, 13, 13, 10, 10, 13, 13, 9, 8, 13, 10, 13, 13, 10, 10, 10, 10, 13, 10, 9},
                {2, 12, 11, 12, 11, 11, 12, 5, 2, 11, 11, 11, 11, 12, 11, 11, 12, 11, 12, 5},
                {8, 13, 10, 13, 9, 8, 13, 10, 10, 10, 10, 10, 10, 13, 9, 8, 13, 10, 13, 9},
                {2, 11, 11, 11, 5, 2, 11, 11, 11, 12, 12, 11, 11, 11, 5, 2, 11, 11, 11, 5},
                {7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 10, 7, 7, 7, 7, 7, 7, 7, 7, 7}},
                {{8, 10, 10, 10, 9, 7, 7, 7, 8, 13, 10, 9, 7, 7, 7, 8, 10, 10, 10, 9},
                {2, 12, 11, 12, 5, 1, 1, 1, 2, 12, 12, 5, 1, 1, 1, 2, 12, 11, 12, 5},
                {8, 13, 10, 13, 10, 10, 10, 10, 10, 13, 13, 10, 10, 10, 10, 10, 13, 10, 13, 9},
                {2, 11, 11, 11, 12, 11, 11, 12, 11, 11, 11, 11, 12, 11, 11, 12, 11, 11, 11, 5},
                {8, 10, 10, 10, 13, 9, 8, 13, 10, 10, 10, 10, 13, 9, 8, 13, 10, 10, 10, 9},
                {2, 12, 11, 12, 12, 5, 2, 11, 11, 11, 11, 11, 11, 5, 2, 12, 12, 11, 12, 5},
                {8, 13, 10, 13, 13, 10, 10, 10, 10, 9, 8, 10, 10, 10, 10, 13, 13, 10, 13, 9},
                {2, 11, 11, 11, 11, 11, 11, 11, 12, 5, 2, 12, 11, 11, 11, 11, 11, 11, 11, 5},
                {10, 10, 10, 10, 10, 10, 10, 10, 13, 10, 10, 13, 10, 10, 10, 10, 10, 10, 10, 10},
                {11, 11, 11, 11, 11, 11, 11, 11, 12, 11, 11, 12, 11, 11, 11, 11, 11, 11, 11, 11},
                {8, 10, 10, 10, 10, 10, 10, 10, 13, 9, 10, 13, 10, 10, 10, 10, 10, 10, 10, 9},
                {2, 12, 11, 12, 11, 11, 11, 11, 11, 5, 2, 11, 11, 11, 11, 11, 12, 11, 12, 5},
                {8, 13, 10, 13, 10, 9, 8, 10, 10, 10, 10, 10, 10, 9, 8, 10, 13, 10, 13, 9},
                {2, 11, 11, 11, 12, 5, 2, 12, 11, 11, 11, 11, 12, 5, 2, 12, 11, 11, 11, 5},
                {8, 10, 10, 10, 13, 10, 10, 13, 10, 10, 10, 10, 13, 10, 10, 13, 10, 10, 10, 9},
                {2, 12, 11, 12, 11, 11, 11, 11, 11, 12, 12, 11, 11, 11, 11, 11, 12, 11, 12, 5},
                {8, 13, 10, 13, 9, 7, 7, 7, 8, 13, 13, 9, 7, 7, 7, 8, 13, 10, 13, 9},
                {2, 11, 11, 11, 5, 1, 1, 1, 2, 12, 12, 5, 1, 1, 1, 2, 11, 11, 11, 5},
                {7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 10, 9, 7, 7, 7, 7, 7, 7, 7, 7}},
                {{8, 10, 10, 10, 10, 10, 10, 9, 8, 13, 10, 10, 10, 10, 10, 10, 10, 10, 10, 9},
                {2, 12, 11, 12, 11, 12, 11, 5, 3, 11, 12, 11, 11, 11, 12, 11, 12, 11, 12, 5},
                {8, 13, 10, 13, 10, 13, 9, 8, 13, 10, 13, 10, 9, 8, 13, 10, 13, 10, 13, 9},
                {2, 11, 11, 12, 11, 12, 5, 2, 11, 12, 11, 12, 5, 2, 12, 11, 12, 11, 11, 5},
                {8, 10, 10, 13, 10, 13, 10, 10, 10, 13, 10, 13, 9, 8, 13, 10, 13, 10, 10, 9},
                {2, 12, 11, 11, 11, 12, 11, 11, 12, 11, 11, 12, 5, 2, 12, 11, 11, 11, 12, 5},
                {8, 13, 10, 9, 8, 13, 9, 8, 13, 10, 10, 13, 9, 8, 13, 9, 8, 10, 13, 9},
                {3, 12, 11, 5, 2, 12, 5, 2, 11, 12, 11, 12, 5, 2, 12, 5, 2, 11, 12, 4},
                {10, 13, 10, 10, 10, 13, 9, 8, 10, 13, 10, 13, 10, 10, 13, 10, 10, 10, 13, 10},
                {11, 11, 11, 12, 11, 11, 5, 2, 12, 11, 12, 11, 11, 11, 11, 11, 12, 11, 11, 11},
                {8, 10, 10, 13, 10, 10, 9, 8, 13, 10, 13, 10, 9, 8, 10, 10, 13, 10, 10, 9},
                {2, 12, 11, 11, 11, 12, 5, 2, 11, 12, 11, 12, 5, 2, 12, 11, 11, 11, 12, 5},
                {8, 13, 10, 10, 10, 13, 10, 10, 10, 13, 10, 13, 9, 8, 13, 10, 10, 10, 13, 9},
                {2, 11, 11, 12, 11, 12, 11, 11, 12, 11, 12, 11, 5, 2, 12, 11, 12, 11, 11, 5},
                {8, 10, 10, 13, 10, 13, 9, 8, 13, 10, 13, 10, 9, 8, 13, 10, 13, 10, 10, 9},
                {2, 12, 11, 12, 11, 12, 5, 2, 11, 12, 11, 12, 5, 2, 12, 11, 12, 11, 12, 5},
                {8, 13, 10, 13, 10, 13, 10, 9, 8, 13, 10, 13, 10, 10, 13, 10, 13, 10, 13, 9},
                {2, 11, 11, 11, 11, 11, 11, 5, 2, 12, 12, 11, 11, 11, 11, 11, 11, 11, 11, 5},
                {7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 10, 9, 7, 7, 7, 7, 7, 7, 7, 7}},
                {{8, 10, 10, 10, 10, 10, 9, 8, 10, 13, 10, 10, 10, 10, 10, 10, 10, 10, 10, 9},
                {2, 12, 11, 11, 11, 12, 5, 3, 12, 11, 11, 11, 11, 11, 12, 11, 11, 11, 12, 5},
                {8, 13, 10, 10, 10, 13, 9, 8, 13, 10, 10, 10, 9, 8, 13, 10, 10, 10, 13, 9},
                {2, 11, 11, 12, 11, 12, 5, 2, 11, 11, 11, 12, 5, 2, 12, 11, 12, 11, 11, 5},
                {8, 10, 10, 13, 10, 13, 10, 10, 10, 10, 10, 13, 9, 8, 13, 10, 13, 10, 10, 9},
                {2, 12, 11, 11, 11, 12, 11, 11, 12, 11, 11, 11, 5, 2, 12, 11, 11, 11, 12, 5},
                {8, 13, 10, 10, 9, 14, 7, 8, 13, 10, 10, 10, 9, 7, 14, 7, 10, 10, 13, 9},
                {3, 12, 11, 12, 5, 6, 1, 2, 12, 11, 11, 12, 5, 1, 6, 2, 12, 11, 12, 4},
                {10, 13, 10, 13, 10, 13, 9, 8, 13, 10, 10, 13, 9, 8, 13, 10, 13, 10, 13, 10},
                {11, 11, 11, 11, 11, 12, 5, 2, 12, 11, 11, 12, 5, 2, 12, 11, 11, 11, 11, 11},
                {8, 10, 10, 10, 10, 13, 9, 8, 13, 10, 10, 13, 9, 8, 13, 10, 10, 10, 10, 9},
                {2, 12, 11, 11, 11, 12, 5, 2, 11, 11, 11, 12, 5, 2, 12, 11, 11, 11, 12, 5},
                {8, 13, 10, 10, 10, 13, 9, 8, 10, 10, 10, 13, 10, 10, 13, 10, 10, 10, 13, 9},
                {2, 11, 11, 12, 11, 12, 5, 2, 12, 11, 11, 11, 11, 11, 11, 11, 12, 11, 11, 5},
                {8, 10, 10, 13, 10, 13, 9, 8, 13, 10, 10, 10, 9, 8, 13, 10, 13, 10, 10, 9},
                {2, 12, 11, 11, 11, 12, 5, 2, 11, 11, 11, 12, 5, 2, 12, 11, 11, 11, 12, 5},
                {8, 13, 10, 10, 10, 13, 10, 10, 10, 10, 10, 13, 9, 8, 13, 10, 10, 10, 13, 9},
                {2, 11, 11, 11, 11, 11, 11, 11, 11, 12, 12, 11, 5, 2, 11, 11, 11, 11, 11, 5},
                {7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 10, 9, 7, 7, 7, 7, 7, 7, 7, 7}},
                {{8, 10, 10, 10, 10, 10, 10, 10, 10, 13, 10, 10, 10, 10, 10, 10, 10, 10, 10, 9},
                {2, 12, 11, 11, 11, 11, 12, 11, 11, 12, 12, 11, 11, 12, 11, 11, 11, 11, 12, 5},
                {8, 13, 10, 10, 10, 10, 13, 9, 8, 13, 13, 9, 8, 13, 10, 10, 10, 10, 13, 9},
                {2, 11, 11, 11, 11, 11, 11, 5, 2, 12, 12, 5, 2, 11, 11, 12, 11, 11, 11, 5},
                {7, 8, 10, 10, 9, 9, 8, 10, 10, 13, 13, 10, 10, 9, 8, 13, 10, 10, 9, 7},
                {1, 2, 12, 11, 12, 5, 2, 12, 11, 11, 11, 11, 12, 5, 2, 12, 11, 12, 5, 1},
                {8, 10, 13, 10, 13, 10, 10, 13, 9, 8, 10, 10, 13, 9, 8, 13, 10, 13, 10, 9},
                {3, 12, 11, 11, 11, 11, 11, 12, 5, 2, 11, 11, 12, 5, 2, 11, 11, 11, 12, 4},
                {10, 13, 10, 10, 10, 9, 8, 13, 10, 10, 9, 8, 13, 10, 10, 10, 10, 10, 13, 10},
                {11, 12, 11, 11, 12, 5, 2, 11, 12, 11, 5, 3, 12, 11, 11, 11, 11, 11, 12, 11},
                {8, 13, 10, 10, 16, 8, 10, 10, 13, 10, 10, 13, 13, 8, 10, 10, 10, 10, 13, 9},
                {2, 12, 11, 11, 5, 3, 12, 11, 12, 11, 11, 12, 5, 2, 12, 11, 11, 11, 12, 5},
                {8, 13, 10, 10, 10, 13, 13, 8, 13, 10, 10, 13, 9, 8, 13, 10, 10, 10, 13, 9},
                {2, 11, 11, 11, 11, 11, 5, 3, 12, 11, 11, 12, 4, 2, 11, 11, 11, 11, 11, 5},
                {8, 10, 10, 10, 10, 10, 10, 13, 14, 7, 7, 15, 13, 10, 10, 10, 10, 10, 10, 9},
                {2, 12, 11, 11, 11, 11, 11, 11, 5, 1, 1, 2, 11, 11, 11, 11, 11, 11, 12, 5},
                {8, 13, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 13, 9},
                {2, 11, 11, 11, 11, 11, 11, 11, 11, 12, 12, 11, 11, 11, 11, 11, 11, 11, 11, 5},
                {7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 10, 7, 7, 7, 7, 7, 7, 7, 7, 7}}};
        // Every slot starts as (-1, -1), the unused marker placeEnemy checks.
        int[][] spawns = new int[GameConstants.maxSpawn][2];
        for (int i = 0; i < GameConstants.maxSpawn; i++) {
            for (int j = 0; j < 2; j++) {
                spawns[i][j] = -1;
            }
        }

        // Goal, start and tunnel cells come from GameConstants and are the same for every level.
        goalCol = GameConstants.rightBound;
        goalRow = GameConstants.maxColumn;
        startCol = GameConstants.leftBound;
        startRow = 0;
        targetRow = 0;
        targetCol = GameConstants.bottomBound;
        exitRow = GameConstants.maxRow;
        exitCol = GameConstants.lockDelay;
        System.out.println(new StringBuffer("StateCommonData.byCurrentLevel GGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGG :- ")
                .append(CommonData.level).toString());

        // Only mapRows by mapCols cells are copied, with the sizes set by initLevelState;
        // CommonData.level must be a valid index into levels.
        for (int row = 0; row < mapRows; row++) {
            for (int col = 0; col < mapCols; col++) {
                GameConstants.grid[row][col] = levels[CommonData.level][row][col];
            }
        }

        // restartLevel reinitialises every enemy slot, so the placement below must come after it.
        restartLevel();
        // Bonus per collected enemy grows with the level: level index 2 pays 3000.
        enemyBonus = (CommonData.level + 1) * 1000;
        System.out.println(new StringBuffer("iEnemyBonus :- ").append(enemyBonus).toString());
        switch (CommonData.level) {
            // Each case sets the required count and the spawn cells as pairs of first index and
            // second index, the same order placeEnemy stores in homeRow and homeCol.
            case 0: {
                targetScore = GameConstants.hintCount;
                int[][] positions = {{3, 4}, {1, 18}, {9, 12}, {13, 7}, {17, 1}, {17, 18}};
                for (int i = 0; i < positions.length; i++) {
                    for (int j = 0; j < 2; j++) {
                        spawns[i][j] = positions[i][j];
                    }
                }
                break;
            }
            case 1: {
                targetScore = GameConstants.comboSteps;
                int[][] positions = {{1, 1}, {5, 7}, {6, 12}, {9, 4}, {11, 10}, {17, 5}, {17, 17}};
                for (int i = 0; i < positions.length; i++) {
                    for (int j = 0; j < 2; j++) {
                        spawns[i][j] = positions[i][j];
                    }
                }
                break;
            }
            case 2: {
                targetScore = GameConstants.tierAlpha;
                int[][] positions = {{1, 1}, {1, 18}, {5, 18}, {10, 9}, {10, 10}, {13, 18}, {17, 1}, {17, 18}};
                for (int i = 0; i < positions.length; i++) {
                    for (int j = 0; j < 2; j++) {
                        spawns[i][j] = positions[i][j];
                    }
                }
                break;
            }
            case 3: {
                targetScore = GameConstants.tierBeta;
                int[][] positions = {{1, 1}, {1, 18}, {5, 11}, {6, 5}, {6, 14}, {11, 5}, {11, 14}, {15, 9}, {17, 2},
                        {17, 17}};
                for (int i = 0; i < positions.length; i++) {
                    for (int j = 0; j < 2; j++) {
                        spawns[i][j] = positions[i][j];
                    }
                }
                break;
            }
            case 4: {
                targetScore = GameConstants.tierGamma;
                int[][] positions = {{1, 4}, {1, 15}, {5, 17}, {7, 10}, {9, 7}, {10, 4}, {11, 14}, {15, 9}, {16, 5},
                        {16, 13}};
                for (int i = 0; i < positions.length; i++) {
                    for (int j = 0; j < 2; j++) {
                        spawns[i][j] = positions[i][j];
                    }
                }
                break;
            }
            case 5: {
                targetScore = GameConstants.tierDelta;
                int[][] positions = {{3, 4}, {3, 9}, {3, 15}, {3, 18}, {7, 10}, {9, 7}, {12, 14}, {15, 4}, {15, 9},
                        {15, 15}};
                for (int i = 0; i < positions.length; i++) {
                    for (int j = 0; j < 2; j++) {
                        spawns[i][j] = positions[i][j];
                    }
                }
                break;
            }
            case 6: {
                targetScore = GameConstants.tierEpsilon;
                int[][] positions = {{1, 1}, {1, 13}, {3, 8}, {6, 18}, {7, 10}, {11, 1}, {11, 10}, {13, 16}, {17, 4},
                        {17, 16}};
                for (int i = 0; i < positions.length; i++) {
                    for (int j = 0; j < 2; j++) {
                        spawns[i][j] = positions[i][j];
                    }
                }
                break;
            }
            case 7: {
                targetScore = GameConstants.tierZeta;
                int[][] positions = {{1, 6}, {1, 14}, {3, 1}, {5, 9}, {11, 5}, {11, 11}, {11, 14}, {15, 9}, {15, 18},
                        {17, 2}};
                for (int i = 0; i < positions.length; i++) {
                    for (int j = 0; j < 2; j++) {
                        spawns[i][j] = positions[i][j];
                    }
                }
                break;
            }
            case 8: {
                targetScore = GameConstants.tierEta;
                int[][] positions = {{1, 3}, {1, 16}, {5, 10}, {7, 1}, {7, 18}, {11, 5}, {11, 14}, {13, 4}, {13, 9},
                        {13, 15}};
                for (int i = 0; i < positions.length; i++) {
                    for (int j = 0; j < 2; j++) {
                        spawns[i][j] = positions[i][j];
                    }
                }
                break;
            }
            case 9: {
                targetScore = GameConstants.tierTheta;
                int[][] positions = {{1, 6}, {4, 16}, {7, 2}, {7, 5}, {7, 17}, {9, 8}, {11, 1}, {11, 14}, {13, 18},
                        {17, 6}};
                for (int i = 0; i < positions.length; i++) {
                    for (int j = 0; j < 2; j++) {
                        spawns[i][j] = positions[i][j];
                    }
                }
                break;
            }
            case 10: {
                targetScore = GameConstants.tierIota;
                int[][] positions = {{1, 1}, {2, 8}, {3, 18}, {7, 3}, {7, 10}, {7, 16}, {9, 9}, {11, 1}, {11, 10},
                        {14, 8}, {15, 1}, {17, 18}};
                for (int i = 0; i < positions.length; i++) {
                    for (int j = 0; j < 2; j++) {
                        spawns[i][j] = positions[i][j];
                    }
                }
                break;
            }
            case 11: {
                targetScore = GameConstants.tierKappa;
                int[][] positions = {{2, 1}, {2, 6}, {5, 4}, {7, 10}, {7, 16}, {9, 9}, {11, 3}, {11, 11}, {12, 14},
                        {12, 18}, {13, 5}, {15, 1}, {17, 18}};
                for (int i = 0; i < positions.length; i++) {
                    for (int j = 0; j < 2; j++) {
                        spawns[i][j] = positions[i][j];
                    }
                }
                break;
            }
            default:
                break;
        }

        // Places each slot, turning the ones left at -1 into unused slots.
        for (int i = 0; i < GameConstants.maxSpawn; i++) {
            placeEnemy(spawns[i][0], spawns[i][1], i);
        }

        System.out.println(new StringBuffer("StateCommonData.byIngameState :- ").append(CommonData.state).toString());
    }

    /**
     * Starts a level attempt from scratch: score, timer and frame count reset, animating switched
     * on, the player placed, every enemy reinitialised and the player left without a heading.
     * needsRefresh lets the first direction key take effect at once.
     */
    private void restartLevel() {
        score = 0;
        timeLeft = GameConstants.maxPoints;
        frameCounter = 0;
        animating = true;
        placePlayer();
        setPlayerDirection(player, (byte) 0, false);
        movingUp = false;
        movingRight = false;
        movingDown = false;
        movingLeft = false;
        caught = false;
        for (int i = 0; i < GameConstants.maxSpawn; i++) {
            initEnemy(i);
        }

        player.nextDirection = 4;
        needsRefresh = true;
    }

    /**
     * Starts another attempt after a lost life, keeping score and collected enemies: collected or
     * hatched enemies return to their home cell, aligned to its corner, with mid-cell counters
     * cleared, and play resumes in state 4. Does nothing when no lives remain.
     */
    private void retryLevel() {
        if (lives > 0) {
            timeLeft = GameConstants.maxPoints;
            frameCounter = 0;
            placePlayer();
            movingUp = false;
            movingRight = false;
            movingDown = false;
            movingLeft = false;
            setPlayerDirection(player, (byte) 0, false);
            caught = false;
            player.nextDirection = 4;
            for (int i = 0; i < GameConstants.maxSpawn; i++) {
                if (enemies[i].hatched || enemies[i].pickedUp) {
                    enemies[i].row = enemies[i].homeRow;
                    enemies[i].col = enemies[i].homeCol;
                    enemies[i].x = enemies[i].col * tileWidth;
                    enemies[i].y = enemies[i].row * tileHeight;
                    enemies[i].hit = false;
                    enemies[i].health = 0;
                    setEnemyDirection(enemies[i], (byte) 0, true);
                    enemies[i].delayTicks = 0;
                }
            }

            CommonData.state = 4;
            needsRefresh = true;
        }
    }

    /**
     * Draws the visible tiles, the blinking goal, the sprites and the status bar, covering only
     * cells inside the scrolled view plus one extra column and row.
     */
    private void drawMap(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
        graphics.drawRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
        int firstCol;
        // The repeated multiply and divide by tileWidth reduce to -scrollX / tileWidth: scrollX
        // -50 and tileWidth 12 give firstCol 4 and, on a 176-pixel screen, lastCol 4 + 14 + 1 = 19
        // before clamping to mapCols - 1.
        int lastCol = (firstCol = -scrollX * tileWidth / tileWidth / tileWidth) + CommonData.screenWidth * tileWidth / tileWidth / tileWidth + 1;
        if (firstCol < 0) {
            firstCol = 0;
        }
        if (lastCol >= mapCols) {
            lastCol = mapCols - 1;
        }

        int firstRow;
        // firstRow goes negative when mapOffsetY exceeds the upward scroll, so space above the map
        // is on screen. With scrollY 0, mapOffsetY 30 and tileHeight 12 it is -2, and rows -3 to
        // -1 are drawn from border rows 1 to 3; the clamp to -3 keeps row indices within the four
        // border rows.
        if ((firstRow = -(scrollY + mapOffsetY) * tileHeight / tileHeight / tileHeight) < 0) {
            // Rows above the map are filled with a fixed border pattern.
            int[][] border = {{8, 10, 10, 10, 10, 10, 10, 10, 10, 13, 10, 10, 10, 10, 10, 10, 10, 10, 10, 9},
                    {1, 1, 1, 1, 1, 1, 1, 1, 1, 12, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
                    {8, 10, 10, 10, 10, 10, 10, 10, 10, 13, 10, 10, 10, 10, 10, 10, 10, 10, 10, 9},
                    {1, 1, 1, 1, 1, 1, 1, 1, 1, 12, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}};
            if (-firstRow > 3) {
                firstRow = -3;
            }
            for (int row = firstRow - 1; row < 0; row++) {
                for (int col = firstCol; col <= lastCol; col++) {
                    // Tile value v is cut from x = (v - 1) * tileWidth of the strip, so values
                    // start at 1.
                    CommonData.drawer.draw(graphics, tilesImage, col * tileWidth + scrollX, row * tileHeight + mapOffsetY + scrollY,
                            (border[row + 4][col] - 1) * tileWidth, 0, tileWidth, tileHeight, 0);
                }
            }
            firstRow = 0;
        }

        int lastRow;
        // One screen height of rows plus one, clamped to the map's last row.
        if ((lastRow = firstRow + CommonData.screenHeight * tileHeight / tileHeight / tileHeight + 1) >= mapRows) {
            lastRow = mapRows - 1;
        }

        for (int row = firstRow; row <= lastRow; row++) {
            for (int col = firstCol; col <= lastCol; col++) {
                CommonData.drawer.draw(graphics, tilesImage, col * tileWidth + scrollX, row * tileHeight + mapOffsetY + scrollY,
                        (GameConstants.grid[row][col] - 1) * tileWidth, 0, tileWidth, tileHeight, 0);
            }
        }

        // The goal blinks.
        if (frameCounter % GameConstants.pieceSize != 0) {
            // Drawn on frames where frameCounter is not a multiple of pieceSize; the image is
            // right-aligned one pixel inside the goal cell's right edge, so a wider image
            // overhangs to the left.
            CommonData.drawer.draw(graphics, pickupImage, goalRow * cellWidth + scrollX - (pickupImage.getWidth() - cellWidth) - 1,
                    goalCol * cellHeight + mapOffsetY + scrollY, 0, 0, pickupImage.getWidth(), pickupImage.getHeight(), 0);
        }

        // Sprites and the status bar appear only after restartLevel has set animating.
        if (animating) {
            playerSprite.draw(graphics, CommonData.drawer, player.flipped, player.animationId, player.frame, player.screenX,
                    player.screenY + mapOffsetY + GameConstants.minOffset, 1);
            for (int i = 0; i < GameConstants.maxSpawn; i++) {
                // Speed 0 hides a collected enemy for that frame, and waiting enemies drawn at
                // speed 1 show on alternate frames.
                if (enemies[i].solid && (enemies[i].speed == 1 || enemies[i].speed == 2)) {
                    if (enemies[i].owner != null) {
                        enemies[i].owner.draw(graphics, CommonData.drawer, enemies[i].onGround, enemies[i].kind, enemies[i].targetY,
                                enemies[i].x + scrollX - 5, enemies[i].y + scrollY + mapOffsetY - 5, 1);
                    } else {
                        enemySprite.draw(graphics, CommonData.drawer, enemies[i].onGround, enemies[i].kind, enemies[i].targetY,
                                enemies[i].x + scrollX - 5, enemies[i].y + scrollY + mapOffsetY - 5, 1);
                    }
                }
            }

            // Status bar: collected-score bar, remaining time and lives.
            byte charWidth = CommonData.fontUnit;
            CommonData.drawer.draw(graphics, hudImage, 0, 0, 0, 0, CommonData.screenWidth, hudImage.getHeight(), 0);
            int barWidth;
            // The fill is proportional to score over targetScore and capped: with scoreBarMax 60,
            // score 3 and targetScore 6 the bar is 30 pixels wide.
            if ((barWidth = GameConstants.scoreBarMax * score / targetScore) > GameConstants.scoreBarMax) {
                barWidth = GameConstants.scoreBarMax;
            }
            graphics.setColor(16104216);
            graphics.fillRect(0 + GameConstants.scoreBarX, GameConstants.scoreBarY, barWidth, GameConstants.scoreBarHeight);
            String timeText = Integer.toString(timeLeft);
            GameLogic.renderer.setFont(GameLogic.font);
            GameLogic.renderer.draw(graphics, timeText, GameConstants.timerTextX, 0 + GameConstants.hudTextY, 5);
            // Lives are centred in their box by digit count: a 30-pixel box with 7-pixel
            // characters puts a one-digit count at livesBoxX + 11.
            GameLogic.renderer.draw(graphics, Integer.toString(lives),
                    GameConstants.livesBoxX + (GameConstants.livesBoxWidth - charWidth * Integer.toString(lives).length()) / 2,
                    0 + GameConstants.hudTextY, 4);
        }
    }
}
