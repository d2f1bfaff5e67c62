/*
 * Static helpers for patching sessions that lay out and fill a per-patch work area under an Oracle
 * Home's patch storage directory, turn patch locations into configured patch objects, and work out
 * which patches to apply or roll back. Every storage path derives from
 * getUtilSessionPatchStorageLocation, so patchlist.txt, make.txt, the restore script and backup
 * all sit in one directory named by the cooked patch ID. Patch selection reads options from
 * OPatchEnv and OUSession, with a base directory or base list file taking precedence over a single
 * patch location. Auto-rollback one-offs are held in static fields shared by every caller in the
 * process, and RAC shutdown, startup and file generation are delegated to RacProcessor and
 * RacFileMerger.
 */
package oracle.opatch.opatchutil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import oracle.opatch.MergedPatchObject;
import oracle.opatch.OLogger;
import oracle.opatch.OPatchACL;
import oracle.opatch.OPatchEnv;
import oracle.opatch.OPatchSessionHelper;
import oracle.opatch.OneOffEntry;
import oracle.opatch.OracleHomeInventory;
import oracle.opatch.PatchObject;
import oracle.opatch.PatchObjectUtil;
import oracle.opatch.PostReadMeAction;
import oracle.opatch.PostScriptAction;
import oracle.opatch.PreReadMeAction;
import oracle.opatch.PreScriptAction;
import oracle.opatch.Rac;
import oracle.opatch.RacProcessor;
import oracle.opatch.Rules;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;

/**
 * PRIVATE utilities for OUSession
 */
public class OPatchUtilHelper {
	/**
	 * Wraps around the information needed to execute a preScript action.
	 */
	public static class PreScriptBuff {

		/**
		 * The preScript action to run for the patch identified by patchID; both fields and the
		 * constructor are package-private, so only code in this package can build or read a
		 * buffer.
		 */
		PreScriptAction action;
		String patchID;

		PreScriptBuff(PreScriptAction action, String patchID) {

			this.action = action;
			this.patchID = patchID;
		}
	}

	/**
	 * Wraps around the information needed to execute a postScript action.
	 */
	public static class PostScriptBuff {

		/**
		 * The postScript action paired with the ID of the patch it belongs to; like PreScriptBuff,
		 * only code in this package can build or read it.
		 */
		PostScriptAction action;
		String patchID;

		PostScriptBuff(PostScriptAction action, String patchID) {

			this.action = action;
			this.patchID = patchID;
		}
	}

	/**
	 * To keep track of one-off need to be rollbacked based on a real-time
	 * dependency check. This is only required during Patch Application process.
	 */
	private static OneOffEntry[] autoRollbackOneOffs = new OneOffEntry[0];

	/**
	 * This is for enabling autoRollbackOneOffs to be getting only once.
	 */
	private static boolean readAutoRollbackList = false;

	/**
	 * Besides blocking outside instantiation, this constructor is what lets loadAndInitPatchObject
	 * create the instances it passes to the OPatchACL setters, since no code outside this class
	 * can call it.
	 */
	private OPatchUtilHelper() {

		// Intentionally left as empty. This method is provided to prevent
		// anybody to instantiate this class.
	}

	/**
	 * This is for Applying a particular patch to an Oracle Home.
	 * 
	 * This method will create a patchlist.txt under PatchStorage area for a
	 * particular patch for a particular Oracle Home. The PatchObject for the
	 * patch being applied should be already loaded, and should have all
	 * PatchLocation, and Patch ID information already filled.
	 * 
	 * @param oracleHomePath
	 *            The Oracle Home path for where patching is being applied to.
	 * @param cookedPatchID
	 *            The formed bug name, e.g., 4606121.6651653.
	 * @param po
	 *            the PatchObject for the patch being applied.
	 * @param sessionName
	 *            The name of the name of the session executing this method.
	 * @throws IOException
	 *             if cannot create the file to contain the patchlist.txt.
	 */
	public static void createAndUpdatePatchList(String oracleHomePath,
			String cookedPatchID, PatchObject po, String sessionName)
			throws IOException {

		// The per-patch storage directory must already exist, because File.createNewFile throws
		// IOException when the parent directory is missing; createUtilSessionPatchStorageLocation
		// is the method that makes it.
		String loc = getUtilSessionPatchStorageLocation(oracleHomePath,
				cookedPatchID);

		StringBuffer fileName = new StringBuffer(loc);
		fileName.append(File.separator);
		fileName.append("patchlist.txt");

		StringBuffer buff = new StringBuffer("createAndUpdatePatchList() on \"");
		buff.append(fileName.toString());
		buff.append("\"");
		OLogger.debug(buff);

		FileWriter fw = null;
		BufferedWriter bw = null;

		File file = new File(fileName.toString());
		// On the first call for this storage location the file is created and a header naming the
		// session is written through a truncating writer; when the file already exists bw stays
		// null and the append branch below is used instead.
		if (!file.exists()) {

			boolean ok = file.createNewFile();
			if (!ok || !file.exists()) {

				buff = new StringBuffer(
						"Can't create file to hold list of patches: \"");
				buff.append(fileName.toString());
				buff.append("\"");

				OLogger.debug(buff);

				throw new IOException(buff.toString());
			}

			try {

				fw = new FileWriter(file);
				bw = new BufferedWriter(fw);

				StringBuffer line = new StringBuffer("User invokes OPatch via \"");
				line.append(sessionName);
				line.append("\" to process the following patches:\n");

				bw.write(line.toString());

			} catch (IOException e) {

				throw e;
			}
		}

		// Reached with bw still null only when patchlist.txt already existed, so the writer opens
		// in append mode and earlier entries survive; two calls in one session therefore give one
		// header followed by two Patch ID blocks.
		if (bw == null) {

			fw = new FileWriter(file, true);
			bw = new BufferedWriter(fw);
		}

		try {

			// Each entry is three lines (Patch ID, quoted Patch Location, quoted storage area)
			// preceded by a blank line, which separates it from the header or from the previous
			// entry.
			StringBuffer line = new StringBuffer("\nPatch ID: ");
			line.append(po.getPatchID());
			line.append("\n");

			bw.write(line.toString());

			line = new StringBuffer("Patch Location: \"");
			line.append(po.getPatchLocation());
			line.append("\"\n");
			bw.write(line.toString());

			// The storage-area line is built from the PatchObject's own cooked ID through
			// OPatchEnv, not from the cookedPatchID parameter used to locate patchlist.txt.
			String logLoc = OPatchEnv.getPatchStorageDirectoryPath(
					oracleHomePath, po.getCookedPatchID());

			line = new StringBuffer("Patch storage area: \"");
			line.append(logLoc);
			line.append("\"\n");

			bw.write(line.toString());

		} catch (IOException e) {

			throw e;

		} finally {

			// Closing the BufferedWriter flushes the buffered lines to disk; this runs even when a
			// write fails, so the file handle is released before the exception propagates.
			bw.close();
			fw.close();
		}
	}

