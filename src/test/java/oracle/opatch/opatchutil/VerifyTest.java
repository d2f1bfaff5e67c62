/*
 * Runs Verify against a temporary home before NApply, after it, and after a patched file is
 * overwritten, checking each message and that rc is 1 on failure.
 */
package oracle.opatch.opatchutil;

import static oracle.opatch.opatchutil.Fixture.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VerifyTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void verifiesAnAppliedPatch() throws Exception
	{
		File h = home(tmp.newFolder("H"));
		String home = h.getPath();
		String p = patch(tmp.newFolder("B"), "111", "", "", "lib/libx.so", "new").getPath();
		assertTrue(run("", "Verify", "-oh", home, "-ph", p).contains("Patch 111 is not recorded"));
		run("", "NApply", "-oh", home, "-ph", p, "-silent");
		String out = run("", "Verify", "-oh", home, "-ph", p);
		assertTrue(out.contains("Patch has been verified successfully."));
		// Overwriting the file NApply installed makes its content differ from the patch's, so
		// Verify must name it.
		write(new File(h, "lib/libx.so"), "changed");
		out = run("", "Verify", "-oh", home, "-ph", p);
		assertTrue(out.contains(new File(h, "lib/libx.so").getPath() + "\" is not the one of patch 111"));
		assertFalse(out.contains("verified successfully"));
		assertEquals(1, rc);
		// Without -ph Verify has no patch to check, so it fails.
		assertTrue(run("", "Verify", "-oh", home).contains("Please use -ph"));
		assertEquals(1, rc);
	}
}
