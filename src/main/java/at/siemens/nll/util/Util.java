/*
 * Static helpers that copy a file, zip a folder tree, apply a map of text replacements and list
 * class-path resources. zipDir hands the tree to the recursive addToZip, which writes each
 * directory as an entry ending in a slash before its children. listSystemResources merges the hits
 * of every class-path root, whether a folder or a jar, into one list without duplicates.
 */
package at.siemens.nll.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File, archive, text and class-path helpers.
 */
public class Util
{
	public static void copyFile(File source, File target) throws IOException
	{
		// REPLACE_EXISTING lets an existing target be overwritten instead of making the copy fail.
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Writes every file below dir into the zip, named relative to dir's parent, so the archive
	 * holds the folder itself.
	 */
	public static void zipDir(File dir, File zip) throws IOException
	{
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try
		{
			addToZip(out, dir, dir.getName());
		}
		finally
		{
			out.close();
		}
	}

	private static void addToZip(ZipOutputStream out, File file, String name) throws IOException
	{
		if (file.isDirectory())
		{
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			// Each child's entry name extends its parent's, so a/b/c.txt keeps its path inside the
			// archive.
			for (File child : file.listFiles())
			{
				addToZip(out, child, name + "/" + child.getName());
			}
		}
		else
		{
			out.putNextEntry(new ZipEntry(name));
			// The file's bytes are streamed into the entry opened just above, and closeEntry must
			// come before the next putNextEntry.
			Files.copy(file.toPath(), out);
			out.closeEntry();
		}
	}

	/**
	 * Replaces every occurrence of each key of the map by its value.
	 */
	public static String replace(String text, Map<String, String> replacements)
	{
		for (Map.Entry<String, String> entry : replacements.entrySet())
		{
			// Keys are applied one after another in the map's iteration order. If one value
			// contains another key, a later entry can replace it again.
			text = text.replace(entry.getKey(), entry.getValue());
		}
		return text;
	}

	/**
	 * Lists the resources directly in the class-path folder path, such as "img/open.gif" for
	 * "img", from folders and from jars.
	 */
	public static String[] listSystemResources(String path) throws IOException
	{
		List<String> names = new ArrayList<String>();
		Enumeration<URL> urls = Util.class.getClassLoader().getResources(path);
		while (urls.hasMoreElements())
		{
			URL url = urls.nextElement();
			if ("jar".equals(url.getProtocol()))
			{
				// A jar URL opens the whole jar, so all of its entries are scanned and filtered by
				// name.
				JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements())
				{
					String name = entries.nextElement().getName();
					// Keeps only names of the form path/x. For path img, img/open.gif passes,
					// img/sub/x.gif fails because it has a slash after index 4, and img/ fails
					// because its length of 4 is not above 4.
					if (name.startsWith(path + "/") && name.indexOf('/', path.length() + 1) == -1
							&& name.length() > path.length() + 1 && !names.contains(name))
					{
						names.add(name);
					}
				}
			}
			else if ("file".equals(url.getProtocol()))
			{
				File[] files;
				try
				{
					// Going through URI decodes escapes such as %20 in the folder path. A
					// malformed URI is rethrown as an IOException.
					files = new File(new URI(url.toString())).listFiles();
				}
				catch (URISyntaxException e)
				{
					throw new IOException(e);
				}
				// listFiles gives null when the URL names no readable folder, and then this root
				// adds nothing.
				for (int i = 0; files != null && i < files.length; i++)
				{
					String name = path + "/" + files[i].getName();
					// Sub-folders are skipped, and so are names already found under an earlier
					// root.
					if (files[i].isFile() && !names.contains(name))
					{
						names.add(name);
					}
				}
			}
		}
		// The order follows the class-path roots and then the jar or folder listing. Nothing is
		// sorted.
		return names.toArray(new String[names.size()]);
	}
}
