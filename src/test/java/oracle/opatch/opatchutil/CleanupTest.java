/*
 * Runs CleanupBackupArea on a home holding backups of a patch, an NApply session and an NRollback
 * session beside one non-backup file, checking the confirmation prompt and the -ps limit.
 */
package oracle.opatch.opatchutil;

import static oracle.opatch.opatchutil.Fixture.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CleanupTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void removesBackupsOnlyWhenAsked() throws Exception
	{
		File h = home(tmp.newFolder("H"));
		String home = h.getPath();
		String[] backups = { ".patch_storage/111/backup/a", ".patch_storage/NApply/1.2/backup/a",
				".patch_storage/NRollback/1/backup/a", ".patch_storage/111/keep" };
		for (int i = 0; i < backups.length; i++)
		{
			write(new File(h, backups[i]), "x");
		}
		// An answer of n and empty input both stop the run with status 1 and keep every backup.
		assertTrue(run("n\n", "CleanupBackupArea", "-oh", home).contains("UtilSession stopped on request."));
		assertTrue(run("", "CleanupBackupArea", "-oh", home).contains("UtilSession stopped on request."));
		assertEquals(1, rc);
		assertTrue(new File(h, backups[0]).exists());
		run("y\n", "CleanupBackupArea", "-oh", home);
		assertEquals(0, rc);
		for (int i = 0; i < 3; i++)
		{
			assertFalse(new File(h, backups[i]).getParentFile().exists());
		}
		assertTrue(new File(h, backups[3]).exists());

		write(new File(h, backups[0]), "x");
		write(new File(h, backups[1]), "x");
		// With -force and -silent no answer is read; -ps narrows removal to patch 111's storage,
		// so the NApply session backup stays.
		run("", "CleanupBackupArea", "-oh", home, "-force", "-silent", "-ps", new File(h, ".patch_storage/111").getPath());
		assertEquals(0, rc);
		assertFalse(new File(h, backups[0]).exists());
		assertTrue(new File(h, backups[1]).exists());
	}
}
