/*
 * Drives the front-end menu screens: it builds each screen's entries, routes key presses to
 * navigation and actions, and paints the active screen. The static currentState selects the
 * screen. changeState fills the matching MenuScreen entry, and handleKey and runPendingAction call
 * changeState again to move between screens. loadImages must run before the other methods because
 * it creates menuScreen and onlineScores, which every other method dereferences. Sound cues, text
 * panels and fonts are shared with GameLogic, and shared settings live in static CommonData
 * fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public final class MainCanvas extends BaseCanvas {
    
    /**
     * Shared data from BaseCanvas, cast once in the constructor and passed to the MenuScreen and
     * OnlineScores it creates.
     */
    private CommonData commonData;
    /**
     * Four-key sequence that, typed on screen 2, sets CommonData.cheatActive; expectedKeysB holds
     * the same keys reversed and clears it.
     */
    private int[] expectedKeysA = new int[]{17, 25, 19, 20};
    /**
     * Sliding window of the last keys typed, the same length as the sequence; it is set to null
     * after a match and reallocated as zeros on the next key.
     */
    private int[] keyHistoryA = new int[this.expectedKeysA.length];
    /**
     * While true, entering screen 0 plays cue 0; screen 10 clears it, so the next entry to screen
     * 0 stops the cue instead and sets the flag back.
     */
    private boolean firstVisit = true;
    /**
     * Index of the active screen; it also indexes menuScreen.entries and is copied to
     * OnlineScores.screenState.
     */
    public static int currentState;
    GameLogic logic;
    private MenuScreen menuScreen;
    private OnlineScores onlineScores;
    private int[] expectedKeysB = new int[]{20, 19, 25, 17};
    private int[] keyHistoryB = new int[this.expectedKeysB.length];

    /**
     * Sets a 70 ms frame delay with a fixed step and starts with the first menu item selected.
     */
    public MainCanvas() {
        this.commonData = (CommonData)BaseCanvas.sharedData;
        GameConfig.frameDelay = 70L;
        GameConfig.useFixedStep = true;
        this.logic = GameLogic.instance;
        CommonData.selectedItem = 0;
    }

    /**
     * Rebuilds the MenuScreen entry for the given screen; enter resets that entry's state first,
     * while false keeps it, as loadImages uses to restore the current screen.
     */
    private void changeState(int state, boolean enter) {
        int[] ids;
        int n;
        int[] targets;
        // -1 stands for "go to the main menu", and always with a fresh entry.
        if (state == -1) {
            state = 0;
            MainCanvas.currentState = 0;
            enter = true;
        }
        int previous = MainCanvas.currentState;
        MainCanvas.currentState = state;
        // Every screen starts from four visible rows and mode 0; layout calls below may still
        // change other sizes.
        this.menuScreen.visibleCount = 4;
        this.menuScreen.mode = 0;
        if (enter) {
            this.menuScreen.entries[state].reset();
        }
        // The online score code reads this to know which screen is shown.
        OnlineScores.screenState = state;
        switch (state) {
            case 0: {
                // With the extra entry enabled, the main menu has seven items; unset target slots
                // stay 0.
                if (GameMIDlet.moreGames) {
                    ids = new int[]{13, 19, 18, CommonData.soundLabel, 16, 17, 20};
                    targets = new int[7];
                    targets[0] = -1;
                    targets[1] = 10;
                    targets[2] = 8;
                    targets[4] = 2;
                    targets[5] = 3;
                    targets[6] = 4;
                    // The score entry leads to screen 8 (online and local choices) only when
                    // online scores are set to "true" with a non-empty URL; otherwise it goes
                    // straight to local screen 6.
                    if (GameMIDlet.onlineScores.equals("true") && GameMIDlet.onlineScoresUrl != null && !GameMIDlet.onlineScoresUrl.equals("")) {
                        targets[2] = 8;
                    } else {
                        targets[2] = 6;
                    }
                    n = ids.length;
                    this.menuScreen.computeLayout(n);
                    this.menuScreen.setEntry(state, ids, targets, -1, -1, n, -1, -1, 0, -1);
                    this.menuScreen.scrollTo(state, ids, n);
                    // Either plays the menu cue or, when coming back from screen 10, stops it and
                    // re-arms firstVisit, then returns.
                    if (this.firstVisit) {
                        this.logic.playCue((byte)0);
                        return;
                    }
                    this.logic.stopCue();
                    this.firstVisit = true;
                    return;
                }
                // Same layout without the extra entry: six items, so the score item moves to index
                // 1.
                ids = new int[]{13, 18, CommonData.soundLabel, 16, 17, 20};
                targets = new int[6];
                targets[0] = -1;
                targets[1] = 8;
                targets[3] = 2;
                targets[4] = 3;
                targets[5] = 4;
                if (GameMIDlet.onlineScores.equals("true") && GameMIDlet.onlineScoresUrl != null && !GameMIDlet.onlineScoresUrl.equals("")) {
                    targets[1] = 8;
                } else {
                    targets[1] = 6;
                }
                n = ids.length;
                this.menuScreen.computeLayout(n);
                this.menuScreen.setEntry(state, ids, targets, -1, -1, n, -1, -1, 0, -1);
                this.menuScreen.scrollTo(state, ids, n);
                if (this.firstVisit) {
                    this.logic.playCue((byte)0);
                    return;
                }
                this.logic.stopCue();
                this.firstVisit = true;
                return;
            }
            case 2: {
                this.logic.stopCue();
                // Lines that fit a text page, with line spacing of fontUnit plus a quarter; e.g.
                // height 320 and fontUnit 16 give (320-16)/20 = 15 lines.
                int lineCount = (CommonData.screenHeight - 16) / (CommonData.fontUnit + (CommonData.fontUnit >> 2));
                String text = GameLogic.texts.get(26);
                // Three text blocks are joined with a blank line between each and shown as one
                // scrollable panel.
                text = new StringBuffer(String.valueOf(text)).append("\n\n").append(GameLogic.texts.get(27)).toString();
                text = new StringBuffer(String.valueOf(text)).append("\n\n").append(GameLogic.texts.get(28)).toString();
                this.logic.panel.setText(text, lineCount, false);
                this.menuScreen.setEntry(state, null, null, 16, -1, 0, -1, 0, -1, 1);
                return;
            }
            case 3: {
                this.logic.stopCue();
                String text = GameLogic.texts.get(31);
                // Here the line step is fontUnit alone; height 320 and fontUnit 16 give
                // (320-16-32)/16 = 17 lines.
                int lineCount = (CommonData.screenHeight - CommonData.fontUnit - 32) / CommonData.fontUnit;
                this.logic.panel.setText(text, lineCount, false);
                this.menuScreen.setEntry(state, null, null, 17, -1, 0, -1, 0, -1, 1);
                return;
            }
            case 4: {
                this.logic.stopCue();
                // Wraps the prompt to the screen width less four icon offsets plus 10 pixels.
                GameLogic.textBounds.layout(GameLogic.renderer, GameLogic.texts.get(24), CommonData.screenWidth - (MenuScreen.iconOffset << 2) + 10);
                GameLogic.renderer.setFont(GameLogic.font);
                // Box height is twice the width of "A" times the wrapped line count, plus two icon
                // offsets; e.g. "A" 8 px wide, 3 lines, offset 4 gives 48 + 8 = 56.
                MenuScreen.lineHeight = (GameLogic.renderer.width("A") * GameLogic.textBounds.lineCount() << 1) + (MenuScreen.iconOffset << 1);
                // The subtraction binds before the shift, so this vertically centres the box: (320
                // - 56) >> 1 = 132.
                MenuScreen.menuX = CommonData.screenHeight - MenuScreen.lineHeight >> 1;
                this.menuScreen.setEntry(state, null, null, -1, -1, 0, -1, 0, 2, 3);
                return;
            }
            case 6: {
                this.logic.stopCue();
                // Marks the score table as ready to draw, so render shows the high-score table
                // rather than the online view.
                this.onlineScores.ready = true;
                if (GameMIDlet.onlineScores != null) {
                    if (GameMIDlet.onlineScores.equals("true") && GameMIDlet.onlineScoresUrl != null && !GameMIDlet.onlineScoresUrl.equals("")) {
                        this.menuScreen.setEntry(state, null, null, 49, -1, 0, -1, 8, -1, 1);
                        return;
                    }
                    this.menuScreen.setEntry(state, null, null, 18, -1, 0, -1, 0, -1, 1);
                    return;
                }
                this.menuScreen.setEntry(state, null, null, 18, -1, 0, -1, 0, -1, 1);
                return;
            }
            case 7: {
                this.logic.stopCue();
                this.menuScreen.setEntry(state, null, null, 52, -1, 0, -1, 8, -1, 1);
                // The online request starts after the entry is set, so the screen exists while it
                // runs.
                this.onlineScores.start();
                return;
            }
            case 8: {
                this.logic.stopCue();
                int[] entryIds = new int[]{49, 52};
                int[] vals = new int[]{6, 7};
                n = entryIds.length;
                this.menuScreen.computeLayout(n);
                this.menuScreen.setEntry(state, entryIds, vals, 18, -1, n, -1, 0, 0, 1);
                this.menuScreen.scrollTo(state, entryIds, n);
                return;
            }
            case 10: {
                String s = GameLogic.texts.get(45);
                this.logic.stopCue();
                GameLogic.textBounds.layout(GameLogic.renderer, s, CommonData.screenWidth - (MenuScreen.iconOffset << 2) + 10);
                GameLogic.renderer.setFont(GameLogic.font);
                MenuScreen.lineHeight = (GameLogic.renderer.width("A") * GameLogic.textBounds.lineCount() << 1) + (MenuScreen.iconOffset << 1);
                MenuScreen.menuX = CommonData.screenHeight - MenuScreen.lineHeight >> 1;
                this.menuScreen.setEntry(state, null, null, 19, -1, 0, 0, 0, 2, 3);
                // Leaving via this prompt makes the next main-menu entry stop the cue instead of
                // playing it.
                this.firstVisit = false;
                return;
            }
        }
    }

    /**
     * Clears the nudge offsets; when destroy is false it also drops both screen objects so
     * loadImages rebuilds them.
     */
    public final void releaseImages(boolean destroy) {
        this.menuScreen.offsetX = 0;
        this.menuScreen.offsetY = 0;
        System.out.println("In suspend");
        if (!destroy) {
            this.menuScreen = null;
            this.onlineScores = null;
        }
    }

    /**
     * Does all of its work only when initial is false; images already loaded are kept, but the
     * body font is reloaded every time.
     */
    public final void loadImages(boolean initial) {
        MenuScreen ms;
        if (!initial) {
            if (this.logic.logo != null) {
                this.logic.logo = null;
                System.out.println("Logo null");
            }
            if (this.menuScreen == null) {
                this.menuScreen = new MenuScreen(this.commonData);
            }
            if (this.onlineScores == null) {
                this.onlineScores = new OnlineScores(this.commonData);
            }
            ms = this.menuScreen;
            // Each image is loaded only if absent, so repeated resumes do not reload it.
            if (ms.backgroundImage == null) {
                ms.backgroundImage = ImageLoader.loadImage(23552);
            }
            if (ms.overlayImage == null) {
                ms.overlayImage = ImageLoader.loadImage(8193);
            }
            if (ms.titleImage == null) {
                ms.titleImage = ImageLoader.loadImage(12288);
            }
            if (GameLogic.titleFont == null) {
                GameLogic.titleFont = ImageLoader.loadImage(2048);
            }
            GameLogic.font = ImageLoader.loadImage(3072);
            this.menuScreen.allocate(8, 12);
            // Rebuilds the current screen without resetting its entry, then restores the saved
            // selection index.
            this.changeState(MainCanvas.currentState, false);
            this.menuScreen.entries[MainCanvas.currentState].selected = CommonData.selectedItem;
            return;
        }
    }

    /**
     * Clears to black first; every screen except 6 and 7 is painted by the menu screen.
     */
    public final void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, CommonData.screenWidth, CommonData.screenHeight);
        switch (MainCanvas.currentState) {
            case 0: 
            case 5: {
                this.menuScreen.paintScreen(g, MainCanvas.currentState);
                return;
            }
            default: {
                this.menuScreen.paintScreen(g, MainCanvas.currentState);
                return;
            }
            case 6: 
            case 7: {
                // Until ready is set, the online scores view paints itself; after that the shared
                // high-score table draws the screen.
                if (!this.onlineScores.ready) {
                    this.onlineScores.render(g);
                    return;
                }
                CommonData.highScores.draw(g, MainCanvas.currentState);
            }
        }
    }

    /**
     * Ignores all keys until the menu's flashTimer reaches 20; a sequence match resets it to 0,
     * which blocks keys again for a while.
     */
    protected final void handleKey(int key) {
        int flashTimer = this.menuScreen.flashTimer;
        if (flashTimer < 20) {
            return;
        }
        if (MainCanvas.currentState == 2) {
            // key sequences typed on this screen switch the menu flag on or off
            if (this.keyHistoryA == null) {
                this.keyHistoryA = new int[this.expectedKeysA.length];
            }
            // Shifts the window left by one and appends the new key, so it always holds the last
            // four keys in order.
            for (int i = 0; i < this.expectedKeysA.length - 1; ++i) {
                this.keyHistoryA[i] = this.keyHistoryA[i + 1];
            }
            this.keyHistoryA[this.expectedKeysA.length - 1] = key;
            boolean match = true;
            // A match needs every position equal; e.g. typing 17, 25, 19, 20 in a row sets the
            // flag.
            for (int i = 0; i < this.expectedKeysA.length; ++i) {
                if (this.expectedKeysA[i] == this.keyHistoryA[i]) continue;
                match = false;
            }
            if (match) {
                CommonData.cheatActive = true;
                this.menuScreen.flashTimer = 0;
                // Clearing the window keeps the same keys from matching again until four new keys
                // arrive.
                this.keyHistoryA = null;
            }
            if (this.keyHistoryB == null) {
                this.keyHistoryB = new int[this.expectedKeysB.length];
            }
            for (int i = 0; i < this.expectedKeysB.length - 1; ++i) {
                this.keyHistoryB[i] = this.keyHistoryB[i + 1];
            }
            this.keyHistoryB[this.expectedKeysB.length - 1] = key;
            boolean match2 = true;
            for (int i = 0; i < this.expectedKeysB.length; ++i) {
                if (this.expectedKeysB[i] == this.keyHistoryB[i]) continue;
                match2 = false;
            }
            // The reverse sequence clears the flag and empties both windows.
            if (match2) {
                CommonData.cheatActive = false;
                this.menuScreen.flashTimer = 0;
                this.keyHistoryB = null;
                this.keyHistoryA = null;
            }
        }
        // Key pairs share one handler by empty fall-through cases; the scroll keys act only on the
        // text screens 2 and 3.
        switch (key) {
            case 1: {}
            case 18: {
                if (MainCanvas.currentState != 2 && MainCanvas.currentState != 3) break;
                this.logic.panel.scroll(true);
                break;
            }
            case 2: {}
            case 20: {
                // Moves the selection and nudges the drawing offset by -2 on x; down instead
                // nudges +2 on y, and resume clears both.
                this.menuScreen.moveUp(MainCanvas.currentState);
                this.menuScreen.offsetX = -2;
                this.menuScreen.offsetY = 0;
                break;
            }
            case 5: {}
            case 22: {
                this.menuScreen.moveDown(MainCanvas.currentState);
                this.menuScreen.offsetX = 0;
                this.menuScreen.offsetY = 2;
                break;
            }
            case 6: {}
            case 24: {
                if (MainCanvas.currentState != 2 && MainCanvas.currentState != 3) break;
                this.logic.panel.scroll(false);
                break;
            }
            // This key runs the selected action except on screens 9, 4 and 10; key 27 runs it on
            // every screen.
            case 21: {
                if (MainCanvas.currentState == 9 || MainCanvas.currentState == 4 || MainCanvas.currentState == 10) break;
                this.runPendingAction();
                break;
            }
            case 27: {
                this.runPendingAction();
                break;
            }
            // A pending music request first forces the main menu; from the main menu, an entry
            // with a target opens the prompt on screen 4.
            case 29: {
                if (SoundFlags.musicRequested) {
                    this.changeState(0, false);
                    SoundFlags.musicRequested = false;
                }
                if (this.menuScreen.entries[MainCanvas.currentState].targetId != -1 && MainCanvas.currentState == 0) {
                    this.changeState(4, false);
                    return;
                }
                // Otherwise it goes back only if the entry has a target, first clearing pending
                // data, marking the score view not ready and setting resumeFlag.
                if (!this.menuScreen.hasTarget(MainCanvas.currentState)) break;
                CommonData.pendingCount = 0;
                this.onlineScores.ready = false;
                CommonData.pending = null;
                CommonData.resumeFlag = true;
                this.changeState(this.menuScreen.getTargetId(MainCanvas.currentState), false);
            }
        }
    }

    /**
     * Performs the selected item's action, then follows the entry's link to another screen if it
     * has one.
     */
    private void runPendingAction() {
        switch (MainCanvas.currentState) {
            case 0: {
                // Item ids -1 and -2 carry no action here.
                if (this.menuScreen.items[this.menuScreen.entries[MainCanvas.currentState].selected].itemId == -1 || this.menuScreen.items[this.menuScreen.entries[MainCanvas.currentState].selected].itemId == -2) break;
                switch (this.menuScreen.items[this.menuScreen.entries[MainCanvas.currentState].selected].itemId) {
                    // Ids 10 and 11 toggle sound: the label becomes the opposite id, so the same
                    // menu slot flips between on and off.
                    case 11: {
                        CommonData.soundLabel = 10;
                        GameLogic.soundOn = true;
                        this.logic.stopCue();
                        this.logic.playCue((byte)4);
                        break;
                    }
                    case 10: {
                        CommonData.soundLabel = 11;
                        GameLogic.soundOn = false;
                        this.logic.stopCue();
                        break;
                    }
                    case 13: {
                        CommonData.nextScreen = 2;
                        CommonData.highScores.reset();
                        System.out.println(new StringBuffer("StateCommonData.byCurrentLevel :- ").append(CommonData.level).toString());
                        // Level 0 or above 11 starts a new game with zeroed scores and loading
                        // state 10; levels 1 to 11 continue in state 15.
                        if (CommonData.level == 0 || CommonData.level > 11) {
                            CommonData.level = 0;
                            CommonData.levelScore = 0L;
                            CommonData.totalScore = 0L;
                            CommonData.state = 10;
                            CommonData.loading = true;
                            TextHolder.text = " ";
                        } else {
                            CommonData.state = 15;
                            CommonData.loading = false;
                            TextHolder.text = " ";
                        }
                        // The menu's large images are dropped before the game canvas is shown, and
                        // loadImages reloads them on return.
                        if (this.menuScreen.backgroundImage != null) {
                            this.menuScreen.backgroundImage = null;
                        }
                        if (this.menuScreen.overlayImage != null) {
                            this.menuScreen.overlayImage = null;
                        }
                        this.logic.stopCue();
                        BaseCanvas.navigate(2, true);
                        break;
                    }
                    case 18: {
                        SoundFlags.musicRequested = false;
                        break;
                    }
                }
                break;
            }
            case 10: {
                new Thread(new ConnectRunnable(this)).start();
            }
            case 4: {
                GameLogic.exit();
            }
        }
        // If the entry links to another screen, it switches there; the entry is reset only when
        // the target differs from the current screen.
        if (this.menuScreen.hasAction(MainCanvas.currentState)) {
            int iconId = this.menuScreen.getIconId(MainCanvas.currentState);
            boolean changed = iconId != MainCanvas.currentState;
            this.changeState(iconId, changed);
        }
    }

    /**
     * Clears the nudge offset left by the last up or down key.
     */
    public final void resume() {
        this.menuScreen.offsetX = 0;
        this.menuScreen.offsetY = 0;
    }
}
