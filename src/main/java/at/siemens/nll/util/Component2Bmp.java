/*
 * Renders a component into an off-screen image of its current size and writes that image to a file
 * in BMP format through the imported BMP writer.
 */
package at.siemens.nll.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import osbaldeston.image.BMP;

public class Component2Bmp
{
  public static Image createImage(Component c, int imageType)
  {
    // The component must already have a non-zero size, because BufferedImage rejects a width or
    // height of zero.
    BufferedImage bi = new BufferedImage(c.getWidth(), c.getHeight(), imageType); 
    c.paint(bi.getGraphics());
    return bi;
  }
  
  public static void createImageFile(Component c, File f)
  {
    Image i = createImage(c, BufferedImage.TYPE_4BYTE_ABGR);    
    BMP b = new BMP(i);
    b.write(f);
  }
}
