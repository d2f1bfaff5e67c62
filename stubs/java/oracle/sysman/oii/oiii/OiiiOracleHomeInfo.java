/*
 * Stand-in for the installer's home-info class, which is outside code that can't be had here: a
 * plain holder of an Oracle Home's path and its cluster nodes. OracleHomeInventory builds it from
 * the home's inventory and Rac.getInstance reads it.
 */
package oracle.sysman.oii.oiii;

/**
 * An Oracle Home's path, its nodes and the local node.
 */
public class OiiiOracleHomeInfo
{
	private final String oracleHomePath;
	private final String[] nodes;
	private final String localNode;

	public OiiiOracleHomeInfo(String oracleHomePath, String[] nodes, String localNode)
	{
		this.oracleHomePath = oracleHomePath;
		this.nodes = nodes;
		this.localNode = localNode;
	}

	/**
	 * @return every node of the home, the local one included
	 */
	public String[] getNodes()
	{
		return nodes;
	}

	/**
	 * @return the local node, or null when none is marked
	 */
	public String getLocalNode()
	{
		return localNode;
	}
}
