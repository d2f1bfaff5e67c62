/*
 * CopyListedFiles and CopyListedDirs (and their Test variants): copy the paths of the -fp or -dp
 * list file to the same paths on every remote node.
 */
package oracle.opatch.opatchutil;

import java.io.File;

import oracle.opatch.OLogger;
import oracle.opatch.OPatchSessionHelper;
import oracle.opatch.Rac;

/**
 * Copies listed files and directories to the remote nodes.
 */
public class CopyToNodes
{
	private CopyToNodes()
	{
	}

	/**
	 * Copies (or removes) each path of a list file on every remote node; a relative path is taken
	 * under the home. A test run only prints what it would do.
	 * @param listFile the list file, one path a line
	 * @param option the option that gives the list file, named when it is missing
	 * @throws RuntimeException when the list file or, for a copy, a listed path does not exist
	 */
	static void propagate(String oracleHomePath, String listFile, String option, boolean remove, boolean test)
	{
		if (listFile == null)
		{
			throw new RuntimeException("Please use " + option + " to give the list file.");
		}
		String[] paths = OPatchSessionHelper.readLines(listFile);
		for (int i = 0; i < paths.length; i++)
		{
			File f = new File(paths[i]);
			if (!f.isAbsolute())
			{
				f = new File(oracleHomePath, paths[i]);
			}
			paths[i] = f.getPath();
			if (!remove && !f.exists())
			{
				throw new RuntimeException("The listed path \"" + paths[i] + "\" does not exist.");
			}
		}
		String[] nodes = Rac.loadRemoteNodes(oracleHomePath);
		Rac rac = new Rac();
		for (int i = 0; i < paths.length; i++)
		{
			for (int j = 0; j < nodes.length; j++)
			{
				if (test)
				{
					OLogger.println((remove ? "Would remove \"" : "Would copy \"") + paths[i] + "\" on node " + nodes[j]);
				}
				else if (remove)
				{
					rac.remove(nodes[j], paths[i]);
				}
				else
				{
					rac.copy(nodes[j], paths[i]);
				}
			}
		}
	}

	public static void copyListedFiles(String oracleHomePath)
	{
		propagate(oracleHomePath, UtilEnv.getFilesToPropagate(), "-fp", false, false);
	}

	public static void copyListedFilesTest(String oracleHomePath)
	{
		propagate(oracleHomePath, UtilEnv.getFilesToPropagate(), "-fp", false, true);
	}

	public static void copyListedDirs(String oracleHomePath)
	{
		propagate(oracleHomePath, UtilEnv.getDirectoriesToPropagate(), "-dp", false, false);
	}

	public static void copyListedDirsTest(String oracleHomePath)
	{
		propagate(oracleHomePath, UtilEnv.getDirectoriesToPropagate(), "-dp", false, true);
	}
}
