/*
 * Which nodes of a home shut down their instances for a session, and the prompts that ask for the
 * shutdown and tell when to start up again.
 */
package oracle.opatch;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shutdown and startup logic for the nodes of a home.
 */
public class RacProcessor
{
	/**
	 * The nodes shut down now: local and rolling give the local node, min-downtime the local node
	 * and the first half of the remote nodes, all-node every node.
	 */
	public static class MinDowntimeNodeSelection
	{
		private final String[] nodes;

		public MinDowntimeNodeSelection(Rules.RacPatchOrder order, String localNode, String[] remoteNodes)
		{
			ArrayList list = new ArrayList();
			if (localNode != null)
			{
				list.add(localNode);
			}
			int remote = 0;
			if (order == Rules.RacPatchOrder.MIN_DOWNTIME)
			{
				remote = remoteNodes.length / 2;
			}
			else if (order == Rules.RacPatchOrder.ALL_NODE)
			{
				remote = remoteNodes.length;
			}
			for (int i = 0; i < remote; i++)
			{
				list.add(remoteNodes[i]);
			}
			nodes = (String[]) list.toArray(new String[0]);
		}

		public String[] getNodes()
		{
			return nodes;
		}
	}

	private RacProcessor()
	{
	}

	/**
	 * Computes the nodes to shut down and, when shutdown is true, asks the user to shut down the
	 * home's instances on them.
	 * @throws ExitOPatchException when the user answers no
	 */
	public static MinDowntimeNodeSelection shutDownLogicsForProcessLocal(String sessionName,
			String oracleHomePath, Rac rac, Rac.RacType racType, Rules.RacPatchOrder order,
			String localNode, String[] remoteNodes, boolean shutdown)
	{
		MinDowntimeNodeSelection selection = new MinDowntimeNodeSelection(order, localNode, remoteNodes);
		if (shutdown)
		{
			StringBuffer buff = new StringBuffer(sessionName);
			buff.append(": please shut down the instances running out of Oracle Home \"");
			buff.append(oracleHomePath).append("\" on the nodes ");
			buff.append(Arrays.asList(selection.getNodes())).append(" (patch order ").append(order);
			buff.append(").\nIs the Oracle Home ready to be patched? [y|n]");
			if (!OPatchEnv.proceedWithOperationDefaultYes(buff.toString()))
			{
				throw new ExitOPatchException("UtilSession stopped on request.");
			}
		}
		return selection;
	}

	/**
	 * Tells which nodes may start their instances again.
	 */
	public static void startupLogicsForProcessLocal(Rac rac, Rac.RacType racType,
			Rules.RacPatchOrder order, String localNode, String[] remoteNodes, boolean shutdown)
	{
		MinDowntimeNodeSelection selection = new MinDowntimeNodeSelection(order, localNode, remoteNodes);
		OLogger.println("The instances on the nodes " + Arrays.asList(selection.getNodes())
				+ " may be started again.");
	}
}
