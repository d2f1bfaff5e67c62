/*
 * File and process helpers shared by the sessions: delete and copy trees, read and write list
 * files and run a command with its output printed.
 */
package oracle.opatch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Helpers shared by the sessions.
 */
public class OPatchSessionHelper
{
	private OPatchSessionHelper()
	{
	}

	/**
	 * Deletes a file or a whole tree; a missing path is ignored.
	 */
	public static void deleteRecurse(String path)
	{
		File f = new File(path);
		File[] children = f.listFiles();
		if (children != null)
		{
			for (int i = 0; i < children.length; i++)
			{
				deleteRecurse(children[i].getPath());
			}
		}
		f.delete();
	}

	/**
	 * Copies a file or a whole tree, making the missing parent directories and replacing what is
	 * there.
	 * @throws IOException if a file cannot be copied
	 */
	public static void copyRecurse(String from, String to) throws IOException
	{
		File src = new File(from);
		File dest = new File(to);
		if (src.isDirectory())
		{
			dest.mkdirs();
			String[] children = src.list();
			for (int i = 0; i < children.length; i++)
			{
				copyRecurse(new File(src, children[i]).getPath(), new File(dest, children[i]).getPath());
			}
			return;
		}
		dest.getParentFile().mkdirs();
		Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING,
				StandardCopyOption.COPY_ATTRIBUTES);
	}

	/**
	 * Reads the non-blank lines of a file, trimmed.
	 * @throws RuntimeException naming the file when it does not exist or cannot be read
	 */
	public static String[] readLines(String path)
	{
		ArrayList lines = new ArrayList();
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new FileReader(path));
			String line = br.readLine();
			while (line != null)
			{
				if (!line.trim().equals(""))
				{
					lines.add(line.trim());
				}
				line = br.readLine();
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException("The file \"" + path + "\" does not exist or is not readable.");
		}
		finally
		{
			try
			{
				if (br != null)
				{
					br.close();
				}
			}
			catch (IOException e)
			{
			}
		}
		String[] result = new String[lines.size()];
		lines.toArray(result);
		return result;
	}

	/**
	 * Writes the lines to a file, replacing it.
	 * @throws IOException if the file cannot be written
	 */
	public static void writeLines(String path, ArrayList lines) throws IOException
	{
		FileWriter fw = new FileWriter(path);
		try
		{
			for (int i = 0; i < lines.size(); i++)
			{
				fw.write(lines.get(i) + "\n");
			}
		}
		finally
		{
			fw.close();
		}
	}

	/**
	 * Runs a command in the home with ORACLE_HOME set to it (where the home is not null), printing
	 * its output.
	 * @return the exit code of the command
	 */
	public static int runCommand(String[] command, String oracleHomePath)
	{
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < command.length; i++)
		{
			buff.append(i > 0 ? " " : "").append(command[i]);
		}
		String commandLine = buff.toString();
		OLogger.debug(new StringBuffer("Running ").append(commandLine));
		try
		{
			ProcessBuilder pb = new ProcessBuilder(command);
			if (oracleHomePath != null)
			{
				pb.directory(new File(oracleHomePath));
				pb.environment().put("ORACLE_HOME", oracleHomePath);
			}
			pb.redirectErrorStream(true);
			Process p = pb.start();
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			try
			{
				String line = br.readLine();
				while (line != null)
				{
					OLogger.println(line);
					line = br.readLine();
				}
			}
			finally
			{
				br.close();
			}
			return p.waitFor();
		}
		catch (IOException e)
		{
			throw new RuntimeException("Can't run \"" + commandLine + "\": " + e.getMessage());
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException("Interrupted while running \"" + commandLine + "\".");
		}
	}
}
