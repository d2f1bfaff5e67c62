/*
 * Runs the listing commands on a two-node home with patch 111 recorded under inventory/oneoffs:
 * LsInvRac prints only node lines, LsFiles only each patch's file lines, and lsinvfiles both, so
 * the command name matches without regard to case.
 */
package oracle.opatch.opatchutil;

import static oracle.opatch.opatchutil.Fixture.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void listsNodesAndRecordedFiles() throws Exception
	{
		File h = home(tmp.newFolder("H"), "node1", "node2");
		patch(new File(h, "inventory/oneoffs"), "111", "", "", "lib/libx.so", "x", "bin/a", "y");
		String home = h.getPath();
		String out = run("", "LsInvRac", "-oh", home);
		assertTrue(out.contains("node: local=\"true\" name=\"node1\""));
		assertTrue(out.contains("node: name=\"node2\""));
		assertFalse(out.contains("file:"));
		out = run("", "LsFiles", "-oh", home);
		assertTrue(out.contains("Patch 111:\nfile: path=\"lib/libx.so\"\nfile: path=\"bin/a\""));
		assertFalse(out.contains("node:"));
		out = run("", "lsinvfiles", "-oh", home);
		assertTrue(out.contains("name=\"node2\"") && out.contains("path=\"bin/a\""));
		assertTrue(out.contains("UtilSession: lsInvFiles done."));
	}

	@Test
	public void homeWithoutInventoryFails() throws Exception
	{
		// A bare folder has no inventory/inventory.xml, so the command fails with status 1 and
		// names that missing path.
		File h = tmp.newFolder("H");
		String out = run("", "LsInvRac", "-oh", h.getPath());
		assertEquals(1, rc);
		assertTrue(out.contains(new File(h, "inventory/inventory.xml").getPath() + "\" does not exist"));
	}
}