	/**
	 * Returns the fully qualified path to restore.[sh|bat].
	 * 
	 * @param oracleHomePath
	 *            The Oracle Home Path for where patching is being applied to.
	 * @param cookedPatchID
	 *            The formed bug name, e.g., 4606121.6651653.
	 * @return the fully qualified path location of this file.
	 */
	public static String getRestoreLoc(String oracleHomePath,
			String cookedPatchID) {
		// Lives in the same per-patch directory as make.txt and backup, so all restore material
		// for one cooked patch ID stays together.
		String loc = getUtilSessionPatchStorageLocation(oracleHomePath,
				cookedPatchID);
		StringBuffer restore = new StringBuffer(loc);

		restore.append(File.separator);

		// Only the file extension depends on the platform, so a caller gets restore.bat on Windows
		// and restore.sh everywhere else without having to check the OS itself.
		if (OPatchEnv.isWindows()) {

			restore.append("restore.bat");

		} else {

			restore.append("restore.sh");
		}

		return restore.toString();
	}

	/**
	 * Returns the fully qualified path to make.txt.
	 * 
	 * @param oracleHomePath
	 *            The Oracle Home Path for where patching is being applied to.
	 * @param cookedPatchID
	 *            The formed bug name, e.g., 4606121.6651653.
	 * @return The fully qualified path location of this file.
	 */
	private static String getMakeTxtLoc(String oracleHomePath,
			String cookedPatchID) {
		// Used only by createUtilSessionPatchStorageLocation, and only on non-Windows platforms.
		String loc = getUtilSessionPatchStorageLocation(oracleHomePath,
				cookedPatchID);
		StringBuffer makeLoc = new StringBuffer(loc);

		makeLoc.append(File.separator);
		makeLoc.append("make.txt");

		return makeLoc.toString();
	}

	/**
	 * Backup area.
	 * 
	 * @param oracleHomePath
	 *            The Oracle Home Path for where patching is being applied to.
	 * @param cookedPatchID
	 *            The formed bug name, e.g., 4606121.6651653.
	 * @return The fully qualified path location for the backup area.
	 */
	public static String getBackupLoc(String oracleHomePath,
			String cookedPatchID) {
		// Returns only the path; the directory itself is made by
		// createUtilSessionPatchStorageLocation and removed by cleanupBackupArea.
		String loc = getUtilSessionPatchStorageLocation(oracleHomePath,
				cookedPatchID);
		StringBuffer backupLoc = new StringBuffer(loc);

		backupLoc.append(File.separator);
		backupLoc.append("backup");

		return backupLoc.toString();
	}

	/**
	 * Create all patch storage location area, including patch storage
	 * directory, make.txt, restore.[sh|bat] and backup.
	 * 
	 * @param oracleHomePath
	 *            The Oracle Home Path for where patching is being applied to.
	 * @param cookedPatchID
	 *            The formed bug name, e.g., 4606121.6651653.
	 * @throws RuntimeException
	 *             if any error occur.
	 */
	public static void createUtilSessionPatchStorageLocation(
			String oracleHomePath, String cookedPatchID) throws RuntimeException {

		// Builds the whole per-patch work area in a fixed order: the directory first, because the
		// files below are created inside it, then make.txt (non-Windows only), the restore script,
		// and the backup directory.
		String loc = getUtilSessionPatchStorageLocation(oracleHomePath,
				cookedPatchID);
		StringBuffer buff = new StringBuffer("Try to mkdir on \"");
		buff.append(loc);
		buff.append("\"");

		OLogger.debug(buff);

		File f = new File(loc);

		if (!f.exists()) {

			buff = new StringBuffer("File not exit.  Create new file.");
			OLogger.debug(buff);

			// mkdirs also creates any missing parent directories, such as the patch storage
			// directory itself; a false result with the directory still absent is turned into a
			// RuntimeException naming the cooked ID and path.
			boolean ok = f.mkdirs();

			if (!ok || !f.exists()) {

				buff = new StringBuffer("File didn't get created or error code returned.");
				OLogger.debug(buff);

				buff = new StringBuffer(
						"Can't create patch_storage loc. for ");
				buff.append(cookedPatchID);
				buff.append(" using \"");
				buff.append(loc);
				buff.append("\".");

				throw new RuntimeException(buff.toString());
			}
		}

		/*
		 * make.txt is only created on non-Windows platforms.
		 */
		if (!OPatchEnv.isWindows()) {

			// Deleting an existing make.txt before createNewFile leaves an empty file, so entries
			// from an earlier run for the same cooked ID are not carried over.
			String makeLoc = getMakeTxtLoc(oracleHomePath, cookedPatchID);
			f = new File(makeLoc);
			if (f.exists()) {

				f.delete();
			}

			try {

				f.createNewFile();

			} catch (IOException e) {

				buff = new StringBuffer("Can't create make file \"");
				buff.append(makeLoc);
				buff.append("\". : ");
				buff.append(e.getMessage());

				throw new RuntimeException(buff.toString());
			}
		}

		// The restore script is reset the same way on every platform, leaving an empty restore.sh
		// or restore.bat for later steps to fill.
		String restore = getRestoreLoc(oracleHomePath, cookedPatchID);
		f = new File(restore);
		if (f.exists()) {

			f.delete();
		}

		try {

			f.createNewFile();

		} catch (IOException e) {

			buff = new StringBuffer("Can't create restore file \"");
			buff.append(restore);
			buff.append("\". : ");
			buff.append(e.getMessage());

			throw new RuntimeException(buff.toString());
		}

		// File.delete removes a directory only when it is empty, so a backup directory that still
		// holds files stays in place and mkdirs then leaves it as it is.
		String backup = getBackupLoc(oracleHomePath, cookedPatchID);
		f = new File(backup);
		if (f.exists()) {

			f.delete();
		}

		try {

			// Any exception thrown here is rethrown as a RuntimeException whose message names the
			// backup path and the original cause's text.
			f.mkdirs();

		} catch (Exception e) {

			buff = new StringBuffer("Can't create backup direcotry \"");
			buff.append(backup);
			buff.append("\". : ");
			buff.append(e.getMessage());

			throw new RuntimeException(buff.toString());
		}
	}

