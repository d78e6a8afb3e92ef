package at.siemens.nll.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

public class ImageMap
{
	private HashMap m_images;
	private String m_path;

	public ImageMap()
	{
		m_images = new HashMap();
		m_path = "";
	}

	/**
	 * This also sets the prefix that getImage later uses to load missing keys from the classpath.
	 */
	public void loadImages(String path) throws IOException
	{
		m_path = path + "/";
		String images[] = Util.listSystemResources(path);
		URL imageURL = null;
		String key = null;
		for (int i = 0; i < images.length; i++)
		{
			imageURL = getClass().getClassLoader().getResource(images[i]);
			// Assumes each listed name is the path, a separator, the key and a four-character
			// extension: path "img" and "img/open.gif" give key "open".
			key = images[i].substring(path.length() + 1, images[i].length() - 4);
			if (imageURL != null)
				addImage(key, imageURL);
		}
	}

	/**
	 * Put new image in hashtable if not null.
	 * 
	 * @param newImage
	 *            <code>ImageIcon</code> to add
	 * @param strKey
	 *            Key Value to access the added image
	 */
	public synchronized void addImage(String strKey, ImageIcon newImage)
	{
		// A null key or icon is silently ignored.
		if (newImage != null && strKey != null)
			m_images.put(strKey, newImage);
	}

	/**
	 * Add an image to the image map.
	 * 
	 * @param strKey
	 *            Key Value to access the added image
	 * @param strFileName
	 *            File Name of the image to add
	 * 
	 */
	public void addImage(String strKey, String strFileName)
	{
		ImageIcon imgIcon = new ImageIcon(strFileName);
		addImage(strKey, imgIcon);
	}

	public void addImage(String strKey, URL imageURL)
	{
		ImageIcon imgIcon = new ImageIcon(imageURL);
		addImage(strKey, imgIcon);
	}

	/**
	 * Fetch image from hashtable given string key.
	 * 
	 * @param strKey
	 *            Key Value to access the returned image
	 * @return <code>ImageIcon</code> corresponding to key argument
	 */
	public ImageIcon getImage(String strKey)
	{
		ImageIcon imgIcon = null;

		try
		{
			if (strKey.indexOf('&') != -1) // this is a composite that is wanted
			{
				StringTokenizer tokenizer = new StringTokenizer(strKey, "&");
				String[] keys = new String[tokenizer.countTokens()];
				int i = 0;
				while (tokenizer.hasMoreTokens())
				{
					keys[i++] = tokenizer.nextToken();
				}

				imgIcon = getCompositeImage(keys);
			}
			else
			{
				// Unknown simple keys are loaded lazily as m_path + key + ".gif"; if that resource
				// is absent the result is null.
				if (m_images.containsKey(strKey) == false)
				{
					URL imageURL = getClass().getClassLoader().getResource(m_path + strKey + ".gif");

					if (imageURL != null)
						addImage(strKey, imageURL);
				}
				imgIcon = (ImageIcon) m_images.get(strKey);
			}
		}
		catch (Exception e)
		{
			// Any exception, such as a null key or a missing part of a composite, yields an empty
			// icon instead of null.
			imgIcon = new ImageIcon();
		}

		return imgIcon;
	}

	/**
	 * Fetch the wait cursor.
	 * 
	 * @return the predefined wait cursor.
	 */
	public Cursor getTemppoCursor(Component c)
	{
		return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	}

	/**
	 * Creates an image consisting of all images represented by an array of keys put together one on
	 * top of the other.
	 * 
	 * @param keys
	 *            an array of strings, where each string identifies an image.
	 * @return the composite image.
	 */
	public ImageIcon getCompositeImage(String[] keys)
	{
		ImageIcon image = null;
		String mapKey = null;

		// create the map key for this combination.
		for (int i = 0; i < keys.length; i++)
		{
			// StringTokenizer skips empty tokens, so "a&&b" and "a&b" share one cache entry.
			if (i == 0)
				mapKey = keys[i];
			else
				mapKey += "&" + keys[i];
		}
		// test to see if it exists
		if (m_images.containsKey(mapKey))
		{
			image = (ImageIcon) m_images.get(mapKey);
		}
		else
		{
			BufferedImage bi = null; // the image composite that will be created.
			ImageIcon[] icons = new ImageIcon[keys.length];

			// The composite is as wide and as tall as its largest part. Each part is drawn at the
			// top-left corner, later keys over earlier ones. For "a&b" with a at 16x16 and b at
			// 8x24, the result is 16x24.
			int width = 0, height = 0;

			for (int i = 0; i < keys.length; i++)
			{
				icons[i] = this.getImage(keys[i]);
				width = icons[i].getIconWidth() > width ? icons[i].getIconWidth() : width;
				height = icons[i].getIconHeight() > height ? icons[i].getIconHeight() : height;
			}

			bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			for (int i = 0; i < icons.length; i++)
			{
				bi.getGraphics().drawImage(icons[i].getImage(), 0, 0, icons[i].getIconWidth(),
						icons[i].getIconHeight(), null);
			}
			image = new ImageIcon(bi);
			// remember this composite image for later uses.
			this.addImage(mapKey, image);
		}
		return image;
	}
	
	public synchronized HashMap findImages(String expression)
	{
		HashMap map = new HashMap();
		Object key = null;
		Iterator iter = m_images.keySet().iterator();
		while(iter.hasNext())
		{
			key = iter.next();
			// String.matches requires the whole key to match the expression, not just a part of
			// it.
			if (key.toString().matches(expression) == true)
			{
				map.put(key, m_images.get(key));
			}
		}
		return map;
	}
}
