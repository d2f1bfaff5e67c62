/*
 * UpdateRemoteNodes: brings the remote nodes to the state a session left the home in, from the
 * RAC files of its -ps session directory.
 */
package oracle.opatch.opatchutil;

import java.io.File;

import oracle.opatch.OLogger;
import oracle.opatch.OPatchSessionHelper;
import oracle.opatch.Rac;

/**
 * Copies, removes and makes on the remote nodes from a session directory.
 */
public class UpdateRemoteNodes
{
	private UpdateRemoteNodes()
	{
	}

	/**
	 * Copies copy_files.txt and copy_dirs.txt, removes remove_files.txt and remove_dirs.txt, and
	 * runs make.txt on every remote node.
	 */
	public static void process(String oracleHomePath)
	{
		String dir = MakeSession.getSessionDir();
		String[] mode = OPatchSessionHelper.readLines(dir + File.separator + "mode.txt");
		OLogger.println("Updating the remote nodes for the " + (mode.length > 0 ? mode[0] : "")
				+ " session in \"" + dir + "\".");
		dir = dir + File.separator;
		if (Rac.loadRemoteNodes(oracleHomePath).length == 0)
		{
			return;
		}
		CopyToNodes.propagate(oracleHomePath, dir + "copy_files.txt", "-ps", false, false);
		CopyToNodes.propagate(oracleHomePath, dir + "copy_dirs.txt", "-ps", false, false);
		CopyToNodes.propagate(oracleHomePath, dir + "remove_files.txt", "-ps", true, false);
		CopyToNodes.propagate(oracleHomePath, dir + "remove_dirs.txt", "-ps", true, false);
		MakeSession.runRemoteMake(oracleHomePath);
	}
}
