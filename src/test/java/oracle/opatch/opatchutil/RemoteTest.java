/*
 * Runs the remote-node commands on a three-node home, node1 local, and checks each node's copy of
 * the home: copying and removing listed files and directories, the Test forms that only print what
 * they would do, remote make and RunAnyCommand, updating nodes from an NApply session, and a
 * one-node home.
 */
package oracle.opatch.opatchutil;

import static oracle.opatch.opatchutil.Fixture.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The remote-node commands on a home of node1 (local), node2 and node3, through the ssh and scp
 * stand-ins that surefire puts first on PATH.
 */
public class RemoteTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File h;
	private String home;

	@Before
	public void cluster() throws Exception
	{
		h = home(tmp.newFolder("H"), "node1", "node2", "node3");
		home = h.getPath();
		write(new File(h, "etc/d/conf"), "conf");
		// the home stands on every node
		on("node2", "").mkdirs();
		on("node3", "").mkdirs();
	}

	/** Where a path of the home stands on a stand-in node. */
	private File on(String node, String path)
	{
		// A node's copy of a home path sits under the root, then the node name, then the absolute
		// local path; the root comes from an environment variable or a fixed default.
		String root = System.getenv("STUB_NODES") != null ? System.getenv("STUB_NODES") : "/tmp/stub-nodes";
		return new File(root, node + new File(h, path).getPath());
	}

	private String list(String... lines) throws Exception
	{
		File f = tmp.newFile();
		write(f, String.join("\n", lines));
		return f.getPath();
	}

	@Test
	public void copiesListedFilesAndDirs() throws Exception
	{
		// The list mixes a path relative to the home with an absolute one; both reach the remote
		// nodes, and node1, being local, gets nothing.
		String files = list("lib/libx.so", new File(h, "inventory/inventory.xml").getPath());
		assertTrue(run("", "CopyListedFilesTest", "-oh", home, "-fp", files).contains("Would copy \"" + new File(h, "lib/libx.so") + "\" on node node3"));
		assertFalse(on("node2", "lib/libx.so").exists());
		run("", "CopyListedFiles", "-oh", home, "-fp", files);
		assertEquals(0, rc);
		assertEquals("old", read(on("node2", "lib/libx.so")));
		assertTrue(on("node3", "inventory/inventory.xml").exists());
		assertFalse(on("node1", "lib/libx.so").exists());
		run("", "CopyListedDirs", "-oh", home, "-dp", list("etc"));
		assertEquals("conf", read(on("node3", "etc/d/conf")));
		// A listed directory that doesn't exist fails the run with status 1, even in the Test
		// form.
		assertTrue(run("", "CopyListedDirsTest", "-oh", home, "-dp", list("nothere")).contains("nothere\" does not exist"));
		assertEquals(1, rc);
	}

	@Test
	public void removesListedFilesAndDirs() throws Exception
	{
		run("", "CopyListedDirs", "-oh", home, "-dp", list("etc", "lib"));
		String out = run("", "RemoveListedFilesTest", "-oh", home, "-fr", list("lib/libx.so"));
		// The Test form only prints what it would remove, so the copy made on node2 just before is
		// still there.
		assertTrue(out.contains("Would remove \"" + new File(h, "lib/libx.so") + "\" on node node2"));
		assertTrue(on("node2", "lib/libx.so").exists());
		run("", "RemoveListedFiles", "-oh", home, "-fr", list("lib/libx.so"));
		assertFalse(on("node2", "lib/libx.so").exists());
		run("", "RemoveListedDirsTest", "-oh", home, "-dr", list("etc"));
		assertTrue(on("node3", "etc/d").exists());
		run("", "RemoveListedDirs", "-oh", home, "-dr", list("etc"));
		assertFalse(on("node3", "etc").exists());
		assertTrue(run("", "RemoveListedDirs", "-oh", home, "-dr", "/no/list").contains("\"/no/list\" does not exist"));
		assertEquals(1, rc);
	}

	@Test
	public void runsMakeAndAnyCommandOnTheNodes() throws Exception
	{
		File s = tmp.newFolder("S");
		write(new File(s, "make.txt"), "touch made.txt\n");
		run("", "RunRemoteMake", "-oh", home, "-ps", s.getPath());
		assertTrue(on("node2", "made.txt").exists() && on("node3", "made.txt").exists());
		// RunRemoteMake runs make.txt on node2 and node3 only, whereas RunAnyCommand runs the
		// words between -cmd and -cmd_end locally and on the nodes.
		assertFalse(new File(h, "made.txt").exists());
		run("", "RunAnyCommand", "-oh", home, "-cmd", "touch", "ran.txt", "-cmd_end");
		assertEquals(0, rc);
		assertTrue(new File(h, "ran.txt").exists() && on("node3", "ran.txt").exists());
	}

	@Test
	public void sessionsUpdateTheNodes() throws Exception
	{
		File b = tmp.newFolder("B");
		patch(b, "111", "", "", "lib/libx.so", "new");
		patch(b, "222", "", "<make command=\"touch made.txt\"/>", "bin/tool", "tool");
		// -local keeps NApply from touching node2 and node3; UpdateRemoteNodes then replays the
		// session's lists and make.txt on them.
		run("", "NApply", "-oh", home, "-phBaseDir", b.getPath(), "-silent", "-local");
		assertFalse(on("node2", "bin/tool").exists());
		run("", "UpdateRemoteNodes", "-oh", home, "-ps", new File(h, ".patch_storage/NApply/111.222").getPath());
		assertEquals(0, rc);
		assertEquals("new", read(on("node2", "lib/libx.so")));
		assertEquals("tool", read(on("node3", "bin/tool")));
		assertTrue(on("node3", "made.txt").exists());
		assertTrue(on("node2", "inventory/oneoffs/222/etc/config/inventory.xml").exists());

		// Without -local, NRollback updates the remote nodes itself: the old library returns on
		// node3, and the tool and 111's inventory entry go from node2.
		run("", "NRollback", "-oh", home, "-id", "111,222", "-silent");
		assertEquals(0, rc);
		assertEquals("old", read(on("node3", "lib/libx.so")));
		assertFalse(on("node2", "bin/tool").exists());
		assertFalse(on("node2", "inventory/oneoffs/111").exists());
	}

	@Test
	public void oneNodeHomeHasNoRemoteNode() throws Exception
	{
		h = home(tmp.newFolder("one"), "node1");
		String out = run("", "CopyListedFiles", "-oh", h.getPath(), "-fp", list("lib/libx.so"));
		assertEquals(0, rc);
		// With node1 alone there is no node to copy to, yet the run succeeds; RunAnyCommand then
		// runs only locally.
		assertTrue(out.contains("There is no remote node for Oracle Home"));
		run("", "RunAnyCommand", "-oh", h.getPath(), "-cmd", "touch", "ran.txt", "-cmd_end");
		assertTrue(new File(h, "ran.txt").exists());
		assertFalse(on("node1", "ran.txt").exists());
	}
}
