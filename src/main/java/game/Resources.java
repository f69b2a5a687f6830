package game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads the game's files from the MIDlet's resources.
 */
public final class Resources {

    private static Resources instance;

    /** @return the shared instance. */
    public static Resources getInstance() {
        if (instance == null) {
            instance = new Resources();
        }
        return instance;
    }

    /**
     * @return all bytes of the resource {@code name}, or {@code null} if it can't be read.
     */
    public byte[] readBytes(String name) {
        try {
            // The leading slash makes the name absolute, so it is looked up from the root of the
            // MIDlet's resources, not this class's package.
            InputStream in = getClass().getResourceAsStream("/" + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e1) {
            System.out.println("can't read " + name + ": " + e1);
            return null;
        }
    }

    /**
     * @return the image {@code name}, or {@code null} if it can't be loaded.
     */
    public static Image loadImage(String name) {
        try {
            // Same absolute-path rule as readBytes.
            return Image.createImage("/" + name);
        } catch (IOException e1) {
            System.out.println("can't load " + name + ": " + e1);
            return null;
        }
    }
}
