/*
 * The rules a session follows: the order in which a cluster is patched, and what the general
 * options allow.
 */
package oracle.opatch;

/**
 * Session rules.
 */
public class Rules
{
	/**
	 * How the nodes of a home are patched.
	 */
	public enum RacPatchOrder
	{
		LOCAL, ROLLING, MIN_DOWNTIME, ALL_NODE
	}

	private Rules()
	{
	}

	/**
	 * Non-RAC or -local gives local; else -minimize_downtime without -silent min-downtime; else a
	 * rolling patch without -all_nodes rolling; else all-node.
	 */
	public static RacPatchOrder getRacPatchOrder(Rac.RacType racType, boolean local,
			boolean rolling, boolean minDowntime, boolean allNode, boolean silent)
	{
		if (racType == Rac.RacType.NON_RAC || local)
		{
			return RacPatchOrder.LOCAL;
		}
		if (minDowntime && !silent)
		{
			return RacPatchOrder.MIN_DOWNTIME;
		}
		if (rolling && !allNode)
		{
			return RacPatchOrder.ROLLING;
		}
		return RacPatchOrder.ALL_NODE;
	}

	/**
	 * @return true with -force
	 */
	public static boolean shouldIgnoreErrorToContinue()
	{
		return OPatchEnv.isForce();
	}

	/**
	 * @return false with -no_inventory
	 */
	public static boolean shouldCheckIfInventoryHasPatches()
	{
		return !OPatchEnv.isNoInventory();
	}
}
