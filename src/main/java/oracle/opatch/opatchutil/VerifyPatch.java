/*
 * Verify: checks that a patch is recorded in a home and that its files there are the patch's.
 */
package oracle.opatch.opatchutil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import oracle.opatch.OLogger;
import oracle.opatch.OPatchEnv;
import oracle.opatch.PatchObject;
import oracle.opatch.PatchObjectUtil;

/**
 * Verifies an applied patch.
 */
public class VerifyPatch
{
	private VerifyPatch()
	{
	}

	/**
	 * Prints each difference found.
	 * @return true when the patch is recorded in the home and each of its files there has the
	 *         bytes of <patch>/files/<path>
	 */
	public static boolean verify(String oracleHomePath, String patchLoc)
	{
		PatchObject po = PatchObjectUtil.loadPatch(patchLoc);
		boolean ok = true;
		if (!new File(OPatchEnv.getPatchFilemapInfoLoc(oracleHomePath, po.getPatchID())).isDirectory())
		{
			OLogger.println("Patch " + po.getPatchID() + " is not recorded in Oracle Home \"" + oracleHomePath + "\".");
			ok = false;
		}
		String[] files = po.getFiles();
		for (int i = 0; i < files.length; i++)
		{
			File inHome = new File(oracleHomePath, files[i]);
			File inPatch = new File(po.getPatchLocation(), "files" + File.separator + files[i]);
			try
			{
				if (!inHome.isFile()
						|| !Arrays.equals(Files.readAllBytes(inHome.toPath()), Files.readAllBytes(inPatch.toPath())))
				{
					OLogger.println("File \"" + inHome.getPath() + "\" is not the one of patch " + po.getPatchID() + ".");
					ok = false;
				}
			}
			catch (IOException e)
			{
				throw new RuntimeException("Can't read \"" + inPatch.getPath() + "\": " + e.getMessage());
			}
		}
		return ok;
	}
}
