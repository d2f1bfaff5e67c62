/*
 * Runs the utility's entry with LoadXML, an unknown command and argument handlers that reject
 * their values, checking messages, exit status and what reaches the home's
 * cfgtoollogs/opatchutil.log.
 */
package oracle.opatch.opatchutil;

import static oracle.opatch.opatchutil.Fixture.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadXmlChecksTheFileAndLogsTheRun() throws Exception
	{
		File h = home(tmp.newFolder("H"));
		String home = h.getPath();
		assertTrue(run("", "LoadXML", "-oh", home).contains("Please use -xmlInput"));
		assertEquals(1, rc);
		File good = new File(h, "good.xml");
		write(good, "<a><b/></a>");
		// The lowercase command still runs; -mp is logged with its value and the unknown -foo goes
		// to the default argument handler instead of failing the run.
		String out = run("", "loadxml", "-oh", home, "-xmlInput", good.getPath(), "-mp", "V7", "-foo");
		assertEquals(0, rc);
		assertTrue(out.contains("UtilSession: XML file is OK."));
		assertTrue(out.contains("OUSession::mp(): V7"));
		assertTrue(out.contains("OUSession::defaultArgument(), arg = -foo"));
		File bad = new File(h, "bad.xml");
		write(bad, "<a><b></a>");
		// A file whose tags don't nest fails as invalid XML, and a name that doesn't exist fails
		// with its own message.
		assertTrue(run("", "LoadXML", "-oh", home, "-xmlInput", bad.getPath()).contains("is not valid XML"));
		assertEquals(1, rc);
		assertTrue(run("", "LoadXML", "-oh", home, "-xmlInput", "none.xml").contains("\"none.xml\" does not exist"));
		assertEquals(1, rc);

		String log = read(new File(h, "cfgtoollogs/opatchutil.log"));
		assertTrue(log.contains("UtilSession: XML file is OK."));
		assertTrue(log.contains("OUSession::mp(): V7"));
	}

	@Test
	public void unknownCommandThrows() throws Exception
	{
		String home = home(tmp.newFolder("H")).getPath();
		assertTrue(run("", "NoSuchCommand", "-oh", home).contains("Unknown option on Oracle Home \"" + home + "\""));
		assertEquals(1, rc);
	}

	@Test
	public void handlerErrorsStopBeforeTheCommand() throws Exception
	{
		File h = home(tmp.newFolder("H"));
		String home = h.getPath();
		String out = run("", "CopyListedFiles", "-oh", home, "-fp", "missing.txt");
		assertEquals(1, rc);
		assertTrue(out.contains("\"missing.txt\" does not exists"));
		assertTrue(out.contains("Syntax error: fp file is not valid."));
		// The missing -fp file stops the run in its handler, before any UtilSession line is
		// printed.
		assertFalse(out.contains("UtilSession"));
		assertTrue(run("", "RemoveListedFiles", "-oh", home, "-fr", "").contains("fr argument is not valid."));
		assertEquals(1, rc);
		assertTrue(run("", "NApply", "-oh", home, "-phBaseDir", "/no/such").contains("Patch base location is not valid."));
		assertEquals(1, rc);
		assertTrue(run("", "NApply", "-oh", home, "-phBaseFile", "/no/such").contains("Patch base file is not valid."));
		// The handler's FINE trace is written to the log but not to standard output.
		assertTrue(read(new File(h, "cfgtoollogs/opatchutil.log")).contains("[FINE] OUSession::fp()"));
		assertFalse(out.contains("OUSession::fp()"));
	}
}
