/*
 * RemoveListedFiles and RemoveListedDirs (and their Test variants): remove the paths of the -fr
 * or -dr list file on every remote node.
 */
package oracle.opatch.opatchutil;

/**
 * Removes listed files and directories on the remote nodes.
 */
public class RemoveOnNodes
{
	private RemoveOnNodes()
	{
	}

	public static void removeListedFiles(String oracleHomePath)
	{
		CopyToNodes.propagate(oracleHomePath, UtilEnv.getFilesToRemove(), "-fr", true, false);
	}

	public static void removeListedFilesTest(String oracleHomePath)
	{
		CopyToNodes.propagate(oracleHomePath, UtilEnv.getFilesToRemove(), "-fr", true, true);
	}

	public static void removeListedDirs(String oracleHomePath)
	{
		CopyToNodes.propagate(oracleHomePath, UtilEnv.getDirectoriesToRemove(), "-dr", true, false);
	}

	public static void removeListedDirsTest(String oracleHomePath)
	{
		CopyToNodes.propagate(oracleHomePath, UtilEnv.getDirectoriesToRemove(), "-dr", true, true);
	}
}
