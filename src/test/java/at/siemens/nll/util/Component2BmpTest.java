/*
 * Checks that Component2Bmp paints a 30 by 20 green panel into a file that starts with the BMP
 * signature and reads back with the same size and colour.
 */
package at.siemens.nll.util;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.junit.Test;

public class Component2BmpTest {

    @Test
    public void componentIsWrittenAsBmp() throws Exception {
        JPanel panel = new JPanel();
        panel.setBackground(Color.GREEN);
        panel.setSize(30, 20);
        File file = File.createTempFile("component", ".bmp");
        Component2Bmp.createImageFile(panel, file);

        byte[] bytes = Files.readAllBytes(file.toPath());
        // BM is the first two bytes of every BMP file.
        assertEquals("BM", new String(bytes, 0, 2));
        BufferedImage image = ImageIO.read(file);
        assertEquals(30, image.getWidth());
        assertEquals(20, image.getHeight());
        // The pixel checked is at 29,19, the corner farthest from the origin.
        assertEquals(Color.GREEN.getRGB(), image.getRGB(29, 19));
    }
}
