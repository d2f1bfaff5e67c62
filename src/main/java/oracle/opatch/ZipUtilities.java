/*
 * Extracts patch zips.
 */
package oracle.opatch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip extraction.
 */
public class ZipUtilities
{
	private ZipUtilities()
	{
	}

	/**
	 * Extracts every entry of a zip into a directory.
	 * @param zip the zip file
	 * @param destDir the directory to extract into
	 * @return the name of the top-level directory of the zip
	 * @throws RuntimeException on any failure
	 */
	public static String unzip(String zip, String destDir)
	{
		ZipFile zf = null;
		String topLevelDir = null;
		try
		{
			zf = new ZipFile(zip);
			Enumeration entries = zf.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String name = entry.getName();
				if (topLevelDir == null)
				{
					int slash = name.indexOf('/');
					topLevelDir = slash == -1 ? name : name.substring(0, slash);
				}
				File target = new File(destDir, name);
				if (entry.isDirectory())
				{
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				try
				{
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				finally
				{
					in.close();
				}
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException("Can't extract the zip file \"" + zip + "\": " + e.getMessage());
		}
		finally
		{
			try
			{
				if (zf != null)
				{
					zf.close();
				}
			}
			catch (IOException e)
			{
			}
		}
		if (topLevelDir == null)
		{
			throw new RuntimeException("The zip file \"" + zip + "\" is empty.");
		}
		return topLevelDir;
	}
}
