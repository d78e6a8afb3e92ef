package at.siemens.nll.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the lines of a file that contain a text.
 */
public class Grep
{
	/**
	 * @return the lines of file that contain text, or null when none does or file is no file
	 */
	public static String[] grep(String text, File file) throws IOException
	{
		if (!file.isFile())
		{
			return null;
		}
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.contains(text))
				{
					lines.add(line);
				}
			}
		}
		finally
		{
			reader.close();
		}
		return lines.isEmpty() ? null : lines.toArray(new String[lines.size()]);
	}
}
