/*
 * N-Rollback: rolls back several patches of a home at once, from the backups their N-Apply kept,
 * and the session steps that N-Apply shares with it.
 */
package oracle.opatch.opatchutil;

import java.io.File;
import java.io.IOException;

import oracle.opatch.MergedPatchObject;
import oracle.opatch.OLogger;
import oracle.opatch.OPatchEnv;
import oracle.opatch.OPatchSessionHelper;
import oracle.opatch.OracleHomeInventory;
import oracle.opatch.PatchObject;
import oracle.opatch.Rac;

/**
 * The N-Rollback session.
 */
public class NRollback
{
	private static final String SESSION = "NRollback";

	private NRollback()
	{
	}

	/**
	 * Rolls back the -id patches: session directory and patch list, shutdown prompt, files put
	 * back and records removed, RAC files, local make, remote nodes unless -local, startup prompt.
	 */
	public static void process(String oracleHomePath)
	{
		try
		{
			String[] ids = OPatchUtilHelper.getPatchesToRollback();
			PatchObject[] patches = OPatchUtilHelper.getPatchesToRollback(oracleHomePath, ids, SESSION);
			OracleHomeInventory inventory = new OracleHomeInventory(oracleHomePath);
			MergedPatchObject merged = new MergedPatchObject(patches);
			String cookedID = SESSION + File.separator + merged.getPatchID();
			String sessionDir = startSession(oracleHomePath, cookedID);
			for (int i = 0; i < patches.length; i++)
			{
				OPatchUtilHelper.createAndUpdatePatchList(oracleHomePath, cookedID, patches[i], SESSION);
			}
			OPatchUtilHelper.promptForShutdown(oracleHomePath, inventory, SESSION, merged.isRolling(), true);
			rollback(oracleHomePath, patches);
			makeLocal(oracleHomePath, patches, cookedID, SESSION, sessionDir);
			finish(oracleHomePath, inventory);
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Makes the session directory and stores it as the -ps value for MakeSession and
	 * UpdateRemoteNodes.
	 * @return the session directory
	 */
	static String startSession(String oracleHomePath, String cookedPatchID)
	{
		OPatchUtilHelper.createUtilSessionPatchStorageLocation(oracleHomePath, cookedPatchID);
		String dir = OPatchUtilHelper.getUtilSessionPatchStorageLocation(oracleHomePath, cookedPatchID);
		UtilEnv.setTimeStampedPatchID(dir);
		return dir;
	}

	/**
	 * Puts back each patch's files from its backup (a file it added is deleted) and removes its
	 * record.
	 * @throws RuntimeException before anything is touched when a patch's backup directory is gone
	 */
	static void rollback(String oracleHomePath, PatchObject[] patches) throws IOException
	{
		for (int i = 0; i < patches.length; i++)
		{
			String backup = OPatchUtilHelper.getBackupLoc(oracleHomePath, patches[i].getCookedPatchID());
			if (!new File(backup).isDirectory())
			{
				throw new RuntimeException("The backup of patch " + patches[i].getPatchID() + " is gone: \""
						+ backup + "\". Nothing was rolled back.");
			}
		}
		for (int i = 0; i < patches.length; i++)
		{
			PatchObject po = patches[i];
			String backup = OPatchUtilHelper.getBackupLoc(oracleHomePath, po.getCookedPatchID());
			String[] files = po.getFiles();
			for (int j = 0; j < files.length; j++)
			{
				File saved = new File(backup, files[j]);
				String target = new File(oracleHomePath, files[j]).getPath();
				if (saved.exists())
				{
					OPatchSessionHelper.copyRecurse(saved.getPath(), target);
				}
				else
				{
					OPatchSessionHelper.deleteRecurse(target);
				}
			}
			OPatchSessionHelper.deleteRecurse(OPatchEnv.getPatchFilemapInfoLoc(oracleHomePath, po.getPatchID()));
			OLogger.println("Patch " + po.getPatchID() + " rolled back.");
		}
	}

	/**
	 * Writes the RAC files and runs make.txt in the home.
	 * @throws RuntimeException after the make.txt advice when a make command fails
	 */
	static void makeLocal(String oracleHomePath, PatchObject[] patches, String cookedPatchID,
			String sessionName, String sessionDir) throws IOException
	{
		OPatchUtilHelper.generateRacFiles(oracleHomePath, patches, cookedPatchID, sessionName);
		try
		{
			MakeSession.runLocalMake(oracleHomePath);
		}
		catch (RuntimeException e)
		{
			OPatchUtilHelper.makeFailureAdvise(sessionName, sessionDir);
			throw e;
		}
	}

	/**
	 * Updates the remote nodes unless -local or none, then tells when to start up again.
	 */
	static void finish(String oracleHomePath, OracleHomeInventory inventory)
	{
		if (!OPatchEnv.isLocal() && Rac.RacType.getRemoteNodes().length > 0)
		{
			UpdateRemoteNodes.process(oracleHomePath);
		}
		OPatchUtilHelper.promptForStartup(oracleHomePath, inventory);
	}
}
