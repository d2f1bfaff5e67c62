/*
 * The general options of a run (-oh, -ph, -id and the flags), the paths derived from the Oracle
 * Home, and the yes/no prompts.
 */
package oracle.opatch;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;

/**
 * Holds the general options set by the start and answers the questions about them.
 */
public class OPatchEnv
{
	/**
	 * Option name (without the dash, in lower case) to value; a flag maps to "true".
	 */
	private static Hashtable options = new Hashtable();

	/**
	 * Made on first use by getPatchUnzipLocation.
	 */
	private static String unzipLocation = null;

	private OPatchEnv()
	{
	}

	/**
	 * Replaces the general options of the run.
	 * @param opts option name (lower case, no dash) to value
	 */
	public static void setOptions(Hashtable opts)
	{
		options = opts;
	}

	/**
	 * @return the -ph patch location, or null
	 */
	public static String getPatchloc()
	{
		return (String) options.get("ph");
	}

	/**
	 * @return the -id value split on commas, or null when -id was not given
	 */
	public static String[] getUserSuppliedPatchIDs()
	{
		String ids = getRollbackPatchid();
		return ids == null ? null : ids.split(",");
	}

	/**
	 * @return the -id value as given, or null
	 */
	public static String getRollbackPatchid()
	{
		return (String) options.get("id");
	}

	public static boolean isForce()
	{
		return options.containsKey("force");
	}

	public static boolean isSilent()
	{
		return options.containsKey("silent");
	}

	public static boolean isLocal()
	{
		return options.containsKey("local");
	}

	public static boolean isMinDowntime()
	{
		return options.containsKey("minimize_downtime");
	}

	public static boolean isAllNode()
	{
		return options.containsKey("all_nodes");
	}

	public static boolean isNoInventory()
	{
		return options.containsKey("no_inventory");
	}

	public static boolean isWindows()
	{
		return System.getProperty("os.name").startsWith("Windows");
	}

	/**
	 * @return a directory under java.io.tmpdir for extracted patch zips, made on first use
	 */
	public static String getPatchUnzipLocation()
	{
		if (unzipLocation == null)
		{
			try
			{
				unzipLocation = Files.createTempDirectory("opatchutil").toString();
			}
			catch (IOException e)
			{
				throw new RuntimeException("Can't create the patch unzip location: " + e.getMessage());
			}
		}
		return unzipLocation;
	}

	/**
	 * @return the patch storage directory of the home: <home>/.patch_storage
	 */
	public static String getPatchStorageDirectoryPath(String oracleHomePath)
	{
		return oracleHomePath + File.separator + ".patch_storage";
	}

	/**
	 * @return the patch storage directory of one patch: <home>/.patch_storage/<id>
	 */
	public static String getPatchStorageDirectoryPath(String oracleHomePath, String patchID)
	{
		return getPatchStorageDirectoryPath(oracleHomePath) + File.separator + patchID;
	}

	/**
	 * @return the record of an applied patch: <home>/inventory/oneoffs/<id>
	 */
	public static String getPatchFilemapInfoLoc(String oracleHomePath, String patchID)
	{
		StringBuffer buff = new StringBuffer(oracleHomePath);
		buff.append(File.separator).append("inventory").append(File.separator).append("oneoffs");
		return buff.append(File.separator).append(patchID).toString();
	}

	public static boolean proceedWithOperationDefaultYes(String prompt)
	{
		return proceedWithOperation(prompt, true);
	}

	public static boolean proceedWithOperationDefaultNo(String prompt)
	{
		return proceedWithOperation(prompt, false);
	}

	/**
	 * Prints the prompt and reads one line of standard input: y/yes is true, n/no false; an
	 * empty or other line, end of input or -silent gives the default.
	 */
	private static boolean proceedWithOperation(String prompt, boolean defaultAnswer)
	{
		OLogger.println(prompt);
		if (isSilent())
		{
			return defaultAnswer;
		}
		StringBuffer line = new StringBuffer();
		try
		{
			// read byte by byte, so that no input meant for a later prompt is buffered away
			int c = System.in.read();
			while (c != -1 && c != '\n')
			{
				line.append((char) c);
				c = System.in.read();
			}
		}
		catch (IOException e)
		{
			return defaultAnswer;
		}
		String answer = line.toString().trim().toLowerCase();
		OLogger.printlnOnLog(answer);
		if (answer.equals("y") || answer.equals("yes"))
		{
			return true;
		}
		if (answer.equals("n") || answer.equals("no"))
		{
			return false;
		}
		return defaultAnswer;
	}
}
