/*
 * Reads resources named by a slash and a decimal id, e.g. /12, fully into memory, for images and
 * other data alike.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    public static Image loadImage(int id) {
        return createImage(id, loadBytes(id));
    }

    public static Image createImage(int id, byte[] data) {
        // id is not used; the image comes from the bytes alone.
        return Image.createImage(data, 0, data.length);
    }

    public static byte[] loadBytes(int id) {
        InputStream in = ImageLoader.class.getResourceAsStream(new StringBuffer("/").append(id).toString());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int c;
            while ((c = in.read()) != -1) {
                out.write(c);
            }
            in.close();
        } catch (IOException e) {
            // On a read error the bytes read so far are returned.
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    public static void flush() {
        System.gc();
    }

    /**
     * Both prepare and flush only request garbage collection.
     */
    public static void prepare() {
        flush();
    }
}
