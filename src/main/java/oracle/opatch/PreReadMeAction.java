/*
 * Shows a patch's custom/pre_readme.txt before the patch is applied.
 */
package oracle.opatch;

import java.io.File;

/**
 * Prints a readme file when it exists.
 */
public class PreReadMeAction
{
	private final String readMeLoc;

	public PreReadMeAction(String readMeLoc)
	{
		this.readMeLoc = readMeLoc;
	}

	/**
	 * Prints each line of the readme; does nothing when the file does not exist.
	 */
	public void execute()
	{
		if (new File(readMeLoc).isFile())
		{
			String[] lines = OPatchSessionHelper.readLines(readMeLoc);
			for (int i = 0; i < lines.length; i++)
			{
				OLogger.println(lines[i]);
			}
		}
	}
}
