/*
 * Writes the RAC files of a session directory, which UpdateRemoteNodes reads to bring the remote
 * nodes to the state of the home: copy_files.txt, remove_files.txt, copy_dirs.txt,
 * remove_dirs.txt (one absolute path a line), make.txt (one command a line) and mode.txt.
 */
package oracle.opatch.opatchutil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import oracle.opatch.OPatchEnv;
import oracle.opatch.OPatchSessionHelper;
import oracle.opatch.PatchObject;

/**
 * Creates the RAC files of a session.
 */
public class RacFileMerger
{
	private RacFileMerger()
	{
	}

	/**
	 * Writes the lines to a file of the session directory, replacing it.
	 */
	private static void write(String oracleHomePath, String cookedPatchID, String name, ArrayList lines)
	throws IOException
	{
		String loc = OPatchUtilHelper.getUtilSessionPatchStorageLocation(oracleHomePath, cookedPatchID);
		OPatchSessionHelper.writeLines(loc + File.separator + name, lines);
	}

	/**
	 * @return the home paths of the patches' files, those that exist now or those that do not
	 */
	private static ArrayList filePaths(String oracleHomePath, PatchObject[] patches, boolean existing)
	{
		ArrayList paths = new ArrayList();
		for (int i = 0; i < patches.length; i++)
		{
			String[] files = patches[i].getFiles();
			for (int j = 0; j < files.length; j++)
			{
				File f = new File(oracleHomePath, files[j]);
				if (f.exists() == existing)
				{
					paths.add(f.getPath());
				}
			}
		}
		return paths;
	}

	/**
	 * @return the record directories of the patches, those that exist now or those that do not
	 */
	private static ArrayList recordPaths(String oracleHomePath, PatchObject[] patches, boolean existing)
	{
		ArrayList paths = new ArrayList();
		for (int i = 0; i < patches.length; i++)
		{
			String record = OPatchEnv.getPatchFilemapInfoLoc(oracleHomePath, patches[i].getPatchID());
			if (new File(record).exists() == existing)
			{
				paths.add(record);
			}
		}
		return paths;
	}

	public static void createCopyFile(String oracleHomePath, String cookedPatchID, PatchObject[] patches)
	throws IOException
	{
		write(oracleHomePath, cookedPatchID, "copy_files.txt", filePaths(oracleHomePath, patches, true));
	}

	public static void createRemoveFile(String oracleHomePath, String cookedPatchID, PatchObject[] patches)
	throws IOException
	{
		write(oracleHomePath, cookedPatchID, "remove_files.txt", filePaths(oracleHomePath, patches, false));
	}

	public static void createCopyDir(String oracleHomePath, String cookedPatchID, PatchObject[] patches)
	throws IOException
	{
		write(oracleHomePath, cookedPatchID, "copy_dirs.txt", recordPaths(oracleHomePath, patches, true));
	}

	public static void createRemoveDir(String oracleHomePath, String cookedPatchID, PatchObject[] patches)
	throws IOException
	{
		write(oracleHomePath, cookedPatchID, "remove_dirs.txt", recordPaths(oracleHomePath, patches, false));
	}

	/**
	 * Writes the patches' make commands to make.txt.
	 */
	public static void createMakeFile(String oracleHomePath, String cookedPatchID, PatchObject[] patches)
	throws IOException
	{
		ArrayList commands = new ArrayList();
		for (int i = 0; i < patches.length; i++)
		{
			String[] make = patches[i].getMakeCommands();
			for (int j = 0; j < make.length; j++)
			{
				commands.add(make[j]);
			}
		}
		write(oracleHomePath, cookedPatchID, "make.txt", commands);
	}

	/**
	 * Writes the session name to mode.txt.
	 */
	public static void createModeFile(String oracleHomePath, String cookedPatchID, String sessionName)
	throws IOException
	{
		ArrayList lines = new ArrayList();
		lines.add(sessionName);
		write(oracleHomePath, cookedPatchID, "mode.txt", lines);
	}
}