	/**
	 * Returns the fully qualified path to the log location for a particular
	 * patch. This contains information such as Patch ID, where the patch in
	 * disk, etc.
	 * 
	 * @param oracleHomePath
	 *            The Oracle Home Path for where patching is being applied to.
	 * @param cookedPatchID
	 *            The formed bug name, e.g., 4606121.6651653.
	 * @return The fully qualified path to the location.
	 */
	public static String getUtilSessionPatchStorageLocation(
			String oracleHomePath, String cookedPatchID) {
		// Example: with patch storage directory P and cooked ID 4606121.6651653 the result is P,
		// the platform separator, then 4606121.6651653; every other location helper in this class
		// appends to this path.
		String patchStorage = OPatchEnv
				.getPatchStorageDirectoryPath(oracleHomePath);
		StringBuffer buff = new StringBuffer(patchStorage);
		buff.append(File.separator);
		buff.append(cookedPatchID);

		return buff.toString();
	}

	/**
	 * Displays failure advise to the User about restoring and relinking manual
	 * actions.
	 * 
	 * @param sessionName
	 *            The name of the session which calls this method.
	 * @param psLoc
	 *            The patch storage location.
	 */
	public static void makeFailureAdvise(String sessionName, String psLoc) {
		// The advice text begins with a newline and ends with the quoted storage path, and it is
		// passed to OLogger.warn as the single argument of the message key.
		StringBuffer buff = new StringBuffer("\n");

		buff.append("Oraclel binary re-links failed.  You can ");
		buff.append("either manually restore the ORACLE_HOME ");
		buff.append("or resolve issues and invoke re-links again using the file make.txt (Unix only)\n");
		buff.append("OPatch has not and won't restore your ORACLE_HOME.\n");
		buff.append("The make.txt is located under \n\"");
		buff.append(psLoc);
		buff.append("\"\n");

		OLogger.warn("OUI-67124", new Object[] { buff.toString() });
	}

	/**
	 * Shows user what to do with restoring or relinking action.
	 * 
	 * @param sessionName
	 *            The name of the session calling this.
	 * @param psLoc
	 *            The patch storage location.
	 */
	public static void restoreInstruction(String sessionName, String psLoc) {
		// Lists the two manual restore steps and the directory that holds them, then logs the text
		// through the same warning key as the other advice methods.
		StringBuffer buff = new StringBuffer("\n");

		buff.append("To restore the ORACLE_HOME, do the following: \n");
		buff.append(" - run restore.[sh,bat]\n");
		buff.append(" - run make.txt (Unix only)\n");
		buff.append("These files are located under \n\"");
		buff.append(psLoc);
		buff.append("\"\n");

		OLogger.warn("OUI-67124", new Object[] { buff.toString() });
	}

	/**
	 * Displays a message warning message to the User based on the param.
	 * 
	 * @param sessionName
	 *            The name of the calling session.
	 * @param psLoc
	 *            The patch storage location.
	 * @param ok
	 *            If restore and relinks are ok.
	 */
	public static void warnRestoreMessage(String sessionName, String psLoc,
			boolean ok) {
		// The session name starts the text, so the message reads as that session having restored,
		// or failed to restore, the home.
		StringBuffer buff = new StringBuffer("\n" + sessionName);

		// ok selects the wording: true asks the user to verify the restored files and relinked
		// binaries, false asks the user to run restore.[sh,bat] and make.txt themselves.
		if (ok) {

			buff.append(" restored the home. Please check your ORACLE_HOME to make sure: \n");
			buff.append("  - files are restored properly.\n");
			buff.append("  - binaries are re-linked correctly.\n");
			buff
					.append("(use restore.[sh,bat] and make.txt (Unix only) as a reference. ");
			buff.append("These files are under \n\"");
			buff.append(psLoc);
			buff.append("\"\n");

		} else {

			buff
					.append(" was not able to restore the home.  Please invoke the following scripts:\n");
			buff.append("  - restore.[sh,bat]\n");
			buff.append("  - make.txt (Unix only)\n");
			buff.append("to restore the ORACLE_HOME.  The are located under \n\"");
			buff.append(psLoc);
			buff.append("\"\n");
		}

		OLogger.warn("OUI-67124", new Object[] { buff.toString() });
	}

