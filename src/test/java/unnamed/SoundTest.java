package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

import org.junit.Test;

public class SoundTest {

    private static Object game;
    /**
     * The cue last seen, so cue() waits for a newer player object, not the one already checked.
     */
    private static Player last;

    // Sound on at the start question, off in the main menu: a level played without cues; on in the
    // pause menu: a level played with them; back in the main menu: its cue and the pause menu's label.
    @Test
    public void cuesPlayAtTheirMomentsOnlyWithSoundOnAndBothSoundItemsAgree() throws Exception {
        // Sound was turned on at the start question; main menu item 3 shows label 10.
        GameRunner.toMainMenu(true);
        assertTrue(GameLogic.soundOn);
        assertEquals(10, mainMenu().items[3].itemId);
        // Two steps right from item 1 to item 3, the sound item.
        GameRunner.press(GameRunner.gameKey(Canvas.RIGHT));
        GameRunner.press(GameRunner.gameKey(Canvas.RIGHT));
        GameRunner.press(Canvas.KEY_NUM5);
        assertFalse(GameLogic.soundOn);
        assertEquals(11, mainMenu().items[3].itemId);
        cue(false);
        // Three steps left to item 0, which starts the game.
        for (int i = 0; i < 3; i++) {
            GameRunner.press(GameRunner.gameKey(Canvas.LEFT));
        }
        GameRunner.press(Canvas.KEY_NUM5);
        game = GameRunner.screen(2);
        toPlay();
        eggAndChaser(false);
        levelEnd(false);

        GameRunner.press(GameRunner.SOFT_LEFT);
        MenuScreen pause = (MenuScreen) GameRunner.field(game, "menuScreen");
        // In the pause menu item 1 is sound, still off (label 11); one step down reaches it.
        assertEquals(11, pause.items[1].itemId);
        GameRunner.press(GameRunner.gameKey(Canvas.DOWN));
        GameRunner.press(Canvas.KEY_NUM5);
        assertTrue(GameLogic.soundOn);
        assertEquals(10, pause.items[1].itemId);
        cue(true);
        // Back up to item 0 to resume.
        GameRunner.press(GameRunner.gameKey(Canvas.UP));
        GameRunner.press(Canvas.KEY_NUM5);
        eggAndChaser(true);
        levelEnd(true);

        GameRunner.quitToMainMenu();
        // The main menu's own cue plays on return.
        cue(true);
        assertEquals(10, mainMenu().items[3].itemId);
        for (int i = 0; i < 3; i++) {
            GameRunner.press(GameRunner.gameKey(Canvas.RIGHT));
        }
        // Off and on again in the main menu: cue 4 gives way at once to the menu's cue 0, and no
        // stopped or finished cue keeps its audio line.
        GameRunner.press(Canvas.KEY_NUM5);
        GameRunner.press(Canvas.KEY_NUM5);
        assertTrue(GameLogic.soundOn);
        cue(true);
        // The open source lines of every mixer are counted; all of them must be closed.
        GameRunner.waitFor("the cues to give their audio lines back", new GameRunner.Condition() {
            public boolean holds() {
                int open = 0;
                Mixer.Info[] mixers = AudioSystem.getMixerInfo();
                for (int i = 0; i < mixers.length; i++) {
                    open += AudioSystem.getMixer(mixers[i]).getSourceLines().length;
                }
                return open == 0;
            }
        });
    }

    private static MenuScreen mainMenu() throws Exception {
        return (MenuScreen) GameRunner.field(GameRunner.screen(1), "menuScreen");
    }

    // With sound on, a new player of the game's cue plays: started, it shows its media time or its end.
    // With sound off there is none.
    private static void cue(boolean on) throws Exception {
        if (!on) {
            assertNull(GameLogic.instance.cue);
            return;
        }
        GameRunner.waitFor("a new cue", new GameRunner.Condition() {
            public boolean holds() {
                return GameLogic.instance.cue != null && GameLogic.instance.cue != last;
            }
        });
        final Player cue = last = GameLogic.instance.cue;
        // An array, so the listener can set it.
        final boolean[] ended = new boolean[1];
        cue.addPlayerListener(new PlayerListener() {
            public void playerUpdate(Player player, String event, Object data) {
                // Any event counts, so a cue that ends before its media time is read still passes.
                ended[0] = true;
            }
        });
        GameRunner.waitFor("the cue to play", new GameRunner.Condition() {
            public boolean holds() {
                return ended[0] || cue.getMediaTime() > 0;
            }
        });
    }

    // From the level's start screen into play.
    private static void toPlay() throws Exception {
        GameRunner.waitState(5);
        GameRunner.press(GameRunner.SOFT_LEFT);
        GameRunner.waitState(4);
    }

    private static void waitTrue(final Object owner, final String flag) throws Exception {
        GameRunner.waitFor(flag, new GameRunner.Condition() {
            public boolean holds() {
                try {
                    // The field must hold Boolean TRUE; a null field fails the wait with an
                    // AssertionError.
                    return GameRunner.field(owner, flag).equals(Boolean.TRUE);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    // The player stands on an egg, which hatches there into a chaser and catches him.
    private static void eggAndChaser(boolean sound) throws Exception {
        // The first enemy is an egg; standing on its home tile picks it up.
        Enemy egg = ((Enemy[]) GameRunner.field(game, "enemies"))[0];
        standOn(egg.homeRow, egg.homeCol);
        waitTrue(egg, "pickedUp");
        // One egg: one point.
        assertEquals(Integer.valueOf(1), GameRunner.field(game, "score"));
        // First the pickup's cue, then the catch's.
        cue(sound);
        waitTrue(game, "caught");
        cue(sound);
        GameRunner.waitState(22);
        GameRunner.press(GameRunner.SOFT_LEFT);
        GameRunner.waitState(4);
    }

    // With the eggs the level asks for, the player walks from beside the goal onto it; then the next level.
    private static void levelEnd(boolean sound) throws Exception {
        // The score at the target, so the goal is taken.
        GameRunner.set(game, "score", GameRunner.field(game, "targetScore"));
        // goalCol is passed as the row and goalRow - 1 as the column: the tile left of the goal,
        // so one step right reaches it.
        standOn(((Integer) GameRunner.field(game, "goalCol")).intValue(), ((Integer) GameRunner.field(game, "goalRow")).intValue() - 1);
        int level = CommonData.level;
        GameRunner.press(GameRunner.gameKey(Canvas.RIGHT));
        GameRunner.waitState(18);
        assertEquals(level + 1, CommonData.level);
        cue(sound);
        GameRunner.press(GameRunner.SOFT_LEFT);
        toPlay();
    }

    private static void standOn(int row, int col) throws Exception {
        unnamed.Player player = (unnamed.Player) GameRunner.field(game, "player");
        int tile = ((Integer) GameRunner.field(game, "tileWidth")).intValue();
        // The pixel position (tile index times tileWidth) and the tile fields are both set, so
        // they agree; column 3 with 16-pixel tiles gives worldX 48.
        player.worldX = col * tile;
        player.worldY = row * tile;
        // The column goes in playerRow and the row in playerCol, as walkTo reads them.
        GameRunner.set(game, "playerRow", Integer.valueOf(col));
        GameRunner.set(game, "playerCol", Integer.valueOf(row));
    }
}
