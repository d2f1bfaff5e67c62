/*
 * Calls OUSession.parseBaseDirListFile directly after setting a list file, directory or zip as the
 * patch base, and compares the names of the patch locations it returns, each of which must hold
 * etc/config/inventory.xml.
 */
package oracle.opatch.opatchutil;

import static oracle.opatch.opatchutil.Fixture.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Hashtable;

import oracle.opatch.OPatchEnv;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The branches of OUSession.parseBaseDirListFile, as NApply uses them. The list file runs first:
 * once -phBaseDir is accepted, it wins for the rest of the process.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PatchBaseTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The patch IDs found, from each location's name. */
	private static String ids(String id) throws Exception
	{
		// Sets the options with or without an id entry and clears the location cache, so each call
		// parses the base the test last set.
		Hashtable opts = new Hashtable();
		if (id != null)
		{
			opts.put("id", id);
		}
		OPatchEnv.setOptions(opts);
		OUSession.cachePatchLocs = null;
		String[] locs = OUSession.parseBaseDirListFile();
		for (int i = 0; i < locs.length; i++)
		{
			assertTrue(locs[i], new File(locs[i], "etc/config/inventory.xml").isFile());
			locs[i] = new File(locs[i]).getName();
		}
		return Arrays.asList(locs).toString();
	}

	private File base() throws Exception
	{
		File b = tmp.newFolder("B");
		patch(b, "111", "", "", "a", "1");
		patch(b, "222", "", "", "b", "2");
		zip(patch(tmp.newFolder("Z"), "555", "", "", "c", "5"), new File(b, "p555.zip"));
		write(new File(b, "notes.txt"), "not a patch");
		return b;
	}

	@Test
	public void a_listFileNamesPatchesParentsAndZips() throws Exception
	{
		File b = base();
		File c = tmp.newFolder("C");
		patch(c, "333", "", "", "a", "3");
		patch(c, "444", "", "", "a", "4");
		File list = new File(tmp.getRoot(), "list.txt");
		String line = new File(b, "111").getPath();
		// The list holds a patch directory, a blank line, a directory of patches, a zip and the
		// first patch again; the result has 111 once and no 222, which isn't listed.
		write(list, line + "\n\n" + c.getPath() + "\n" + new File(b, "p555.zip") + "\n" + line + "\n");
		OUSession.phBaseFile(list.getPath());
		assertEquals("[111, 333, 444, 555]", ids(null));
	}

	@Test
	public void b_directoryListsPatchesAndZipsAndSkipsFiles() throws Exception
	{
		OUSession.phBaseDir(base().getPath());
		// A directory yields its patch subdirectories and the patch in p555.zip, skipping
		// notes.txt.
		assertEquals("[111, 222, 555]", ids(null));
	}

	@Test
	public void c_zipOfTheBaseDirectory() throws Exception
	{
		OUSession.phBaseDir(zip(base(), tmp.newFile("B.zip")).getPath());
		assertEquals("[111, 222, 555]", ids(null));
		File notZip = tmp.newFile("B.tar");
		// An empty file named B.tar is refused as an invalid patch zip.
		OUSession.phBaseDir(notZip.getPath());
		try
		{
			ids(null);
			fail();
		}
		catch (RuntimeException e)
		{
			assertEquals("Invalid patch zip file.", e.getMessage());
		}
	}

	@Test
	public void d_idsSelectPatchesInTheirOrder() throws Exception
	{
		OUSession.phBaseDir(base().getPath());
		// With id set, only those patches are returned, in the order of the list, and an ID
		// missing from the base raises FileNotFoundException.
		assertEquals("[222, 111]", ids("222,111"));
		try
		{
			ids("111,999");
			fail();
		}
		catch (FileNotFoundException e)
		{
			assertTrue(e.getMessage().startsWith("Patch 999 doesn't exist under"));
		}
	}
}
