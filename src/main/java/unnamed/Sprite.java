/*
 * Describes one rectangular region of a shared sprite sheet and draws it with Graphics.drawRegion
 * at a point shifted by offsetX and offsetY. readFields fills a template from a ten-value short
 * record. loadSheet decodes one image and gives it to every sprite in an array. instantiateAll
 * replaces each template with the object built by instantiate, unless the first template reports
 * itself as a placeholder.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Entity {

    static {
        short[] flipFlags = new short[4];
        flipFlags[1] = 16384;
        flipFlags[2] = 8192;
        flipFlags[3] = 24576;
    }

    // Sprite rendering parameters
    public short offsetX;
    public short offsetY;
    public short width;
    public short height;
    public short originX;
    public short originY;
    public short frameIndex;
    public short delay;
    public byte mirrored;
    short regionX;
    short regionY;
    Image sheet;

    Sprite() {
    }

    /**
     * Regions with zero or negative size draw nothing. Otherwise the region is placed by its
     * top-left corner (TOP|LEFT, 20) at the screen point plus the offsets, untransformed.
     */
    public void draw(Graphics g, int screenX, int screenY, int anchor) {
        int drawX = screenX + this.offsetX;
        int drawY = screenY + this.offsetY;
        short w = this.width;
        short h = this.height;
        short rx = this.regionX;
        short ry = this.regionY;

        if (w > 0 && h > 0) {
            g.drawRegion(this.sheet, rx, ry, w, h, 0, drawX, drawY, 20);
        }
    }

    // Load and assign sprite sheet
    static void loadSheet(Sprite[] sprites, int p1, byte[] data) {
        // Every sprite in the array ends up holding the same Image object.
        Image img = ImageLoader.createImage(p1, data);
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].sheet = img;
        }
    }

    // Apply sprite field values from array
    final void readFields(short[] values) {
        this.offsetX = values[0];
        this.offsetY = values[1];
        this.regionX = values[2];
        this.regionY = values[3];
        this.width = values[4];
        this.height = values[5];
        this.originX = values[6];
        this.originY = values[7];

        // Bitfield: bit 15 = mirror, bits 0-14 = frame
        this.frameIndex = (short)(values[8] & 0x7FFF);
        this.delay = values[9];
        // The short is sign-extended before the unsigned shift, so a set top bit yields -1 here,
        // not 1. Test mirrored against 0.
        this.mirrored = (byte)(values[8] >>> 15);
    }

    // Create a live instance from template
    public Sprite instantiate() {
        ImageLoader.prepare();
        SpriteInstance instance;
        return instance = new SpriteInstance(this);
    }

    public boolean isPlaceholder() {
        return false;
    }

    public void setState(int state) {
    }

    // Instantiate all sprite templates
    public static void instantiateAll(Sprite[] templates) {
        // Only the first template is checked. If it is a placeholder, no slot is replaced.
        // Otherwise each slot is overwritten in place with its instance.
        if (templates.length > 0 && !templates[0].isPlaceholder()) {
            for (int i = 0; i < templates.length; i++) {
                templates[i] = templates[i].instantiate();
            }
        }
    }
}
