/*
 * Applies patches 111 and 222 through NApply before each test, then checks NRollback with -id, its
 * -no_inventory form that loads patches from -phBaseDir, its failures on an unknown patch or a
 * lost backup, and RunLocalMake on the NApply session directory.
 */
package oracle.opatch.opatchutil;

import static oracle.opatch.opatchutil.Fixture.*;
import static org.junit.Assert.*;

import java.io.File;

import oracle.opatch.OPatchSessionHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NRollbackTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String home;
	private File h;
	private File b;

	/** A home with 111 (replacing lib/libx.so) and 222 (adding bin/tool, with make) applied. */
	@Before
	public void applied() throws Exception
	{
		h = home(tmp.newFolder("H"));
		home = h.getPath();
		b = tmp.newFolder("B");
		patch(b, "111", "", "", "lib/libx.so", "new");
		patch(b, "222", "", "<make command=\"touch made.txt\"/>", "bin/tool", "tool");
		OUSession.cachePatchLocs = null;
		run("", "NApply", "-oh", home, "-phBaseDir", b.getPath(), "-silent");
		assertEquals(0, rc);
	}

	@Test
	public void rollsBackFromTheBackups() throws Exception
	{
		// -id takes a comma-separated list; the session storage goes under
		// .patch_storage/NRollback/111.222, and remove_files.txt lists bin/tool since the rollback
		// deletes it from the home.
		String out = run("", "NRollback", "-oh", home, "-id", "111,222", "-silent");
		assertEquals(0, rc);
		assertTrue(out.contains("UtilSession: N-Rollback done."));
		assertEquals("old", read(new File(h, "lib/libx.so")));
		assertFalse(new File(h, "bin/tool").exists());
		assertEquals(0, new File(h, "inventory/oneoffs").list().length);
		File s = new File(h, ".patch_storage/NRollback/111.222");
		assertTrue(read(new File(s, "remove_files.txt")).contains(new File(h, "bin/tool").getPath()));
		assertTrue(read(new File(s, "patchlist.txt")).contains("Patch ID: 222"));
	}

	@Test
	public void rollsBackPatchesLoadedFromTheBaseWithoutInventory() throws Exception
	{
		// Only 222 is rolled back, its description read from the base instead of
		// inventory/oneoffs, so bin/tool goes while 111's new library stays.
		run("", "NRollback", "-oh", home, "-id", "222", "-no_inventory", "-phBaseDir", b.getPath(), "-silent");
		assertEquals(0, rc);
		assertFalse(new File(h, "bin/tool").exists());
		assertEquals("new", read(new File(h, "lib/libx.so")));
	}

	@Test
	public void unknownPatchOrLostBackupFailsAndTouchesNothing() throws Exception
	{
		assertTrue(run("", "NRollback", "-oh", home, "-id", "999", "-silent").contains("oneoffs/999"));
		assertEquals(1, rc);
		// After the unknown ID fails, deleting 222's backup makes the two-patch rollback fail as
		// well, and 111 is not rolled back either, so nothing is touched.
		OPatchSessionHelper.deleteRecurse(new File(h, ".patch_storage/222/backup").getPath());
		assertTrue(run("", "NRollback", "-oh", home, "-id", "111,222", "-silent").contains("The backup of patch 222 is gone"));
		assertEquals(1, rc);
		assertEquals("new", read(new File(h, "lib/libx.so")));
		assertTrue(new File(h, "inventory/oneoffs/111").exists());
	}

	@Test
	public void runLocalMakeRunsTheSessionMakeFile() throws Exception
	{
		File s = new File(h, ".patch_storage/NApply/111.222");
		new File(h, "made.txt").delete();
		assertTrue(run("", "RunLocalMake", "-oh", home, "-ps", s.getPath()).contains("UtilSession: runLocalMake done."));
		assertTrue(new File(h, "made.txt").exists());
		// A make.txt line that exits 4 makes the run fail with status 1, and the output quotes
		// that line.
		write(new File(s, "make.txt"), "touch a.txt\nexit 4\n");
		assertTrue(run("", "RunLocalMake", "-oh", home, "-ps", s.getPath()).contains("\"exit 4\" failed"));
		assertEquals(1, rc);
	}
}