	/**
	 * This method holds common logic to construct a PatchObject and other
	 * common method for initalizes PatchObject to be used by Util session.
	 * 
	 * @param sessionName
	 *            the name of the session executing this method.
	 * @param patchLoc
	 *            the patch location of this patch.
	 * @return The patch object representing a patch.
	 * @throws RuntimeException
	 *             when thrown from within loadPatch.
	 */
	private static PatchObject loadPatchObject(String sessionName,
			String patchLoc) throws RuntimeException {

		// Loads the patch from disk and switches off the fuser check, make action, shutdown and
		// startup prompts, restore file creation and system command check, so callers receive a
		// patch object with those steps disabled.
		StringBuffer buff = new StringBuffer(
				"OPatchUtilHelper::loadPatchObject()");
		OLogger.debug(buff);

		PatchObject patchObject = null;

		try {

			buff = new StringBuffer(" loading patch from ");
			buff.append(patchLoc);
			OLogger.debug(buff);

			patchObject = PatchObjectUtil.loadPatch(patchLoc);

			buff = new StringBuffer(" PatchObject::disableFuserCheck()");
			OLogger.debug(buff);
			patchObject.disableFuserCheck();

			buff = new StringBuffer(" PatchObject::disableMakeAction()");
			OLogger.debug(buff);
			patchObject.disableMakeAction();

			buff = new StringBuffer(
					" PatchObject::disablePromptForShutdown()");
			OLogger.debug(buff);
			patchObject.disablePromptForShutdown();

			buff = new StringBuffer(" PatchObject::disablePromptForStartup()");
			OLogger.debug(buff);
			patchObject.disablePromptForStartup();

			buff = new StringBuffer(
					" PatchObject::disableRestoreFileCreation()");
			OLogger.debug(buff);
			patchObject.disableRestoreFileCreation();

			buff = new StringBuffer(
					" PatchObject::disableSystemCommandCheck()");
			OLogger.debug(buff);
			patchObject.disableSystemCommandCheck();

		} catch (Throwable t) {

			OLogger.error("OUI-67100", new Object[] { sessionName, patchLoc });

			RuntimeException re = new RuntimeException(t.getMessage());
			re.setStackTrace(t.getStackTrace());
			throw re;
		}

		return patchObject;
	}

	/**
	 * Error occured when Pre-requisite check API not executed.
	 * 
	 * @param detail
	 *            the detail from pre-req. check API.
	 * @throws RuntimeException
	 *             on detecting a failure.
	 */
	protected static void processPrereqNotExecuted(Vector detail)
			throws RuntimeException {

		StringBuffer buff = new StringBuffer(
				"OPatchUtilHelper::processPrereqNotExecuted()");
		OLogger.debug(buff);

		// Raises an exception on every path; the only difference between paths is the message.
		if (detail == null || detail.size() == 0) {

			buff = new StringBuffer("Pre-req. API not executed but no detail is available.");
			OLogger.log(OLogger.SEVERE, buff.toString());
			throw new RuntimeException(buff.toString());
		}

		ArrayList list = new ArrayList();
		for (int i = 0; i < detail.size(); i++) {

			// The first Exception found in detail is rethrown at once with its own message and
			// stack trace, so String entries collected before it are not reported; entries of any
			// other type are ignored.
			Object obj = detail.get(i);

			if (obj instanceof Exception) {

				Exception e = (Exception) obj;

				buff = new StringBuffer("An exception occured when calling Pre-req. API. Detail: ");
				buff.append(e.getMessage());

				OLogger.log(OLogger.SEVERE, buff.toString());

				RuntimeException re = new RuntimeException(e.getMessage());
				re.setStackTrace(e.getStackTrace());
				throw re;
			}

			if (obj instanceof String) {

				String s = (String) obj;
				list.add(s);
			}
		}

		// Example: detail holding "a" and "b" yields "Pre-req. API didn't execute.  Detail: a, b,
		// " with a trailing comma after the last item.
		buff = new StringBuffer("Pre-req. API didn't execute.  Detail: ");
		for (int i = 0; i < list.size(); i++) {

			String s = (String) list.get(i);

			buff.append(s);
			buff.append(", ");
		}

		OLogger.log(OLogger.SEVERE, buff.toString());
		throw new RuntimeException(buff.toString());
	}

	/**
	 * This method the list of patch to rollback.
	 * 
	 * @return array of String representing of list of patch ID to rollback.
	 * @throws RuntimeException
	 *             on detecting a failure.
	 */
	protected static String[] getPatchesToRollback() throws RuntimeException {
		// The user-supplied list of IDs takes precedence; the single rollback patch ID is used
		// only when that list is null or empty.
		String[] list = OPatchEnv.getUserSuppliedPatchIDs();

		/*
		 * Fall back to the single rollback patch ID when no list was supplied.
		 */
		if (list == null || list.length == 0) {

			String patchID = OPatchEnv.getRollbackPatchid();
			if (patchID == null || patchID.equals("")) {

				// Raised when neither a list nor a non-empty single rollback ID is available, so a
				// returned array always has at least one element.
				throw new RuntimeException("Can't get the patch ID.");
			}

			list = new String[1];
			list[0] = patchID;
		}

		return list;
	}

	/**
	 * Returns the PatchObjects to be applied.
	 * 
	 * When oneOffs is given and a base directory or list file is provided,
	 * the loaded patch objects are intersected with the oneOffs.
	 * 
	 * @param oracleHomePath
	 *            the Oracle Home path.
	 * @param oneOffs
	 *            the list of patch to be applied to the given Oracle Home.
	 * @param sessionName
	 *            the name of the session executing this method.
	 * @return Patch to be applied to the given Oracle Home.
	 * @throws Exception
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static PatchObject[] getPatchesToApply(String oracleHomePath,
			OneOffEntry[] oneOffs, String sessionName) throws Exception,
			FileNotFoundException, IOException {

		PatchObject[] pObjs = new PatchObject[0];

		// oneOffs null means every patch found is returned; non-null means the patches are
		// filtered against oneOffs, but only when a base directory or list file is used.
		if (oneOffs == null) {

			if (OUSession.isPatchBaseDirProvided()
					|| OUSession.isPatchBaseFileProvided()) {

				String[] patchLocs = null;

				try {

					patchLocs = OUSession.parseBaseDirListFile();
				} catch (Exception e) {

					throw e;
				}

				try {

					// One patch object per listed location, in the order parseBaseDirListFile
					// returns them.
					pObjs = new PatchObject[patchLocs.length];
					for (int i = 0; i < patchLocs.length; i++) {
						pObjs[i] = loadAndInitPatchObject(sessionName,
								patchLocs[i]);
					}

				} catch (Exception e) {

					throw e;
				}

			} else {

				// With no base directory or list file, the single patch location from OPatchEnv is
				// used; when it is null or empty the result stays a zero-length array.
				String patchLoc = OPatchEnv.getPatchloc();

				if (patchLoc != null && !patchLoc.equals("")) {

					pObjs = new PatchObject[1];
					pObjs[0] = loadAndInitPatchObject(sessionName, patchLoc);
				}
			}

		} else {

			if (OUSession.isPatchBaseDirProvided()
					|| OUSession.isPatchBaseFileProvided()) {

				String[] patchLocs = null;

				try {

					patchLocs = OUSession.parseBaseDirListFile();
				} catch (Exception e) {

					throw e;
				}

				try {

					ArrayList pList = new ArrayList();

					/*
					 * Keep only the loaded patches whose ID is among the
					 * given oneOffs.
					 */
					for (int i = 0; i < patchLocs.length; i++) {

						PatchObject pObj = loadAndInitPatchObject(sessionName,
								patchLocs[i]);
						for (int j = 0; j < oneOffs.length; j++) {

							// Example: oneOffs A and B with locations for A, B and C keeps A and
							// B; the inner break stops after the first ID match so a patch is
							// added at most once per location.
							if (pObj.getPatchID().equals(oneOffs[j].getID())) {

								pList.add(pObj);
								break;
							}
						}
					}

