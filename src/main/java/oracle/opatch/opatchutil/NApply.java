/*
 * N-Apply: applies several patches to a home at once. Each replaced file is kept under
 * <home>/.patch_storage/<ID>/backup, and the session directory NApply/<ID.ID...> gets the patch
 * list, restore script, make.txt and RAC files.
 */
package oracle.opatch.opatchutil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import oracle.opatch.MergedPatchObject;
import oracle.opatch.OLogger;
import oracle.opatch.OPatchEnv;
import oracle.opatch.OPatchSessionHelper;
import oracle.opatch.OneOffEntry;
import oracle.opatch.OracleHomeInventory;
import oracle.opatch.PatchObject;
import oracle.opatch.PreScriptAction;

/**
 * The N-Apply session.
 */
public class NApply
{
	/**
	 * Prefixes the cooked ID, so the session directory is named NApply/<merged ID>, and tells the
	 * shared helpers which session is running.
	 */
	private static final String SESSION = "NApply";

	private NApply()
	{
	}

	/**
	 * @return the applied one-offs that have the ID of a new patch or share a file with one
	 */
	static OneOffEntry[] findConflicts(OneOffEntry[] applied, OneOffEntry[] oneOffs)
	{
		// Each applied one-off is checked against every new patch and added at most once, however
		// many IDs or files match; for example, applied A with files {lib/x.so} and new B with
		// {lib/x.so, bin/y} returns just A, and no new patches return an empty array.
		ArrayList conflicts = new ArrayList();
		for (int i = 0; i < applied.length; i++)
		{
			List files = Arrays.asList(applied[i].getFiles());
			boolean conflict = false;
			for (int j = 0; j < oneOffs.length; j++)
			{
				conflict = conflict || applied[i].getID().equals(oneOffs[j].getID());
				String[] newFiles = oneOffs[j].getFiles();
				for (int k = 0; k < newFiles.length; k++)
				{
					// Once conflict is true, the || skips the remaining contains lookups for this
					// applied entry.
					conflict = conflict || files.contains(newFiles[k]);
				}
			}
			if (conflict)
			{
				conflicts.add(applied[i]);
			}
		}
		return (OneOffEntry[]) conflicts.toArray(new OneOffEntry[0]);
	}

