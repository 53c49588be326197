// Stand-in for the game's NativeImage: a decoded image, held as an AWT image.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public final class class_1011 implements AutoCloseable {
    private BufferedImage image;

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    /** read: decodes a PNG, throwing when it can't be decoded. */
    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage decoded = ImageIO.read(in);
        if (decoded == null) {
            throw new IOException("Not a readable image");
        }
        return new class_1011(decoded);
    }

    /** getWidth */
    public int method_4307() {
        return image.getWidth();
    }

    /** getHeight */
    public int method_4323() {
        return image.getHeight();
    }

    /** The stand-in's own access for drawing the image into a frame; null once closed. */
    public BufferedImage image() {
        return image;
    }

    @Override
    public void close() {
        image = null;
    }
}
