/*
 * The values that OUSession's argument handlers store for the commands.
 */
package oracle.opatch.opatchutil;

/**
 * Values of -xmlInput, -cmd, -ps, -fp, -dp, -fr and -dr.
 */
public class UtilEnv
{
	private static String xml;
	private static String command;
	private static String timeStampedPatchID;
	private static String filesToPropagate;
	private static String directoriesToPropagate;
	private static String filesToRemove;
	private static String directoriesToRemove;

	private UtilEnv()
	{
	}

	public static void setXML(String value)
	{
		xml = value;
	}

	public static String getXML()
	{
		return xml;
	}

	public static void setCommand(String value)
	{
		command = value;
	}

	public static String getCommand()
	{
		return command;
	}

	/**
	 * Sets the -ps session directory.
	 */
	public static void setTimeStampedPatchID(String value)
	{
		timeStampedPatchID = value;
	}

	/**
	 * @return the -ps session directory, or null
	 */
	public static String getTimeStampedPatchID()
	{
		return timeStampedPatchID;
	}

	public static void setFilesToPropagate(String value)
	{
		filesToPropagate = value;
	}

	public static String getFilesToPropagate()
	{
		return filesToPropagate;
	}

	public static void setDirectoriesToPropagate(String value)
	{
		directoriesToPropagate = value;
	}

	public static String getDirectoriesToPropagate()
	{
		return directoriesToPropagate;
	}

	public static void setFilesToRemove(String value)
	{
		filesToRemove = value;
	}

	public static String getFilesToRemove()
	{
		return filesToRemove;
	}

	public static void setDirectoriesToRemove(String value)
	{
		directoriesToRemove = value;
	}

	public static String getDirectoriesToRemove()
	{
		return directoriesToRemove;
	}
}
