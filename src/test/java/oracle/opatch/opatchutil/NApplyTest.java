/*
 * Runs NApply on a home against a base of two patches and checks the files, backups, inventory and
 * session storage it writes, the restore script, and each way a run stops: a no at the prompt, a
 * failing pre script, a failing make, an unwritable path, a patch for another platform, and
 * applied patches that a new one replaces.
 */
package oracle.opatch.opatchutil;

import static oracle.opatch.opatchutil.Fixture.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NApplyTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File h;
	private File b;

	/** Patch 111 replaces lib/libx.so; 222 adds bin/tool, has a make command, readmes and scripts. */
	@Before
	public void patches() throws Exception
	{
		h = home(tmp.newFolder("H"));
		b = tmp.newFolder("B");
		// Patch 111 names the linux platform that home writes into the inventory; the platform
		// test rewrites it to windows.
		patch(b, "111", "platform=\"linux\"", "", "lib/libx.so", "new");
		File p = patch(b, "222", "", "<make command=\"touch made.txt\"/>", "bin/tool", "tool");
		write(new File(p, "custom/pre_readme.txt"), "Read before 222");
		write(new File(p, "custom/post_readme.txt"), "Read after 222");
		// The pre script writes $ORACLE_HOME to pre.txt, so the first test can check both that
		// variable and that the scripts run in the home.
		write(new File(p, "custom/scripts/pre"), "echo $ORACLE_HOME > pre.txt");
		write(new File(p, "custom/scripts/post"), "touch post.txt");
	}

	/** Runs NApply on a base directory; the patch locations are cached per process, so reset. */
	private String apply(String input, File base, String... more)
	{
		// Without this reset a second apply in one test, as with base C in the rollback case,
		// would get the locations of base B.
		OUSession.cachePatchLocs = null;
		String[] args = { "NApply", "-oh", h.getPath(), "-phBaseDir", base.getPath() };
		String[] all = new String[args.length + more.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(more, 0, all, args.length, more.length);
		return run(input, all);
	}

	@Test
	public void appliesPatchesAndWritesTheSessionStorage() throws Exception
	{
		String out = apply("", b, "-silent");
		assertEquals(0, rc);
		assertTrue(out.contains("Read before 222") && out.contains("Read after 222"));
		assertTrue(out.contains("UtilSession: N-Apply done."));
		assertEquals(h.getPath() + "\n", read(new File(h, "pre.txt")));
		assertTrue(new File(h, "post.txt").exists() && new File(h, "made.txt").exists());
		assertEquals("new", read(new File(h, "lib/libx.so")));
		assertEquals("tool", read(new File(h, "bin/tool")));
		assertEquals("old", read(new File(h, ".patch_storage/111/backup/lib/libx.so")));
		assertTrue(new File(h, "inventory/oneoffs/222/etc/config/inventory.xml").exists());
		File s = new File(h, ".patch_storage/NApply/111.222");
		String list = read(new File(s, "patchlist.txt"));
		assertTrue(list.contains("Patch ID: 111") && list.contains("Patch ID: 222"));
		assertEquals("touch made.txt\n", read(new File(s, "make.txt")));
		assertEquals("NApply\n", read(new File(s, "mode.txt")));
		assertTrue(read(new File(s, "copy_files.txt")).contains(new File(h, "bin/tool").getPath()));
		assertTrue(read(new File(s, "copy_dirs.txt")).contains(new File(h, "inventory/oneoffs/111").getPath()));
		assertTrue(new File(s, "backup").isDirectory());

		// Running restore.sh with sh must undo the whole session: the original library returns,
		// the added tool goes and inventory/oneoffs is left empty.
		assertEquals(0, new ProcessBuilder("sh", new File(s, "restore.sh").getPath()).start().waitFor());
		assertEquals("old", read(new File(h, "lib/libx.so")));
		assertFalse(new File(h, "bin/tool").exists());
		assertEquals(0, new File(h, "inventory/oneoffs").list().length);
	}

	@Test
	public void rollsBackAppliedPatchesThatShareAFile() throws Exception
	{
		apply("", b, "-silent");
		File c = tmp.newFolder("C");
		patch(c, "333", "", "", "lib/libx.so", "333");
		String out = apply("", c, "-silent");
		assertEquals(0, rc);
		// Patch 333 also writes lib/libx.so, so 111 is rolled back first; 333's backup then holds
		// old rather than new, and 222 stays since it shares no file.
		assertTrue(out.contains("Rolling back first the applied patches that the new ones replace: 111"));
		assertEquals("333", read(new File(h, "lib/libx.so")));
		assertEquals("old", read(new File(h, ".patch_storage/333/backup/lib/libx.so")));
		assertFalse(new File(h, "inventory/oneoffs/111").exists());
		assertTrue(new File(h, "inventory/oneoffs/222").exists());
	}

	@Test
	public void answeringNoAtTheShutdownPromptChangesNothing() throws Exception
	{
		// Without -silent the run asks for confirmation; n stops it with status 1 before any file
		// or inventory entry is written.
		assertTrue(apply("n\n", b).contains("UtilSession stopped on request."));
		assertEquals(1, rc);
		assertEquals("old", read(new File(h, "lib/libx.so")));
		assertFalse(new File(h, "inventory/oneoffs").exists());
	}

	@Test
	public void failingPreScriptStopsBeforeAnyFileChanges() throws Exception
	{
		// Overwrites 222's pre script so it exits 3; the failure is reported and neither the
		// library nor inventory/oneoffs is touched.
		write(new File(b, "222/custom/scripts/pre"), "exit 3");
		assertTrue(apply("", b, "-silent").contains("failed with exit code 3"));
		assertEquals(1, rc);
		assertEquals("old", read(new File(h, "lib/libx.so")));
		assertFalse(new File(h, "inventory/oneoffs").exists());
	}

	@Test
	public void failingMakePrintsTheMakeAdvice() throws Exception
	{
		// Rewrites patch 222 with make command false, so make fails and the output points at the
		// session directory holding make.txt.
		patch(b, "222", "", "<make command=\"false\"/>", "bin/tool", "tool");
		String out = apply("", b, "-silent");
		assertEquals(1, rc);
		assertTrue(out.contains("The make.txt is located under \n\"" + new File(h, ".patch_storage/NApply/111.222")));
	}

	@Test
	public void unwritableFileRestoresWhatWasApplied() throws Exception
	{
		// A plain file named bin blocks creating bin/tool, so the run fails and the home is
		// restored, bringing back old and removing 111's inventory entry.
		write(new File(h, "bin"), "a file where a directory should be");
		String out = apply("", b, "-silent");
		assertEquals(1, rc);
		assertTrue(out.contains("NApply restored the home."));
		assertEquals("old", read(new File(h, "lib/libx.so")));
		assertFalse(new File(h, "inventory/oneoffs/111").exists());
	}

	@Test
	public void patchForAnotherPlatformIsRefusedUnlessForced() throws Exception
	{
		patch(b, "111", "platform=\"windows\"", "", "lib/libx.so", "new");
		apply("", b, "-silent");
		assertEquals(1, rc);
		assertEquals("old", read(new File(h, "lib/libx.so")));
		apply("", b, "-silent", "-force");
		assertEquals(0, rc);
		assertEquals("new", read(new File(h, "lib/libx.so")));
	}
}