	/**
	 * Applies the patches of -phBaseDir, -phBaseFile or -ph.
	 */
	public static void process(String oracleHomePath)
	{
		try
		{
			OracleHomeInventory inventory = new OracleHomeInventory(oracleHomePath);
			OneOffEntry[] oneOffs = OPatchUtilHelper.getPatchesToApply(oracleHomePath, SESSION);
			if (oneOffs.length == 0)
			{
				throw new RuntimeException("There is no patch to apply: please use -phBaseDir, -phBaseFile or -ph.");
			}
			// The second overload turns the entries found above into loaded patch objects.
			PatchObject[] patches = OPatchUtilHelper.getPatchesToApply(oracleHomePath, oneOffs, SESSION);

			try
			{
				// A failure here does not stop the apply; the exception is wrapped in a
				// one-element Vector and handed to processPrereqNotExecuted.
				OPatchUtilHelper.setAutoRollbackOneOffs(findConflicts(inventory.getOneOffs(), oneOffs));
			}
			catch (RuntimeException e)
			{
				Vector detail = new Vector();
				detail.add(e);
				OPatchUtilHelper.processPrereqNotExecuted(detail);
			}
			MergedPatchObject merged = OPatchUtilHelper.componentPrereqCheck(inventory, new MergedPatchObject(patches));
			String cookedID = SESSION + File.separator + merged.getPatchID();
			// startSession also stores the session directory as the -ps value, which runLocalMake
			// inside makeLocal reads, so it must run before makeLocal.
			String sessionDir = NRollback.startSession(oracleHomePath, cookedID);

			OPatchUtilHelper.PreScriptBuff[] preScripts = new OPatchUtilHelper.PreScriptBuff[patches.length];
			OPatchUtilHelper.PostScriptBuff[] postScripts = new OPatchUtilHelper.PostScriptBuff[patches.length];
			// Pre readme actions run in patch order while both script buffers are filled, and
			// every pre script then runs before the shutdown prompt.
			for (int i = 0; i < patches.length; i++)
			{
				patches[i].getPreReadMeAction().execute();
				preScripts[i] = new OPatchUtilHelper.PreScriptBuff(patches[i].getPreScriptAction(), patches[i].getPatchID());
				postScripts[i] = new OPatchUtilHelper.PostScriptBuff(patches[i].getPostScriptAction(), patches[i].getPatchID());
			}
			for (int i = 0; i < preScripts.length; i++)
			{
				OLogger.printlnOnLog("Running the pre script of patch " + preScripts[i].patchID);
				preScripts[i].action.execute(oracleHomePath);
			}

			OPatchUtilHelper.promptForShutdown(oracleHomePath, inventory, SESSION, merged.isRolling(), true);

			PatchObject[] rolledBack = new PatchObject[0];
			// asked only when needed, since the list can be read once in a process
			OneOffEntry[] autoRollback = null;
			if (OPatchUtilHelper.isAutoRollbackNeeded())
			{
				autoRollback = OPatchUtilHelper.getAutoRollbackOneOffsIfNotRead();
			}
			// When no auto-rollback is needed, autoRollback stays null and rolledBack stays empty,
			// so changed below holds only the new patches.
			if (autoRollback != null)
			{
				rolledBack = OPatchUtilHelper.getAutoRollbackPatchObjects(oracleHomePath);
				StringBuffer buff = new StringBuffer("Rolling back first the applied patches that the new ones replace:");
				for (int i = 0; i < autoRollback.length; i++)
				{
					buff.append(" ").append(autoRollback[i].getID());
				}
				OLogger.println(buff.toString());
				// Replaced patches are rolled back before any new file is copied, so the backups
				// taken by applyPatch record the home without them.
				NRollback.rollback(oracleHomePath, rolledBack);
			}

			String[] locs = OPatchUtilHelper.getPatchLocs(patches);
			for (int i = 0; i < locs.length; i++)
			{
				OLogger.println("Applying the patch at \"" + locs[i] + "\".");
			}
			String restore = OPatchUtilHelper.getRestoreLoc(oracleHomePath, cookedID);
			// One list serves all patches, so when patch k fails the restore script also undoes
			// patches 0 to k-1.
			ArrayList restoreLines = new ArrayList();
			try
			{
				for (int i = 0; i < patches.length; i++)
				{
					applyPatch(oracleHomePath, patches[i], restore, restoreLines);
					OPatchUtilHelper.createAndUpdatePatchList(oracleHomePath, cookedID, patches[i], SESSION);
				}
			}
			catch (Exception e)
			{
				OLogger.println("Applying the patches failed: " + e.getMessage());
				boolean ok = true;
				try
				{
					// The restore script is run as a pre script, and a failure there only sets ok
					// to false so the warning can report that the restore did not complete.
					new PreScriptAction(restore).execute(oracleHomePath);
				}
				catch (RuntimeException re)
				{
					ok = false;
				}
				OPatchUtilHelper.warnRestoreMessage(SESSION, sessionDir, ok);
				throw new RuntimeException("N-Apply failed: " + e.getMessage());
			}

			// Rolled-back patches come first, then the new ones; for example, 1 rolled back and 2
			// applied gives 3 entries, and the RAC files and make.txt cover all of them.
			PatchObject[] changed = new PatchObject[rolledBack.length + patches.length];
			System.arraycopy(rolledBack, 0, changed, 0, rolledBack.length);
			System.arraycopy(patches, 0, changed, rolledBack.length, patches.length);
			NRollback.makeLocal(oracleHomePath, changed, cookedID, SESSION, sessionDir);
			try
			{
				for (int i = 0; i < postScripts.length; i++)
				{
					OLogger.printlnOnLog("Running the post script of patch " + postScripts[i].patchID);
					postScripts[i].action.execute(oracleHomePath);
				}
				for (int i = 0; i < patches.length; i++)
				{
					patches[i].getPostReadMeAction().execute();
				}
			}
			catch (RuntimeException e)
			{
				OPatchUtilHelper.restoreInstruction(SESSION, sessionDir);
				throw e;
			}
			NRollback.finish(oracleHomePath, inventory);
		}
		catch (RuntimeException e)
		{
			// Runtime exceptions pass through unchanged, while checked ones are rewrapped with
			// only their message.
			throw e;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Adds a line to the front of the restore script, which undoes the steps in reverse order,
	 * and writes the script before the step is taken.
	 */
	private static void addRestoreLine(String restore, ArrayList restoreLines, String command, String[] paths)
	throws Exception
	{
		// For example, cp -p with two paths gives: cp -p "<backup>/lib/x.so" "<home>/lib/x.so".
		StringBuffer line = new StringBuffer(command);
		for (int i = 0; i < paths.length; i++)
		{
			line.append(" \"").append(paths[i]).append("\"");
		}
		// Inserting at index 0 makes the script undo the newest step first, and rewriting the
		// whole file on each call keeps it covering every step taken so far if the apply stops
		// midway.
		restoreLines.add(0, line.toString());
		OPatchSessionHelper.writeLines(restore, restoreLines);
	}

	/**
	 * Backs up and replaces the patch's files, adding the restore lines, and records the patch
	 * under inventory/oneoffs.
	 */
	private static void applyPatch(String oracleHomePath, PatchObject po, String restore, ArrayList restoreLines)
	throws Exception
	{
		boolean windows = OPatchEnv.isWindows();
		String backup = OPatchUtilHelper.getBackupLoc(oracleHomePath, po.getCookedPatchID());
		new File(backup).mkdirs();
		String[] files = po.getFiles();
		for (int i = 0; i < files.length; i++)
		{
			String target = new File(oracleHomePath, files[i]).getPath();
			// An existing file is saved and restored by copying it back, while a file the patch
			// adds is deleted on restore; either way the restore line is written before the file
			// is overwritten.
			if (new File(target).exists())
			{
				String saved = new File(backup, files[i]).getPath();
				OPatchSessionHelper.copyRecurse(target, saved);
				addRestoreLine(restore, restoreLines, windows ? "copy /Y" : "cp -p", new String[] { saved, target });
			}
			else
			{
				addRestoreLine(restore, restoreLines, windows ? "del /F /Q" : "rm -f", new String[] { target });
			}
			// Replacements are read from the files subdirectory of the patch location, under the
			// same relative path as in the home.
			String source = new File(po.getPatchLocation(), "files" + File.separator + files[i]).getPath();
			OPatchSessionHelper.copyRecurse(source, target);
		}
		String record = OPatchEnv.getPatchFilemapInfoLoc(oracleHomePath, po.getPatchID());
		// The record directory is removed on restore, and that line is written before the patch's
		// etc directory is copied into the record.
		addRestoreLine(restore, restoreLines, windows ? "rmdir /S /Q" : "rm -rf", new String[] { record });
		OPatchSessionHelper.copyRecurse(po.getPatchLocation() + File.separator + "etc", record + File.separator + "etc");
	}
}
