/*
 * RunLocalMake, RunRemoteMake and RunAnyCommand: run the lines of a session's make.txt, or the
 * -cmd command, in the home here and on the remote nodes.
 */
package oracle.opatch.opatchutil;

import java.io.File;

import oracle.opatch.OPatchSessionHelper;
import oracle.opatch.Rac;

/**
 * Runs make commands and other commands in the home.
 */
public class MakeSession
{
	private MakeSession()
	{
	}

	/**
	 * @return the -ps session directory, made absolute
	 * @throws RuntimeException when -ps was not given
	 */
	static String getSessionDir()
	{
		String ps = UtilEnv.getTimeStampedPatchID();
		if (ps == null || ps.equals(""))
		{
			throw new RuntimeException("Please use -ps to point to the patch storage session directory.");
		}
		return new File(ps).getAbsolutePath();
	}

	private static String[] readMakeFile()
	{
		return OPatchSessionHelper.readLines(getSessionDir() + File.separator + "make.txt");
	}

	/**
	 * Runs a command with sh -c in the home.
	 * @throws RuntimeException when it exits non-zero
	 */
	private static void runLocal(String oracleHomePath, String command)
	{
		int rc = OPatchSessionHelper.runCommand(new String[] { "sh", "-c", command }, oracleHomePath);
		if (rc != 0)
		{
			throw new RuntimeException("The command \"" + command + "\" failed with exit code " + rc + ".");
		}
	}

	/**
	 * Runs the commands in the home on each remote node.
	 */
	private static void runRemote(String oracleHomePath, String[] commands)
	{
		String[] nodes = Rac.loadRemoteNodes(oracleHomePath);
		Rac rac = new Rac();
		for (int i = 0; i < nodes.length; i++)
		{
			for (int j = 0; j < commands.length; j++)
			{
				rac.run(nodes[i], oracleHomePath, commands[j]);
			}
		}
	}

	/**
	 * Runs each line of <-ps>/make.txt in the home.
	 */
	public static void runLocalMake(String oracleHomePath)
	{
		String[] lines = readMakeFile();
		for (int i = 0; i < lines.length; i++)
		{
			runLocal(oracleHomePath, lines[i]);
		}
	}

	/**
	 * Runs each line of <-ps>/make.txt in the home on each remote node.
	 */
	public static void runRemoteMake(String oracleHomePath)
	{
		runRemote(oracleHomePath, readMakeFile());
	}

	/**
	 * Runs the -cmd command in the home here, then on each remote node.
	 */
	public static void runAnyCommand(String oracleHomePath)
	{
		String command = UtilEnv.getCommand();
		if (command == null || command.equals(""))
		{
			throw new RuntimeException("Please give the command with -cmd ... -cmd_end.");
		}
		runLocal(oracleHomePath, command);
		runRemote(oracleHomePath, new String[] { command });
	}
}
