package oracle.opatch.opatchutil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds homes and patches in the formats of the README and runs the utility as its start does.
 */
public class Fixture
{
	/** Exit status of the last run. */
	static int rc;

	/** Runs OPatchUtil.run with the given standard input; returns what it printed. */
	static String run(String input, String... args)
	{
		PrintStream out = System.out;
		InputStream in = System.in;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		try
		{
			rc = OPatchUtil.run(args);
		}
		finally
		{
			System.setOut(out);
			System.setIn(in);
		}
		out.print(buf);
		return buf.toString();
	}

	static void write(File f, String content) throws IOException
	{
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes());
	}

	static String read(File f) throws IOException
	{
		return new String(Files.readAllBytes(f.toPath()));
	}

	/** A home whose inventory names the nodes, the first one local, holding lib/libx.so. */
	static File home(File dir, String... nodes) throws IOException
	{
		StringBuffer xml = new StringBuffer("<inventory platform=\"linux\">\n");
		for (int i = 0; i < nodes.length; i++)
		{
			xml.append("<node name=\"").append(nodes[i]).append(i == 0 ? "\" local=\"true\"/>\n" : "\"/>\n");
		}
		write(new File(dir, "inventory/inventory.xml"), xml + "<component name=\"db.server\" version=\"1.0\"/></inventory>");
		write(new File(dir, "lib/libx.so"), "old");
		return dir;
	}

	/** A patch under base with the patch element's attributes, extra XML, and path/content pairs. */
	static File patch(File base, String id, String attrs, String body, String... files) throws IOException
	{
		File dir = new File(base, id);
		StringBuffer xml = new StringBuffer("<patch id=\"" + id + "\" " + attrs + ">" + body);
		for (int i = 0; i < files.length; i += 2)
		{
			xml.append("<file path=\"").append(files[i]).append("\"/>");
			write(new File(dir, "files/" + files[i]), files[i + 1]);
		}
		write(new File(dir, "etc/config/inventory.xml"), xml + "</patch>");
		return dir;
	}

	/** Zips a directory, with its name as the top-level entry. */
	static File zip(File dir, File zipFile) throws IOException
	{
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try
		{
			addEntries(zos, dir, dir.getName());
		}
		finally
		{
			zos.close();
		}
		return zipFile;
	}

	private static void addEntries(ZipOutputStream zos, File f, String name) throws IOException
	{
		if (f.isDirectory())
		{
			zos.putNextEntry(new ZipEntry(name + "/"));
			String[] children = f.list();
			for (int i = 0; i < children.length; i++)
			{
				addEntries(zos, new File(f, children[i]), name + "/" + children[i]);
			}
			return;
		}
		zos.putNextEntry(new ZipEntry(name));
		zos.write(Files.readAllBytes(f.toPath()));
	}
}
