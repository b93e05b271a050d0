/*
 * Plays the startup screens as a state machine keyed on the static phase. Phase 2 shows a logo and
 * then moves to phase 1, which shows another and moves to phase 4, each once elapsed frame time
 * reaches duration. Phase 4 asks about sound, and either answer goes to phase 3, which shows the
 * title image, badge, footer and a blinking prompt until key 21 navigates on and starts the game
 * logic. Every phase change resets elapsed, calls releaseImages and then loadImages, so the new
 * phase's images are loaded from the timer reset onward.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class SplashScreen extends BaseCanvas {
    private CommonData state;
    private GameLogic logic;
    private int elapsed;
    /**
     * 0xE10 is 3600 timer units for each logo phase.
     */
    private int duration = 0xE10;
    /**
     * Static, so the current phase is shared by every instance; it is set only when secondLogo is
     * non-null.
     */
    private static byte phase;
    private Image image;
    private Image footerImage;
    private Image badgeImage;
    /**
     * Counts frames from 0 up to blinkPeriod and wraps, making a 21-frame blink cycle.
     */
    private static int blinkTick = 0;
    private static int blinkPeriod = 20;

    public SplashScreen() {
        this.logic = GameLogic.instance;
        GameConfig.useFixedStep = true;
        GameConfig.frameDelay = 0x46;
        this.elapsed = 0;
        this.state = (CommonData) BaseCanvas.sharedData;

        // "true" starts at phase 2 so both logos show; any other non-null value starts at phase 1.
        if (GameMIDlet.secondLogo != null) {
            if (GameMIDlet.secondLogo.equals("true")) {
                phase = 2;
            } else {
                phase = 1;

            }
        }

    }

    protected final void handleKey(int input) {
        // Only phases 3 and 4 react to keys; the logo phases ignore input.
        switch (phase) {
            case 3:
                switch (input) {
                    case 21:
                        BaseCanvas.navigate(1, true);
                        CommonData.selectedItem = 1;
                        this.logic.start();
                    default:
                        return;
                }
            case 4:
                switch (input) {
                    // Key 27 turns sound on with label 10 and plays cue 0; key 29 turns it off
                    // with label 11 and plays nothing.
                    case 27:
                        CommonData.soundLabel = 10;
                        GameLogic.soundOn = true;
                        this.elapsed = 0;
                        phase = 3;
                        this.releaseImages(false);
                        this.loadImages(false);
                        this.logic.playCue((byte) 0);
                        return;
                    case 29:
                        GameLogic.soundOn = false;
                        CommonData.soundLabel = 11;
                        this.elapsed = 0;
                        phase = 3;
                        this.releaseImages(false);
                        this.loadImages(false);
                    default:
                        return;
                }
        }
    }

    /**
     * Only a false argument clears anything, and the badge image is kept, so it is loaded once.
     */
    public final void releaseImages(boolean phase2) {
        if (!phase2) {
            if (this.image != null) {
                this.image = null;
            }

            if (this.footerImage != null) {
                this.footerImage = null;
            }
        }

    }

    /**
     * Each image is loaded only if its field is null, which is why callers release first. Phase 3
     * loads three images and then falls through to the flush; phase 4 only flushes.
     */
    public final void loadImages(boolean phase2) {

        CommonData.timer.reset();
        if (!phase2) {
            if (phase == 1) {

                if (this.image == null) {
                    this.image = ImageLoader.loadImage(5120);
                }
                ImageLoader.flush();

            } else if (phase == 2) {
                if (this.image == null) {
                    this.image = ImageLoader.loadImage(4096);

                }
                ImageLoader.flush();
            } else {
                switch (phase) {
                    case 3:
                        if (this.image == null) {
                            this.image = ImageLoader.loadImage(6145);

                        }

                        if (this.footerImage == null) {
                            this.footerImage = ImageLoader.loadImage(6144);
                        }

                        if (this.badgeImage == null) {
                            this.badgeImage = ImageLoader.loadImage(13312);
                        }
                    case 4:
                        ImageLoader.flush();
                }
            }
        }
    }

    public final void render(Graphics graphics) {
        if (GameLogic.needsRedraw) {
            GameLogic.needsRedraw = false;
        }

        switch (phase) {
            case 1:
                CommonData.timer.update();
                // Frame deltas over 1000 are dropped so a long stall does not skip the logo; with
                // deltas of 70 the 3600 limit is reached after 52 frames.
                if (CommonData.timer.elapsed() > 1000) {
                    this.elapsed = this.elapsed;
                } else {
                    this.elapsed += CommonData.timer.elapsed();
                }

                // A phase change returns without drawing, so the next frame is the first of the
                // new phase.
                if (this.elapsed >= this.duration) {
                    this.elapsed = 0;
                    phase = 4;
                    this.releaseImages(false);
                    this.loadImages(false);
                    return;
                }
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, CommonData.screenWidth,
                        CommonData.screenHeight);
                // Anchor 3 is HCENTER|VCENTER, centring the logo on the screen.
                SpriteDrawer.drawImage(graphics, this.image,
                        CommonData.screenWidth >> 1,
                        CommonData.screenHeight >> 1, 3);
                break;
            case 2:
                CommonData.timer.update();
                if (CommonData.timer.elapsed() > 1000) {
                    this.elapsed = this.elapsed;
                } else {
                    this.elapsed += CommonData.timer.elapsed();
                }

                if (this.elapsed >= this.duration) {
                    this.elapsed = 0;
                    phase = 1;
                    this.releaseImages(false);
                    this.loadImages(false);
                    return;
                }

                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, CommonData.screenWidth,
                        CommonData.screenHeight);
                SpriteDrawer.drawImage(graphics, this.image,
                        CommonData.screenWidth >> 1,
                        CommonData.screenHeight >> 1, 3);
                break;
            case 3:
                graphics.setColor(0);
                graphics.fillRect(0, 0, CommonData.screenWidth,
                        CommonData.screenHeight);
                SpriteDrawer.drawImage(graphics, this.image,
                        CommonData.screenWidth >> 1,
                        CommonData.screenHeight >> 1, 3);

                // Anchor 0x14 is TOP|LEFT, putting the badge 3 pixels in from the top-left corner.
                SpriteDrawer.drawImage(graphics, this.badgeImage, 3, 3, 0x14);
                // With blinkPeriod 20 the tick runs 0..20, so the prompt shows for ticks 10..20,
                // 11 of every 21 frames.
                if (blinkTick < blinkPeriod) {
                    ++blinkTick;
                } else {
                    blinkTick = 0;

                }

                graphics.setColor(0);
                // A black strip as tall as the footer covers the bottom of the title image.
                graphics.fillRect(0,
                        CommonData.screenHeight - this.footerImage.getHeight(),
                        CommonData.screenWidth, this.footerImage.getHeight());

                // Anchor 0x21 is BOTTOM|HCENTER, so the footer sits centred on the bottom edge.
                SpriteDrawer.drawImage(graphics, this.footerImage,
                        CommonData.screenWidth >> 1,
                        CommonData.screenHeight, 0x21);

                // the prompt text is shown during the second half of each blink period
                if (blinkTick >= blinkPeriod >> 1) {
                    // The x value centres the text, e.g. screen 240 and text 100 give 70; anchor
                    // 0x24 is BOTTOM|LEFT, so the text rests on the footer's top edge.
                    GameLogic.renderer
                            .draw(graphics,
                                    GameLogic.texts.get(8),
                                    CommonData.screenWidth
                                            - GameLogic.renderer
                                                    .width(GameLogic.texts
                                                            .get(8)) >> 1,
                                    CommonData.screenHeight
                                            - this.footerImage.getHeight(), 0x24);
                }
                break;
            case 4:
                graphics.setColor(0);
                graphics.fillRect(0, 0, CommonData.screenWidth,
                        CommonData.screenHeight);
                GameLogic.renderer.setFont(GameLogic.font);
                // The shift applies to the whole difference, e.g. height 320 and fontUnit 16 give
                // y 152; anchor 0x11 is TOP|HCENTER.
                GameLogic.renderer.draw(graphics, GameLogic.texts.get(9),
                        CommonData.screenWidth >> 1, CommonData.screenHeight
                        - CommonData.fontUnit >> 1, 0x11);
                CommonData.drawSoftKeys(2, 3, graphics);
        }

    }

}