					// The kept count must equal the number of oneOffs; with oneOffs A and B but
					// locations only for A and C, one patch is kept and this throws. The result
					// follows location order, not oneOffs order.
					if (pList.size() != oneOffs.length) {
						throw new RuntimeException(
								"Unable to get the PatchObjects to the given oneOffs.");
					}

					pObjs = new PatchObject[oneOffs.length];
					pList.toArray(pObjs);

				} catch (Exception e) {

					throw e;
				}

			} else {

				String patchLoc = OPatchEnv.getPatchloc();

				// In this branch oneOffs is not consulted; the single patch location is loaded
				// exactly as in the oneOffs-null case.
				if (patchLoc != null && !patchLoc.equals("")) {

					pObjs = new PatchObject[1];
					pObjs[0] = loadAndInitPatchObject(sessionName, patchLoc);
				}
			}
		}

		return pObjs;
	}

	/**
	 * This method implements code that is common amongst all functions that
	 * return a list of pObjects
	 * 
	 * @param sessionName
	 *            the name of the session executing this method.
	 * @param patchLocation
	 *            he full path to the location of a PatchObject.
	 * @return the patch object represntation of a location.
	 */
	private static PatchObject loadAndInitPatchObject(String sessionName,
			String patchLocation) {

		StringBuffer buff = new StringBuffer(
				"OPatchUtilHelper::loadAndInitPatchObject()");
		OLogger.debug(buff);

		PatchObject patchObject = null;
		try {

			// loadPatchObject has already disabled the interactive and make steps; this method
			// adds the four readme and script actions on top.
			patchObject = loadPatchObject(sessionName, patchLocation);

			// The action file paths are derived from the location stored in the loaded patch
			// object rather than from the patchLocation argument.
			String patchLoc = patchObject.getPatchLocation();

			String preReadMeLoc = PatchObject.getPreReadMeFilePath(patchLoc);
			String postReadMeLoc = PatchObject.getPostReadMeFilePath(patchLoc);
			String preScriptLoc = PatchObject.getPreScriptFilePath(patchLoc);
			String postScriptLoc = PatchObject.getPostScriptFilePath(patchLoc);

			PreReadMeAction preRead = new PreReadMeAction(preReadMeLoc);
			PreScriptAction preScript = new PreScriptAction(preScriptLoc);
			PostReadMeAction postRead = new PostReadMeAction(postReadMeLoc);
			PostScriptAction postScript = new PostScriptAction(postScriptLoc);

			/*
			 * Using Setter to set all four actions.
			 */
			OPatchACL.setPreReadMeAction(new OPatchUtilHelper(), preRead,
					patchObject);
			OPatchACL.setPreScriptAction(new OPatchUtilHelper(), preScript,
					patchObject);
			OPatchACL.setPostReadMeAction(new OPatchUtilHelper(), postRead,
					patchObject);
			OPatchACL.setPostScriptAction(new OPatchUtilHelper(), postScript,
					patchObject);

		} catch (RuntimeException e) {

			buff = new StringBuffer(
					"OPatchUtilHelper::loadAndInitPatchObject cannot load PatchObject: ");
			buff.append(e.getMessage());

			OLogger.debug(buff);
			throw e;

		} catch (IllegalAccessException e) {

			// Ignored.
		}

		return patchObject;
	}

	/**
	 * API to get a list of patch to apply to a given Oracle Home.
	 * 
	 * @param oracleHomePath
	 *            the Oracle Home path to where the patches from the file map
	 *            file has applied to.
	 * @param sessionName
	 *            the name of the session executing this method.
	 * @return list of patch to be applied (for NApply) to the supplied oracle
	 *         home path.
	 * @throws Exception
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	protected static OneOffEntry[] getPatchesToApply(String oracleHomePath,
			String sessionName) throws Exception, FileNotFoundException,
			IOException {

		// Passing null for oneOffs takes the unfiltered path, so every patch from the base
		// directory, list file or single patch location is converted.
		PatchObject[] pObjs = getPatchesToApply(oracleHomePath, null,
				sessionName);

		// The one-off entries keep the order of the patch objects, and an empty patch list gives
		// an empty array.
		OneOffEntry[] oneOffs = new OneOffEntry[pObjs.length];
		for (int i = 0; i < pObjs.length; i++) {

			oneOffs[i] = pObjs[i].toOneOffEntry(oracleHomePath);
		}

		return oneOffs;

	}

	/**
	 * Returns Patch objects based on the user input. The construction of Patch
	 * object is based on Rules.shouldCheckIfInventoryHasPatches().
	 * 
	 * When -no_inventory is used, the order of the patchID passed in from
	 * commandline may differ from the order of patchObject returned, so it is
	 * up to the caller to figure out which patchID belongs to which PatchObject
	 * 
	 * @param oracleHomePath
	 *            the Oracle Home path when the patch is applied to.
	 * @param patchIDs
	 *            list of patch IDs to rollback from this Oracle Home path.
	 * @param sessionName
	 *            the name of the session executing this method.
	 * @return PatchObjects constructed from the given list of patch IDs.
	 * @throws RuntimeException
	 *             when occurs.
	 * @throws FileNotFoundException
	 *             when occurs.
	 * @throws IOException
	 *             when occurs.
	 * @throws Exception
	 *             when occurs.
	 */
	protected static PatchObject[] getPatchesToRollback(String oracleHomePath,
			String[] patchIDs, String sessionName) throws RuntimeException,
			FileNotFoundException, IOException, Exception {

		StringBuffer buff = new StringBuffer(
				"OPatchUtilHelper::getPatchObjects(String[] ids)");
		OLogger.debug(buff);

		// A null or empty ID list is rejected before anything is loaded, so the result array
		// length always equals the number of IDs given.
		if (patchIDs == null || patchIDs.length == 0) {

			buff = new StringBuffer("Can't construct list of PatchObject. ");
			buff.append("Given list of patch IDs is either Null or empty.");

			OLogger.debug(buff);

			throw new RuntimeException(buff.toString());
		}

		PatchObject[] patchObjects = new PatchObject[patchIDs.length];

		/*
		 * when it should check inventory
		 */
		if (Rules.shouldCheckIfInventoryHasPatches()) {

			for (int i = 0; i < patchIDs.length; i++) {

				String patchID = patchIDs[i];
				// A null ID aborts the whole load, and the message reports its position; IDs
				// before it have already been loaded and are discarded.
				if (patchID == null) {

					buff = new StringBuffer(
							"Can't construct list of PatchObject. ");
					buff.append("One of the patch ID at position ");
					buff.append(i);
					buff.append(" in the given list is Null.");

					OLogger.debug(buff);

					throw new RuntimeException(buff.toString());
				}

				buff = new StringBuffer("Loading patch ID ");
				buff.append(patchID);

				String patchLoc = OPatchEnv.getPatchFilemapInfoLoc(
						oracleHomePath, patchID);
				PatchObject po = loadAndInitPatchObject(sessionName, patchLoc);

				buff = new StringBuffer("Loading the patch object from ");
				buff.append(patchLoc);
				OLogger.debug(buff);

				patchObjects[i] = po;
			}

			return patchObjects;

		} else {

			// Without the inventory, locations come from the base directory or list file and each
			// loaded patch is matched by ID, so the result follows location order rather than the
			// order of patchIDs.
			ArrayList patchIds = new ArrayList();
			for (int i = 0; i < patchIDs.length; i++) {

				patchIds.add(patchIDs[i]);
			}

			int pIter = 0;

			if (OUSession.isPatchBaseDirProvided()
					|| OUSession.isPatchBaseFileProvided()) {

				String[] patchLocs = null;
				try {

					patchLocs = OUSession.parseBaseDirListFile();
				} catch (Exception e) {

					throw e;
				}

				try {

					for (int i = 0; i < patchLocs.length; i++) {

						PatchObject pObj = loadAndInitPatchObject(sessionName,
								patchLocs[i]);
						// Example: IDs A and B with locations for C, A and B skips C with a FINE
						// log, puts A in slot 0 and B in slot 1; the pIter bound keeps extra
						// matches from indexing past the array.
						if (patchIds.contains(pObj.getPatchID())
								&& pIter < patchIds.size()) {

							patchObjects[pIter++] = pObj;

						} else {

							buff = new StringBuffer("The patch location \"");
							buff.append(patchLocs[i]);
							buff.append("\" is for patch ID: \"");
							buff.append(pObj.getPatchID());
							buff.append("\", ");
							buff
									.append("which is not specified in the rollback list.\n");
							buff.append("So, skipping this patch location.\n");

							OLogger.log(OLogger.FINE, buff.toString());
						}
					}

					// Fewer matches than IDs means some requested patch had no location, so the
					// call fails rather than returning an array with null slots.
					if (pIter < patchIds.size()) {

						throw new RuntimeException(
								"The patch location of all the patch IDs are not specified.");
					}

				} catch (Exception e) {

					throw e;
				}

			} else {

				/*
				 * Without the inventory, the patch locations can only come
				 * from a base directory or a base list file.
				 */

				throw new RuntimeException(
						"The patch location cannot be found as -no_inventory is used alone.");
			}
		}

		// Not reached by either branch above, since the inventory branch returns its own array and
		// the other branch returns from here only after all slots are filled.
		return patchObjects;
	}

	/**
	 * Prompts user for performing shutdown if need.
	 * 
	 * @param oracleHomePath
	 *            the Oracle Home path to prompt shutdown for.
	 * @param oracleHomeInventory
	 *            the inventory file for the OH to prompt shutdown.
	 * @param sessionName
	 *            the name of the Session executing this method.
	 * @param rolling
	 *            if this is an rolling application.
	 * @param shutdown
	 *            if shutdown need to be done.
	 */
	public static RacProcessor.MinDowntimeNodeSelection promptForShutdown(
			String oracleHomePath, OracleHomeInventory oracleHomeInventory,
			String sessionName, boolean rolling, boolean shutdown) {

		Rac rac = new Rac();
		OiiiOracleHomeInfo homeInfo = null;
		// A null inventory is allowed; Rac.getInstance then receives a null home info.
		if (oracleHomeInventory != null) {
			homeInfo = oracleHomeInventory.getOiiiOracleHomeInfo();
		}

		Rac.RacType racType = Rac.getInstance(homeInfo);
		boolean local = OPatchEnv.isLocal();
		boolean minDowntime = OPatchEnv.isMinDowntime();
		boolean allNode = OPatchEnv.isAllNode();
		boolean silent = OPatchEnv.isSilent();
		String localNode = Rac.RacType.getLocalNode();
		String[] remoteNodes = Rac.RacType.getRemoteNodes();

		// The patch order is derived from the RAC type and the session flags local, min-downtime,
		// all-node and silent, plus the caller's rolling flag, and is then handed with the node
		// names to RacProcessor, whose node selection is returned.
		Rules.RacPatchOrder order = Rules.getRacPatchOrder(racType, local, rolling,
				minDowntime, allNode, silent);
		return RacProcessor.shutDownLogicsForProcessLocal(sessionName,
				oracleHomePath, rac, racType, order, localNode, remoteNodes,
				shutdown);
	}

	/**
	 * Prompts user to perform startup if needed.
	 * 
	 * @param oracleHomePath
	 *            the Oracle Home path to prompt startup for.
	 * @param oracleHomeInventory
	 *            the inventory file for the OH to prompt startup.
	 */
	public static void promptForStartup(String oracleHomePath,
			OracleHomeInventory oracleHomeInventory) {

		Rac rac = new Rac();
		OiiiOracleHomeInfo homeInfo = null;
		if (oracleHomeInventory != null) {
			homeInfo = oracleHomeInventory.getOiiiOracleHomeInfo();
		}

		Rac.RacType racType = Rac.getInstance(homeInfo);
		boolean local = OPatchEnv.isLocal();
		boolean minDowntime = OPatchEnv.isMinDowntime();
		boolean allNode = OPatchEnv.isAllNode();
		boolean silent = OPatchEnv.isSilent();
		// Unlike promptForShutdown, rolling is fixed to false and shutdown to true here, so the
		// order passed to RacProcessor is computed as for a non-rolling session that performed a
		// shutdown.
		boolean rolling = false;
		boolean shutdown = true;
		String localNode = Rac.RacType.getLocalNode();
		String[] remoteNodes = Rac.RacType.getRemoteNodes();

		Rules.RacPatchOrder order = Rules.getRacPatchOrder(racType, local, rolling,
				minDowntime, allNode, silent);
		RacProcessor
				.startupLogicsForProcessLocal(rac, racType, order, localNode,
						remoteNodes, shutdown);
	}

	/**
	 * Check if the Patch being applied contains required component to the OH.
	 * 
	 * @param oracleHomeInventory
	 *            the Oracle Home to be checked.
	 * @param mergedPatchObject
	 *            the patch to be checked.
	 * @return the given mergedPatchObject.
	 * @throws RuntimeException
	 *             when occurs.
	 * @throws IOException
	 *             when occurs.
	 */
	public static MergedPatchObject componentPrereqCheck(
			OracleHomeInventory oracleHomeInventory,
			MergedPatchObject mergedPatchObject) throws RuntimeException,
			IOException, UnsupportedOperationException {

		StringBuffer buff = new StringBuffer(
				"OPatchUtilHelper::componentPrereqCheck()");
		OLogger.debug(buff);

		// The inventory argument is dereferenced before the try block, so a null inventory fails
		// here instead of inside the checks below.
		String oracleHomePath = oracleHomeInventory.getOracleHomePath();
		String msg = "";

		try {
			boolean patchCompatible = PatchObjectUtil.patchApplicableOnPlatform(
					oracleHomePath, oracleHomeInventory, mergedPatchObject);
			// When the patch does not apply to this home's platform,
			// Rules.shouldIgnoreErrorToContinue picks between the error branch and a warning; both
			// use the same message key with the patch ID and home path.
			if (!patchCompatible) {
				if (!Rules.shouldIgnoreErrorToContinue()) {
					msg = OLogger.error("OUI-67020", new Object[] {
							mergedPatchObject.getPatchID(),
							oracleHomeInventory.getOracleHomePath() });
					throw new UnsupportedOperationException(msg);
				} else {
					OLogger.warn("OUI-67020", new Object[] {
							mergedPatchObject.getPatchID(),
							oracleHomeInventory.getOracleHomePath() });
				}

			}

			// gets the components in the oracle home
			oracleHomeInventory.getInstalledComponents();
			// gets the required patch components for the patch
			mergedPatchObject.getRequiredPatchComponents();
			// gets the optional patch components for the patch
			mergedPatchObject.getOptionalPatchComponents();

			buff = new StringBuffer(
					"ApplySession searches for required compoments.");
			OLogger.debug(buff);
		} catch (UnsupportedOperationException e) {
			throw e;
		} catch (Exception e) {
		}
		// The same object that was passed in is returned; this method itself does not modify it.
		return mergedPatchObject;
	}

	/**
	 * Returns the patch location of each PatchObject in an array of
	 * PatchObject.
	 * 
	 * @param pObjs
	 *            Array of PatchObject to get loc for.
	 * @return Array of String representating of each PatchObject pObjs.
	 */
	public static String[] getPatchLocs(PatchObject[] pObjs) {

		// A null input gives null rather than an empty array; otherwise locations are returned in
		// the same order as the patch objects.
		if (pObjs != null) {

			String[] patchLocs = new String[pObjs.length];
			for (int i = 0; i < pObjs.length; i++) {

				patchLocs[i] = pObjs[i].getPatchLocation();
			}

			return patchLocs;
		} else {

			return null;
		}
	}

	/**
	 * One-off to be auto-rollbacked as returned during a pre-req check.
	 * 
	 * @param oneOffs
	 *            the list of oneoffs to set.
	 */
	protected static void setAutoRollbackOneOffs(OneOffEntry[] oneOffs) {

		// The array reference is stored as given and is shared by all callers; this setter does
		// not reset the read-once flag used by getAutoRollbackOneOffsIfNotRead.
		autoRollbackOneOffs = oneOffs;
	}

	/**
	 * One-off to be auto-rollbacked as returned during a pre-req check.
	 * 
	 * @return one-off to be auto-rollbacked.
	 */
	protected static OneOffEntry[] getAutoRollbackOneOffs() {

		return autoRollbackOneOffs;
	}

	/**
	 * getAutoRollbackOneOffs() method can only return the oneOffs to be
	 * auto-rollbacked once (in multi session env.). Therefore, if the first
	 * time a caller call to this method, it returns the same as
	 * getAutoRollbackOneOffs(), and on any subsequence call, it just returns
	 * null.
	 * 
	 * @return list of one-off to be auto-rollbacked.
	 */
	public static OneOffEntry[] getAutoRollbackOneOffsIfNotRead() {

		// readAutoRollbackList is set only to true in this class, so after the first call every
		// later call returns null for the life of the class, however many sessions ask.
		if (readAutoRollbackList) {
			return null;
		}

		readAutoRollbackList = true;
		return autoRollbackOneOffs;
	}

	/**
	 * This method is to provide a simple util for getting an array of
	 * PatchObject for autorollback oneoffs. Assumes audoRoll oneoffs are
	 * located in the data file maps.
	 * 
	 * @param oracleHomePath
	 *            A String representing the home where autorollback patches need
	 *            to be rolled back from.
	 * 
	 * @return The PatchObject representing the autoRollback list.
	 */
	public static PatchObject[] getAutoRollbackPatchObjects(
			String oracleHomePath) {
		// The result is sized by the stored array; with the initial empty array no patch is loaded
		// and an empty array is returned.
		PatchObject[] patchObjects = new PatchObject[autoRollbackOneOffs.length];
		for (int i = 0; i < autoRollbackOneOffs.length; i++) {
			String patchID = autoRollbackOneOffs[i].getID();
			// Each ID is resolved to its file-map location under the given home, and the patch is
			// loaded through loadPatchObject, so no readme or script actions are attached, unlike
			// loadAndInitPatchObject.
			String patchLoc = OPatchEnv.getPatchFilemapInfoLoc(oracleHomePath,
					patchID);
			PatchObject po = loadPatchObject(oracleHomePath, patchLoc);
			patchObjects[i] = po;
		}
		return patchObjects;
	}

	/**
	 * Returns if a list of patch is needed to be auto-rollbacked as a result of
	 * pre-req check.
	 * 
	 * @return true if need to rollback other patches.
	 */
	public static boolean isAutoRollbackNeeded() {

		// False for both null and a zero-length array, true only when at least one one-off is
		// stored.
		return autoRollbackOneOffs != null && autoRollbackOneOffs.length != 0;
	}

	/**
	 * Generate the copy, remove, make and mode files for RAC deployment.
	 * 
	 * @param oracleHomePath
	 *            The Oracle Home path.
	 * @param apPatchObjects
	 *            The patches to generate the files for.
	 * @param cookedPatchID
	 *            The cooked patch id used for naming convention.
	 * @param sessionName
	 *            The name of the calling session.
	 * @throws IOException
	 *             when occurs.
	 */
	protected static void generateRacFiles(String oracleHomePath,
			PatchObject[] apPatchObjects, String cookedPatchID,
			String sessionName) throws IOException {

		StringBuffer buff = new StringBuffer(
				"OPatchUtilHelper::generateRacFiles()");
		OLogger.debug(buff);

		// The copy, remove and make artifacts are built from the same patch list and cooked ID in
		// this order, with the mode file last; an IOException at any step stops the rest.
		RacFileMerger.createCopyDir(oracleHomePath, cookedPatchID,
				apPatchObjects);
		RacFileMerger.createCopyFile(oracleHomePath, cookedPatchID,
				apPatchObjects);
		RacFileMerger.createRemoveDir(oracleHomePath, cookedPatchID,
				apPatchObjects);
		RacFileMerger.createRemoveFile(oracleHomePath, cookedPatchID,
				apPatchObjects);
		RacFileMerger.createMakeFile(oracleHomePath, cookedPatchID,
				apPatchObjects);
		RacFileMerger
				.createModeFile(oracleHomePath, cookedPatchID, sessionName);
	}

	/**
	 * Deletes the backup directory under the given directory, if present.
	 */
	protected static void cleanupBackupArea(String oracleHomePath,
			String dirToBeDeleted) {

		File dFile = new File(dirToBeDeleted);

		// A path that does not exist or is a plain file is ignored, so callers can pass every
		// entry of a directory listing.
		if (dFile.exists() && dFile.isDirectory()) {

			// Example: for a patch directory D the removed tree is D, the separator, then backup,
			// the same layout getBackupLoc produces.
			String backupDirPath = dFile.getAbsolutePath() + File.separator
					+ "backup";

			File backupDirFile = new File(backupDirPath);

			if (backupDirFile.exists()) {

				OLogger.debug(new StringBuffer("Calling delete on " + backupDirPath));
				OPatchSessionHelper.deleteRecurse(backupDirPath);
			}
		}
	}

	/**
	 * Clean up backup areas under the patch storage of an oracle home,
	 * including those inside the NApply and NRollback directories.
	 */
	protected static void cleanupBackupArea(String oracleHomePath) {

		// Walks the patch storage directory of the home and removes each entry's backup
		// subdirectory, returning early with a message when there is no storage directory.
		String patchStorage = OPatchEnv
				.getPatchStorageDirectoryPath(oracleHomePath);
		File psFile = new File(patchStorage);

		if (!psFile.exists()) {
			OLogger.println("No patch storage area for given Oracle Home.");
			return;
		}
		File[] dirList = psFile.listFiles();

		for (int i = 0; i < dirList.length; i++) {

			File currentFile = dirList[i];
			cleanupBackupArea(oracleHomePath, currentFile.getAbsolutePath());

			/*
			 * Also clean up the backup areas one level down in NApply and
			 * NRollback.
			 */
			String dirName = currentFile.getName();

			// NApply and NRollback hold per-patch directories one level deeper, so their children
			// get the same backup cleanup, e.g. the backup folder inside NApply/<patch dir>.
			if (dirName.equals("NApply")
					|| dirName.equals("NRollback")) {

				File[] dList = currentFile.listFiles();
				for (int j = 0; j < dList.length; j++) {

					File cFile = dList[j];
					cleanupBackupArea(oracleHomePath, cFile.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Only constructs an instance; it reads no arguments and prints nothing.
	 */
	public static void main(String[] args) {

		new OPatchUtilHelper();
	}
}
