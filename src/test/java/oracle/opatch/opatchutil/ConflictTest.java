/*
 * Checks NApply.findConflicts: an applied patch conflicts when an incoming patch has its ID, as
 * 111 does, or lists one of its files, as lib/c of 333 does; 222 shares neither, so two conflicts
 * result.
 */
package oracle.opatch.opatchutil;

import static org.junit.Assert.*;

import oracle.opatch.OneOffEntry;

import org.junit.Test;

public class ConflictTest
{
	@Test
	public void appliedPatchConflictsBySameIdOrSharedFile()
	{
		OneOffEntry[] applied = { new OneOffEntry("111", new String[] { "lib/a" }),
				new OneOffEntry("222", new String[] { "lib/b" }), new OneOffEntry("333", new String[] { "lib/c" }) };
		OneOffEntry[] incoming = { new OneOffEntry("111", new String[] { "lib/x" }),
				new OneOffEntry("444", new String[] { "lib/y", "lib/c" }) };
		OneOffEntry[] conflicts = NApply.findConflicts(applied, incoming);
		assertEquals(2, conflicts.length);
		assertEquals("111", conflicts[0].getID());
		assertEquals("333", conflicts[1].getID());
	}
}
