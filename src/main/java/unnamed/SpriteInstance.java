/*
 * Copies a Sprite template's geometry, timing, mirror flag and sheet region into a separate object
 * so that each instance can change its own fields. The sheet image reference is shared with the
 * template, not copied.
 */
package unnamed;

public final class SpriteInstance extends Sprite {

    SpriteInstance(Sprite template) {
        this.offsetX = template.offsetX;
        this.offsetY = template.offsetY;
        this.width = template.width;
        this.height = template.height;
        this.originX = template.originX;
        this.originY = template.originY;
        this.frameIndex = template.frameIndex;
        this.delay = template.delay;
        this.mirrored = template.mirrored;
        this.regionX = template.regionX;
        this.regionY = template.regionY;
        this.sheet = template.sheet;
    }
}
