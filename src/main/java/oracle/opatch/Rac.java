/*
 * The cluster nodes of a home and the work done on its remote nodes, through the OpenSSH client
 * programs ssh and scp found on PATH.
 */
package oracle.opatch;

import java.io.File;
import java.util.ArrayList;

import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;

/**
 * Copies, removes and runs on remote nodes; keeps the nodes of the last home asked about.
 */
public class Rac
{
	private static String localNode = null;
	private static String[] remoteNodes = new String[0];

	/**
	 * Whether a home is a cluster; its static methods give the nodes kept by getInstance.
	 */
	public enum RacType
	{
		NON_RAC, RAC;

		public static String getLocalNode()
		{
			return localNode;
		}

		/**
		 * @return the remote nodes, an empty array when there are none
		 */
		public static String[] getRemoteNodes()
		{
			return remoteNodes;
		}
	}

	/**
	 * Keeps the nodes of the home and tells whether it is a cluster: a null info or fewer than two
	 * nodes is non-RAC and has no remote node.
	 */
	public static RacType getInstance(OiiiOracleHomeInfo homeInfo)
	{
		localNode = homeInfo == null ? null : homeInfo.getLocalNode();
		remoteNodes = new String[0];
		if (homeInfo == null || homeInfo.getNodes().length < 2)
		{
			return RacType.NON_RAC;
		}
		String[] nodes = homeInfo.getNodes();
		ArrayList remote = new ArrayList();
		for (int i = 0; i < nodes.length; i++)
		{
			if (!nodes[i].equals(localNode))
			{
				remote.add(nodes[i]);
			}
		}
		remoteNodes = (String[]) remote.toArray(new String[0]);
		return RacType.RAC;
	}

	/**
	 * Reads the home's inventory and returns its remote nodes, saying so when there is none.
	 */
	public static String[] loadRemoteNodes(String oracleHomePath)
	{
		getInstance(new OracleHomeInventory(oracleHomePath).getOiiiOracleHomeInfo());
		if (remoteNodes.length == 0)
		{
			OLogger.println("There is no remote node for Oracle Home \"" + oracleHomePath + "\".");
		}
		return remoteNodes;
	}

	/**
	 * Copies a file or directory to the same path on a node.
	 */
	public void copy(String node, String path)
	{
		String parent = new File(path).getParent();
		execute(node, new String[] { "ssh", node, "mkdir", "-p", parent });
		execute(node, new String[] { "scp", "-r", "-p", path, node + ":" + parent });
	}

	/**
	 * Removes a file or directory on a node.
	 */
	public void remove(String node, String path)
	{
		execute(node, new String[] { "ssh", node, "rm", "-rf", path });
	}

	/**
	 * Runs a shell command in the home on a node.
	 */
	public void run(String node, String oracleHomePath, String command)
	{
		execute(node, new String[] { "ssh", node, "cd " + oracleHomePath + " && " + command });
	}

	/**
	 * @throws RuntimeException naming the node and the command when it exits non-zero
	 */
	private void execute(String node, String[] command)
	{
		int rc = OPatchSessionHelper.runCommand(command, null);
		if (rc != 0)
		{
			StringBuffer buff = new StringBuffer("Command on node ").append(node).append(" failed:");
			for (int i = 0; i < command.length; i++)
			{
				buff.append(" ").append(command[i]);
			}
			throw new RuntimeException(buff.append(" (exit code ").append(rc).append(")").toString());
		}
	}
}
