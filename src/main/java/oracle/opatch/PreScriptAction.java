/*
 * Runs a patch's custom/scripts/pre before the patch is applied.
 */
package oracle.opatch;

import java.io.File;

/**
 * Runs a script when it exists: with sh (cmd /c on Windows), in the home, with ORACLE_HOME set.
 */
public class PreScriptAction
{
	private final String scriptLoc;

	public PreScriptAction(String scriptLoc)
	{
		this.scriptLoc = scriptLoc;
	}

	/**
	 * Runs the script in the home; does nothing when the script does not exist.
	 * @throws RuntimeException when the script exits non-zero
	 */
	public void execute(String oracleHomePath)
	{
		if (!new File(scriptLoc).isFile())
		{
			return;
		}
		String[] command = OPatchEnv.isWindows() ? new String[] { "cmd", "/c", scriptLoc }
				: new String[] { "sh", scriptLoc };
		int rc = OPatchSessionHelper.runCommand(command, oracleHomePath);
		if (rc != 0)
		{
			throw new RuntimeException("The script \"" + scriptLoc + "\" failed with exit code " + rc + ".");
		}
	}
}
