/*
 * Stand-in for the BMP writer library that Component2Bmp was built against, which no registry
 * serves: it writes a 24-bit Windows BMP of an image through the JDK's ImageIO BMP writer.
 */
package osbaldeston.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class BMP {

    private final BufferedImage image;

    public BMP(Image source) {
        // The BMP writer takes no alpha channel, so the image is drawn onto an RGB one.
        image = new BufferedImage(source.getWidth(null), source.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.drawImage(source, 0, 0, null);
        g.dispose();
    }

    public void write(File file) {
        try {
            if (!ImageIO.write(image, "bmp", file)) {
                throw new IOException("No BMP writer");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
