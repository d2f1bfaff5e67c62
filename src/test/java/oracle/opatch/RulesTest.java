/*
 * Checks which RacPatchOrder Rules.getRacPatchOrder picks for a home type and the local, rolling,
 * minDowntime, allNode and silent flags, and which nodes MinDowntimeNodeSelection returns for each
 * order.
 */
package oracle.opatch;

import static org.junit.Assert.*;

import java.util.Arrays;

import oracle.opatch.Rules.RacPatchOrder;

import org.junit.Test;

public class RulesTest
{
	private static RacPatchOrder order(Rac.RacType type, boolean local, boolean rolling, boolean minDowntime,
			boolean allNode, boolean silent)
	{
		return Rules.getRacPatchOrder(type, local, rolling, minDowntime, allNode, silent);
	}

	@Test
	public void racPatchOrder()
	{
		assertEquals(RacPatchOrder.LOCAL, order(Rac.RacType.NON_RAC, false, true, true, true, false));
		assertEquals(RacPatchOrder.LOCAL, order(Rac.RacType.RAC, true, true, true, false, false));
		// Only silent differs between this case and the next: with it off the expected order is
		// MIN_DOWNTIME, with it on ROLLING.
		assertEquals(RacPatchOrder.MIN_DOWNTIME, order(Rac.RacType.RAC, false, true, true, false, false));
		assertEquals(RacPatchOrder.ROLLING, order(Rac.RacType.RAC, false, true, true, false, true));
		assertEquals(RacPatchOrder.ALL_NODE, order(Rac.RacType.RAC, false, true, false, true, false));
		assertEquals(RacPatchOrder.ALL_NODE, order(Rac.RacType.RAC, false, false, false, false, false));
	}

	@Test
	public void nodesShutDownForEachOrder()
	{
		String[] remote = { "n2", "n3", "n4", "n5" };
		// With local node n1 and four remote nodes, ROLLING yields n1 alone, MIN_DOWNTIME n1 and
		// the first two remote nodes, and ALL_NODE all five.
		assertEquals("[n1]", nodes(RacPatchOrder.ROLLING, remote));
		assertEquals("[n1, n2, n3]", nodes(RacPatchOrder.MIN_DOWNTIME, remote));
		assertEquals("[n1, n2, n3, n4, n5]", nodes(RacPatchOrder.ALL_NODE, remote));
	}

	private static String nodes(RacPatchOrder order, String[] remote)
	{
		return Arrays.asList(new RacProcessor.MinDowntimeNodeSelection(order, "n1", remote).getNodes()).toString();
	}
}
