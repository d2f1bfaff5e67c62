/*
 * The start of the patch utility: opatchutil.sh / opatchutil.bat run this class with
 * "<command> -oh <home> [options]". The options are handed to OUSession's argument handlers or
 * kept by OPatchEnv, then the command runs as OUSession's method of that name.
 */
package oracle.opatch.opatchutil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;

import oracle.opatch.OLogger;
import oracle.opatch.OPatchACL;
import oracle.opatch.OPatchEnv;

/**
 * Parses the arguments and runs one OUSession command.
 */
public class OPatchUtil
{
	/**
	 * The commands: OUSession's methods that take the Oracle Home path.
	 */
	private static final String[] COMMANDS = { "loadxml", "lsinvrac", "lsfiles", "lsinvfiles",
			"napply", "nrollback", "runlocalmake", "runremotemake", "runanycommand",
			"copylistedfiles", "copylistedfilestest", "copylisteddirs", "copylisteddirstest",
			"removelistedfiles", "removelistedfilestest", "removelisteddirs",
			"removelisteddirstest", "cleanupbackuparea", "updateremotenodes", "verify" };

	/**
	 * OUSession's argument handlers; each takes the next argument as its value.
	 */
	private static final String[] HANDLERS = { "phBaseDir", "phBaseFile", "fp", "dp", "fr", "dr",
			"ps", "xmlInput", "mp" };

	/**
	 * General options kept by OPatchEnv: the first take a value, the flags do not.
	 */
	private static final String[] VALUE_OPTIONS = { "oh", "ph", "id" };
	private static final String[] FLAGS = { "force", "silent", "local", "minimize_downtime",
			"all_nodes", "no_inventory" };

	private OPatchUtil()
	{
	}

	public static void main(String[] args)
	{
		System.exit(run(args));
	}

	/**
	 * @return the entry of names equal to name without regard to case, or null
	 */
	private static String find(String name, String[] names)
	{
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equalsIgnoreCase(name))
			{
				return names[i];
			}
		}
		return null;
	}

	private static Method method(String name) throws NoSuchMethodException
	{
		return OUSession.class.getMethod(name, new Class[] { String.class });
	}

	/**
	 * Runs the utility.
	 * @param args the command, then the options
	 * @return 0 when the command returned, 1 on a syntax error or a failure
	 */
	public static int run(String[] args)
	{
		if (args.length == 0)
		{
			System.out.println("Usage: opatchutil <command> -oh <home> [options]");
			return 1;
		}
		try
		{
			OPatchACL.setSyntaxError(new OPatchUtil(), null);
			Hashtable opts = new Hashtable();
			// handler methods and their arguments, in turn, called once the log is open
			ArrayList calls = new ArrayList();
			for (int i = 1; i < args.length; i++)
			{
				String name = args[i].startsWith("-") ? args[i].substring(1) : null;
				if ("cmd".equalsIgnoreCase(name))
				{
					StringBuffer cmd = new StringBuffer();
					for (i++; i < args.length && !args[i].equalsIgnoreCase("-cmd_end"); i++)
					{
						cmd.append(cmd.length() > 0 ? " " : "").append(args[i]);
					}
					calls.add(method("cmd"));
					calls.add(cmd.toString());
					calls.add(method("cmd_end"));
					calls.add("");
				}
				else if (find(name, HANDLERS) != null)
				{
					calls.add(method(find(name, HANDLERS)));
					calls.add(i + 1 < args.length ? args[++i] : "");
				}
				else if (find(name, VALUE_OPTIONS) != null)
				{
					if (i + 1 < args.length)
					{
						opts.put(name.toLowerCase(), args[++i]);
					}
				}
				else if (find(name, FLAGS) != null)
				{
					opts.put(name.toLowerCase(), "true");
				}
				else
				{
					calls.add(method("defaultArgument"));
					calls.add(args[i]);
				}
			}

			String home = (String) opts.get("oh");
			if (home == null)
			{
				home = System.getenv("ORACLE_HOME");
			}
			if (home == null || home.equals(""))
			{
				System.out.println("The Oracle Home is not given: use -oh or set ORACLE_HOME.");
				return 1;
			}
			// the same path names the home on the remote nodes
			home = new File(home).getAbsolutePath();
			opts.put("oh", home);
			OPatchEnv.setOptions(opts);
			OLogger.setLogFile(home + File.separator + "cfgtoollogs" + File.separator + "opatchutil.log");

			for (int i = 0; i < calls.size(); i += 2)
			{
				((Method) calls.get(i)).invoke(null, new Object[] { calls.get(i + 1) });
			}
			if (OPatchACL.getSyntaxError() != null)
			{
				OLogger.println("Syntax error: " + OPatchACL.getSyntaxError());
				return 1;
			}

			String command = find(args[0], COMMANDS);
			method(command == null ? "defaultOption" : command).invoke(null, new Object[] { home });
			return 0;
		}
		catch (InvocationTargetException e)
		{
			Throwable t = e.getCause();
			OLogger.println(t.getMessage() != null ? t.getMessage() : t.toString());
		}
		catch (Exception e)
		{
			OLogger.println(e.toString());
		}
		return 1;
	}
}
