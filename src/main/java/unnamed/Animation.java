/*
 * Loads sprite animations from packed resources and draws single cells. setFrames must run first:
 * it records one resource id per frame. load then reads every sequence from each of those
 * resources into one flat sequences array, gathers all cells, and hands them with the sheet's
 * bytes to Sprite.loadSheet. draw picks a cell by sequence and frame index into that flat array,
 * and release drops both arrays.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Animation {

    public Frame[] frames;
    public Sequence[] sequences;

    public final void setFrames(int[] ids) {
        this.frames = new Frame[ids.length];
        for (int i = 0; i < ids.length; i++) {
            this.frames[i] = new Frame();
            this.frames[i].setTile(ids[i]);
        }
    }

    // Frame data: a sequence count, then per sequence its frame count, its offset and
    // the ten fields of each frame's cell (Sprite.readFields).
    public final void load(int sheetId) {
        Vector found = new Vector();
        Vector cells = new Vector();
        try {
            for (int f = 0; f < this.frames.length; f++) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(ImageLoader.loadBytes(this.frames[f].tile)));
                int count = in.readByte();
                for (int s = 0; s < count; s++) {
                    Sequence sequence = new Sequence();
                    sequence.frameCount = in.readByte();
                    sequence.offset = in.readShort();
                    sequence.cells = new Sprite[sequence.frameCount];
                    for (int c = 0; c < sequence.frameCount; c++) {
                        short[] values = new short[10];
                        for (int v = 0; v < values.length; v++) {
                            values[v] = in.readShort();
                        }
                        sequence.cells[c] = new Sprite();
                        sequence.cells[c].readFields(values);
                        cells.addElement(sequence.cells[c]);
                    }
                    found.addElement(sequence);
                }
            }
        } catch (IOException e) {
            // On a read error the sequences read so far are kept, and load still goes on to load
            // the sheet.
            e.printStackTrace();
        }
        // Sequence indexes run across all frame resources: with two resources holding 3 and 2
        // sequences, indexes 0 to 2 come from the first and 3 to 4 from the second.
        this.sequences = new Sequence[found.size()];
        found.copyInto(this.sequences);
        Sprite[] all = new Sprite[cells.size()];
        cells.copyInto(all);
        Sprite.loadSheet(all, sheetId, ImageLoader.loadBytes(sheetId));
    }

    public final void draw(Graphics g, SpriteDrawer drawer, boolean flipped, int sequence, int frame, int x, int y, int anchor) {
        Sprite cell = this.sequences[sequence].cells[frame];
        // A mirrored cell ignores the anchor and is drawn through the drawer with TRANS_MIRROR at
        // the cell's offset, from its region of the sheet.
        if (flipped) {
            drawer.draw(g, cell.sheet, x + cell.offsetX, y + cell.offsetY, cell.regionX, cell.regionY, cell.width, cell.height, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR);
        } else {
            cell.draw(g, x, y, anchor);
        }
    }

    public final void release() {
        this.frames = null;
        this.sequences = null;
    }
}
