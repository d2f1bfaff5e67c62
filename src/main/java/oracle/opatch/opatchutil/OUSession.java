/*
 * Holds the options given to the patch utility and runs its commands. The argument handlers
 * (phBaseDir, phBaseFile, fp, dp, fr, dr, ps, cmd, xmlInput) run first. They either store their
 * value in this class's static fields or in UtilEnv, or flag a syntax error through OPatchACL
 * instead of throwing. Each command method hands the Oracle Home path to a helper class, logs a
 * success line and rethrows any failure. parseBaseDirListFile turns the stored base directory, zip
 * or list file into patch directories and caches the result, so the handlers must have run before
 * its first call.
 */
package oracle.opatch.opatchutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import oracle.opatch.ExitOPatchException;
import oracle.opatch.OLogger;
import oracle.opatch.OPatchACL;
import oracle.opatch.OPatchEnv;
import oracle.opatch.ZipUtilities;

/**
 *
 * This class defines the functions present in OUSession.
 * It holds the processing code for the OPatch utility commands and
 * the handlers for their arguments.
 */

public class OUSession
{
	/**
	 * Private so the class is used only through its static methods; the handlers below still
	 * create throwaway instances to pass to OPatchACL.setSyntaxError.
	 */
	private OUSession()
	{
	}

	/**
	 * Set by phBaseDir(); if the base location is a zip, parseBaseDirListFile overwrites it with
	 * the extracted directory for the rest of the session.
	 */
	private static String patchBaseDir;
	/**
	 * Set by phBaseFile() only after the file was found to exist and be readable.
	 */
	private static String patchBaseFile;

	/**
	 * When both flags are set, parseBaseDirListFile follows the base directory and never reads the
	 * base file.
	 */
	private static boolean baseDirProvided = false;
	private static boolean baseFileProvided = false;


	/**
	 * Function to determine if patch base directory was provided
	 * @return true if patch base directory was provided with opatchutil.sh/.bat
	 */
	public static boolean isPatchBaseDirProvided()
	{
		return baseDirProvided;
	}

	/**
	 * Function to return patch base directory
	 * @return the top level directory under which all the patches exist
	 */
	protected static String getPatchBaseDir()
	{
		return patchBaseDir;
	}

	/**
	 * Function to determine if patch base file was provided
	 * @return true if patch base file was provided with opatchutil.sh/.bat
	 */
	public static boolean isPatchBaseFileProvided()
	{
		return baseFileProvided;
	}

	/**
	 * Function to return patch base file
	 * @return the file which contains the names of all patch locations
	 */
	protected static String getPatchBaseFile()
	{
		return patchBaseFile;
	}

	/**
	 * Function to retrieve the patch locations, either from the patch base
	 * directory or from the file given in -phBaseFile.
	 * @return an array of Strings containing the patch locations
	 * @throws FileNotFoundException if the file was not found
	 * @throws IOException if a failure to read the file happend
	 * @throws RuntimeException if a invalid patch location was provided
	 */

	static String [] cachePatchLocs = null;
	/**
	 * Returns one path per patch, taken from one of three sources: the -id list under the base
	 * directory, every entry of the base directory, or the lines of the base file. Zips are
	 * extracted along the way. The first successful result is cached and returned on every later
	 * call, even if the options change. A failed call throws before the cache is set, so the next
	 * call starts over. If neither option was accepted, the file branch builds a File from a null
	 * path, which throws NullPointerException.
	 */
	protected static String [] parseBaseDirListFile() throws FileNotFoundException, IOException, RuntimeException
	{
		String [] patchLocs = null;
		String [] tmpPatchLocs = null;

		// Note: ZIP FILE SUPPORT IS BASED ON THE ASSUMPTION THAT NO ONE WILL SPECIFY AS INPUT
		// A DIRECTORY THAT IS ACTUALLY AN EXTRACTED ZIP FILE.
		boolean isBaseDirZipFile = false;

		// optimize to cache the patch Locations string array
		if (cachePatchLocs != null)
			return cachePatchLocs;

		// The base directory branch is checked first, so it wins over -phBaseFile.
		if (isPatchBaseDirProvided())
		{
			String phBaseDir = getPatchBaseDir();
			File patchDir = new File(phBaseDir);

			// Anything that is not a directory must end in ".zip". This includes a path that does
			// not exist at all. Any other name is rejected here.
			if (!patchDir.isDirectory())
			{
				// Assumption: if it is not a valid directory it must be a zip file
				if (!phBaseDir.endsWith(".zip"))
				{
					OLogger.println("The patch base location should be a directory or a zip file.");
					throw new RuntimeException("Invalid patch zip file.");
				}

				// it must be a zip file
				String extractLoc = OPatchEnv.getPatchUnzipLocation();

				// flag this flag for later use, zip file is unzipped to system specific temp directory
				isBaseDirZipFile = true;

				// ZipUtilities.unzip returns the name of the top-level directory it created. The
				// full path is the extract location plus that name, e.g. "/tmp/x" and "p1" give
				// "/tmp/x/p1".
				String topLevelDir;
				try
				{
					// unzip the file into IO directory
					topLevelDir = ZipUtilities.unzip(phBaseDir,extractLoc);
				}
				catch (RuntimeException re)
				{
					throw re;
				}

                StringBuffer nBuff = new StringBuffer(extractLoc);
				nBuff.append(File.separator);
				nBuff.append(topLevelDir);
				String fullPath = nBuff.toString();

				// now check whether we can list this as a directory
				patchDir = new File(fullPath);


				// Extraction is only accepted if it really produced a directory. Otherwise listing
				// it below would find nothing to process.
				if (!patchDir.exists() || !patchDir.isDirectory())
				{
					throw new RuntimeException("Could not extract the given zip file");
				}

				//overwrite the global value, just this session
				patchBaseDir = fullPath;
				// Both copies are updated: the static one so getPatchBaseDir() returns the
				// extracted path later, and the local one so the loops below build paths under it.
				phBaseDir = fullPath;
			}

			// When -id values were given, only those subdirectories are used and the base
			// directory is not listed.
			String [] selectedList = OPatchEnv.getUserSuppliedPatchIDs();

			if ((selectedList != null) && (selectedList.length != 0))
			{
				// do not list the files under the directories,
				// only process those that the user supplies

				StringBuffer fBuff = new StringBuffer("Process only patch IDs ");
				fBuff.append("given by -id option.");
				OLogger.printlnOnLog(fBuff.toString());


				// we'll filter out aspects where it is not a directory
				// here instead of at exit. For example if the user has unzipped
				// only patch 3d and the zip file for patch 3e, and he/she provides
				// arguments "-id 3d,3e", we'll report patch 3e does not exist and
				// exit.
				ArrayList sList = new ArrayList();
				// count always equals sList.size(), so add(count, pLoc) appends and keeps the
				// order of the -id list.
				int count = 0;

				for (int i = 0; i < selectedList.length ; i++)
				{
					String sid = selectedList[i];
					String pLoc = phBaseDir + File.separator + sid;

					File pFile = new File(pLoc);

					// One missing ID aborts the whole call with FileNotFoundException, and nothing
					// is cached. E.g. "-id 3d,3e" with only 3d present fails on 3e.
					if (!pFile.exists())
					{
						fBuff = new StringBuffer("Patch ");
						fBuff.append(sid).append(" doesn't exist under '");
						fBuff.append(phBaseDir).append("'");

						// Error Handling:
						if (sid.indexOf(",") != -1)
						{
							fBuff.append(" Please specify a list of patch IDs ");
							fBuff.append("separated by commas without spaces.");
						}

						OLogger.printlnOnLog(fBuff.toString());
						throw new FileNotFoundException(fBuff.toString());
					}

					// check for whether we should add this dir to list of
					// patches to be processed

					if (pFile.exists() && pFile.isDirectory())
					{
						sList.add(count, pLoc);
						count++;
					}
				}

				// create string array from the previous one
				patchLocs = new String[sList.size()];
				sList.toArray(patchLocs);
			}
			else
			{
				// the base directory contains patch set list
				/*
				* Sort the files names alphanumerically, so that OPatch is not dependent
				* on underlying JVM/filesystem to do this
				*/

				tmpPatchLocs = patchDir.list();
				Arrays.sort(tmpPatchLocs);
				ArrayList al = new ArrayList();

				for (int i=0; i<tmpPatchLocs.length; i++)
				{
					// it can be either a directory or a zip file
					String pLoc = phBaseDir + File.separator + tmpPatchLocs[i];

					File pFile = new File(pLoc);
					// A zip entry is replaced by the directory it extracts to. Subdirectories and
					// zips are kept, plain files are only logged, and anything else aborts.
					if (!pFile.isDirectory() && pLoc.endsWith(".zip"))
					{
						// must be a zip file
						String fullPath;

						try
						{
							// unzip the file into system directory
							if (isBaseDirZipFile)
							{
								String topLevelDir = ZipUtilities.unzip(pLoc,phBaseDir);

								StringBuffer nBuff = new StringBuffer(phBaseDir);
								nBuff.append(File.separator);
								nBuff.append(topLevelDir);
								fullPath = nBuff.toString();

							}
							else
							{
								// A normal base directory has its zips extracted into the
								// configured unzip location, not into the base directory itself.
								String extPath = OPatchEnv.getPatchUnzipLocation();

								String topLevelDir = ZipUtilities.unzip(pLoc,extPath);


								StringBuffer nBuff = new StringBuffer(extPath);
								nBuff.append(File.separator);
								nBuff.append(topLevelDir);
								fullPath = nBuff.toString();

							}
						}
						catch (RuntimeException re)
						{
							throw re;
						}

						pFile = new File(fullPath);

						// A zip whose extraction yields no directory aborts the whole listing
						// rather than being skipped.
						if (!pFile.exists() || !pFile.isDirectory())
						{
							StringBuffer tBuff = new StringBuffer("The location \"");
							tBuff.append(pLoc);
							tBuff.append("\" is not a valid patch zip file. Its extraction ");
							tBuff.append("did not create a directory.");
							OLogger.println(tBuff.toString());
							throw new RuntimeException(tBuff.toString());
						}

						al.add(fullPath);
					}
					else if (pFile.isDirectory())
					{
						al.add(pLoc);
					}
					else if (pFile.isFile())
					{
						// Patch set location should not contain files
						StringBuffer tBuff = new StringBuffer("Ignoring file \"");
						tBuff.append(pLoc);
						tBuff.append("\" in the patch directory. ");
						OLogger.printlnOnLog(tBuff.toString());

					}
					else
					{
						StringBuffer tBuff = new StringBuffer("The location \"");
						tBuff.append(pLoc);
						tBuff.append("\" is not a directory or a valid patch zip file. ");
						OLogger.println(tBuff.toString());
						throw new RuntimeException("Invalid patch location.");
					}
				}

				patchLocs = new String[al.size()];
				al.toArray(patchLocs);
			}
		}
		else
		{
			// read the patch locations listed in the patch base file
			BufferedReader br = null;
			try
			{
				// Each line of the base file names one location. A line may be a patch directory,
				// a directory holding several patches, or a zip of either.
				File patchFile = new File(getPatchBaseFile());
				FileReader fr = new FileReader(patchFile);
				br = new BufferedReader(fr);

				// collect the patch locations in a single pass through the file
				ArrayList al = new ArrayList();

				String line = br.readLine();
				while (line != null)
				{
					// Lines are compared as read, without trimming. Only an exact repeat of a line
					// that was itself added is skipped. A repeated zip line or parent-directory
					// line is expanded again.
					if (!al.contains(line))
					{
						// Blank lines are ignored.
						if (!line.equals(""))
						{
							// take action accordingly
							File pDir = new File(line);

							// A line that is not a directory must end in ".zip", otherwise the
							// call fails with "Invalid patch location.".
							if ( ! pDir.isDirectory() )
							{
								// Assumption: If it is not a valid directory it must be a zip file
								if (!line.endsWith(".zip"))
								{
									StringBuffer tBuff = new StringBuffer("The location \"");
									tBuff.append(line);
									tBuff.append("\" is not a directory or a valid patch zip file. ");
									OLogger.println(tBuff.toString());
									throw new RuntimeException("Invalid patch location.");
								}

								// must be a zip file
								String extractLoc = OPatchEnv.getPatchUnzipLocation();

								String topLevelDir;

								try
								{
									// unzip the file into IO directory
									topLevelDir = ZipUtilities.unzip(line,extractLoc);
								}
								catch (RuntimeException re)
								{
									throw re;
								}

								StringBuffer nBuff = new StringBuffer(extractLoc);
								nBuff.append(File.separator);
								nBuff.append(topLevelDir);
								String fullPath = nBuff.toString();

								pDir = new File(fullPath);
								if (!pDir.exists() || !pDir.isDirectory())
								{
									StringBuffer tBuff = new StringBuffer("The location \"");
									tBuff.append(line);
									tBuff.append("\" is not a valid patch zip file. Its extraction ");
									tBuff.append("did not create a directory.");
									OLogger.println(tBuff.toString());
									throw new RuntimeException(tBuff.toString());
								}

								// From here on the extracted directory stands in for the zip line.
								// It is what gets tested and added below.
								line = fullPath;
							}

							// pDir.list() returns null if the path cannot be listed; both flags
							// then stay false and nothing is added for this line.
							String [] subDirs = pDir.list();
							boolean hasEtc = false;
							boolean hasFile = false;

							if (subDirs != null)
							{
								for (int i=0; i<subDirs.length; i++)
								{
									String entry = subDirs[i];
									// The test is by substring and uses else-if. "etc_old" counts
									// as etc, and a name containing both words only sets hasEtc.
									// E.g. {"etc", "files", "README"} marks the location itself as
									// a patch; {"111", "222"} adds each subdirectory.
									if (entry.indexOf("etc") != -1)
									{
										hasEtc = true;
									}
									else if (entry.indexOf("files") != -1)
									{
										hasFile = true;
									}
								}
							}

							// A location that is itself a patch is added exactly as written in the
							// file, which may be a relative path.
							if (hasEtc && hasFile)
							{
								// the location itself is a patch
								al.add(line);
							}
							else
							{
								// the base directory contains patch set list
								if (subDirs != null)
								{
									// Children are added under the absolute path of the parent,
									// and only those that are directories.
									String absolutePath = pDir.getAbsolutePath();
									for (int i=0; i<subDirs.length; i++)
									{
										String entry = subDirs[i];
                                        StringBuffer entryBuff = new StringBuffer(absolutePath);
                                        entryBuff.append(File.separator);
										entryBuff.append(entry);
                                        String eachSubEntry = entryBuff.toString();

										File eachEntry = new File(eachSubEntry);
										if (eachEntry.isDirectory())
										{
											al.add(eachSubEntry);
										}
									}
								}
							}
						}
					}

					line = br.readLine();
				}

				// list of patches
				patchLocs = new String[al.size()];
				al.toArray(patchLocs);

			}
			catch (FileNotFoundException e)
			{
				// The file's I/O failures are passed on unchanged to the caller, so the declared
				// checked exceptions reach it.
				throw e;
			}
			catch (IOException e)
			{
				throw e;
			}
			finally
			{
				// the reader is closed on every path, errors included
				if (br != null)
				{
					br.close();
				}
			}
		}

		// cache the string array before returning it
		cachePatchLocs = patchLocs;

		// The same array object is stored in the cache, so a caller that changes its elements
		// changes what later calls return.
		return patchLocs;
	}

	/**
	 * Used for an unrecognised option. It always throws, and names the Oracle Home in the message.
	 */
	public static void defaultOption(String oracleHomePath)
	{
		StringBuffer buff = new StringBuffer("Unknown option on Oracle Home \"");
		buff.append(oracleHomePath);
		buff.append("\"");

        throw new RuntimeException( buff.toString() );
    }

	/**
	 * Writes straight to standard output, not through OLogger, so the line does not reach the log
	 * file.
	 */
	public static void defaultArgument(String arg)
	{
        System.out.println( "OUSession::defaultArgument(), arg = " + arg );
	}

	/**
	 * Function to validate XML file.
	 * @param oracleHomePath the Oracle Home path
	 **/
	public static void loadxml(String oracleHomePath) throws RuntimeException
    {
        try
        {
			// The validator signals an invalid file by throwing RuntimeException. The success line
			// is printed only when it returns normally, and failures are rethrown unchanged.
			XmlValidator.validateXMLFile(oracleHomePath);
			OLogger.println("UtilSession: XML file is OK.");
		}
		catch (RuntimeException e)
		{
			throw e;
		}
	}

	/**
	 * Function to list Inventory RAC elements and their attributes
	 **/
	public static void lsinvrac(String oracleHomePath)
	{
		try
		{
			// Like the other ls commands below, a failure is rethrown without its own log line.
			LsSession.lsinvrac(oracleHomePath);
			OLogger.println("UtilSession: lsInvRac done.");
		}
		catch (RuntimeException e)
		{
			throw e;
		}

	}

	/**
	 * Function to list files elements and their attributes
	 **/
	public static void lsfiles(String oracleHomePath)
	{
		try
		{

			LsSession.lsfiles(oracleHomePath);
			OLogger.println("UtilSession: lsFiles done.");
        }
		catch (RuntimeException e)
		{
			throw e;
		}
	}

	/**
	 * Function to comibine lsinvrac and lsfiles output
	 **/
	public static void lsinvfiles(String oracleHomePath)
	{
		try
		{
			LsSession.lsinvfiles(oracleHomePath);
			OLogger.println("UtilSession: lsInvFiles done.");
		}
		catch (RuntimeException e)
		{
			throw e;
		}
	}

	/**
	 * Function to perform N-Apply.
	 **/
	public static void napply(String oracleHomePath)
    {
        try
        {
			// Both exception types are rethrown unchanged; the separate catches do not change
			// behaviour.
			NApply.process(oracleHomePath);
			OLogger.println("UtilSession: N-Apply done.");
		}
		catch (ExitOPatchException e)
		{
			throw e;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
	}

	/**
	 * Function to perform N-Rollback.
	 **/
	public static void nrollback(String oracleHomePath)
	{
		try
		{
			// As in napply, the completion message is logged only if processing returned without
			// throwing.
			NRollback.process(oracleHomePath);
			OLogger.println("UtilSession: N-Rollback done.");
		}
		catch (ExitOPatchException e)
		{
			throw e;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
	}

	/**
	 * Function to run make locally.
	 **/
	public static void runlocalmake(String oracleHomePath)
	{
		try
		{
			// The make commands share this pattern: delegate to MakeSession, then log completion.
			MakeSession.runLocalMake(oracleHomePath);
			OLogger.println("UtilSession: runLocalMake done.");
		}
		catch (RuntimeException e)
		{
			throw e;
		}
	}

	/**
	 * Function to run make on remote nodes.
	 **/
	public static void runremotemake(String oracleHomePath)
	{
		try
		{
			MakeSession.runRemoteMake(oracleHomePath);
			OLogger.println("UtilSession: runRemoteMake done.");
		}
		catch (RuntimeException e)
		{
			throw e;
		}
	}

	/**
	 * Function to run any command.
	 **/
	public static void runanycommand(String oracleHomePath)
	{
		try
		{
			MakeSession.runAnyCommand(oracleHomePath);
			OLogger.println("UtilSession: runAnyCommand done.");
		}
		catch (RuntimeException e)
		{
			throw e;
		}
	}

	/**
	 * Function to copy list of files to remote nodes
	 **/
	public static void copylistedfilestest(String oracleHomePath) throws RuntimeException
    {
        try
        {
			// The copy and remove commands log a failure line of their own before rethrowing,
			// unlike the ls and make commands.
			CopyToNodes.copyListedFilesTest(oracleHomePath);
			OLogger.println("UtilSession: Files copied to remote nodes.");
		}
		catch (RuntimeException e)
		{
			OLogger.println("UtilSession failed to copy files to remote nodes. ");
			throw e;
		}
	}

	/**
	 * Function to copy list of files to remote nodes
	 **/
	public static void copylistedfiles(String oracleHomePath) throws RuntimeException
    {
        try
        {
			// Same as the test variant above, but calls CopyToNodes.copyListedFiles.
			CopyToNodes.copyListedFiles(oracleHomePath);
			OLogger.println("UtilSession: Files copied to remote nodes.");
		}
		catch (RuntimeException e)
		{
			OLogger.println("UtilSession failed to copy files to remote nodes. ");
			throw e;
		}
	}

	/**
	 * Function to copy list of directories to remote nodes
	 **/
	public static void copylisteddirstest(String oracleHomePath) throws RuntimeException
    {
        try
        {
			// Directory counterpart of copylistedfilestest.
			CopyToNodes.copyListedDirsTest(oracleHomePath);
			OLogger.println("UtilSession: Directories copied to remote nodes.");
		}
		catch (RuntimeException e)
		{
			OLogger.println("UtilSession failed to copy dirs to remote nodes. ");
			throw e;
		}
	}

	/**
	 * Function to copy list of directories to remote nodes
	 **/
	public static void copylisteddirs(String oracleHomePath) throws RuntimeException
    {
        try
        {
			CopyToNodes.copyListedDirs(oracleHomePath);
			OLogger.println("UtilSession: Directories copied to remote nodes.");
		}
		catch (RuntimeException e)
		{
			OLogger.println("UtilSession failed to copy dirs to remote nodes. ");
			throw e;
		}
	}

	/**
	 * Function to remove list of files on remote nodes
	 **/
	public static void removelistedfilestest(String oracleHomePath) throws RuntimeException
    {
        try
        {
			// The remove commands mirror the copy ones; files and directories each have a test and
			// a normal variant.
			RemoveOnNodes.removeListedFilesTest(oracleHomePath);
			OLogger.println("UtilSession: Files removed on remote nodes.");
		}
		catch (RuntimeException e)
		{
			OLogger.println("UtilSession failed to remove files on remote nodes. ");
			throw e;
		}
	}

	/**
	 * Function to remove list of files on remote nodes
	 **/
	public static void removelistedfiles(String oracleHomePath) throws RuntimeException
    {
        try
        {
			RemoveOnNodes.removeListedFiles(oracleHomePath);
			OLogger.println("UtilSession: Files removed on remote nodes.");
		}
		catch (RuntimeException e)
		{
			OLogger.println("UtilSession failed to remove files on remote nodes. ");
			throw e;
		}
	}

	/**
	 * Function to remove list of directories on remote nodes
	 **/
	public static void removelisteddirstest(String oracleHomePath) throws RuntimeException
    {
        try
        {
			RemoveOnNodes.removeListedDirsTest(oracleHomePath);
			OLogger.println("UtilSession: Directories removed on remote nodes.");
		}
		catch (RuntimeException e)
		{
			OLogger.println("UtilSession failed to remove dirs on remote nodes. ");
			throw e;
		}
	}

	/**
	 * Function to remove list of directories on remote nodes
	 **/
	public static void removelisteddirs(String oracleHomePath) throws RuntimeException
    {
        try
        {
			RemoveOnNodes.removeListedDirs(oracleHomePath);
			OLogger.println("UtilSession: Directories removed on remote nodes.");
		}
		catch (RuntimeException e)
		{
			OLogger.println("UtilSession failed to remove dirs on remote nodes. ");
			throw e;
		}
	}

	/**
	 * Perform cleanup of backup area
	 */

	public static void cleanupbackuparea(String oracleHomePath)
	throws ExitOPatchException, RuntimeException
	{
		try
		{
			String msg = "OPatch will now remove the backup files kept for restore purpose.";
			// The prompt text comes from message "OUI-67057", filled with the explanation and the
			// "[y|n]" choices.
			String promptMsg = OLogger.getString("OUI-67057", new Object[]{msg, "[y|n]"});
			boolean proceed = false;
			// With the force option the answer defaults to yes; otherwise it defaults to no, so
			// the cleanup needs an explicit yes.
			if (OPatchEnv.isForce())
			{
				proceed = OPatchEnv.proceedWithOperationDefaultYes(promptMsg);
			}
			else
			{
				proceed = OPatchEnv.proceedWithOperationDefaultNo(promptMsg);
			}
			// Declining ends with ExitOPatchException. That passes through the first catch below
			// unchanged, instead of being wrapped.
			if (!proceed)
			{
				throw new ExitOPatchException("UtilSession stopped on request.");
			}

			// if time stamped patch storage id was already set using -ps, use it,
			// otherwise use the patch id
			String patchStorage = UtilEnv.getTimeStampedPatchID();
			// Uses the value stored by ps() from -ps. When it is null or empty, the overload
			// without a storage id is called.
			if (patchStorage != null && !patchStorage.equals(""))
			{
				OPatchUtilHelper.cleanupBackupArea(oracleHomePath,patchStorage);
			}
			else
			{
				OPatchUtilHelper.cleanupBackupArea(oracleHomePath);
			}
			OLogger.println("UtilSession: Backup for restore area is cleaned up.");
		}
		catch(ExitOPatchException e)
		{
			// This catch must come before the Throwable catch, or ExitOPatchException would be
			// wrapped too.
			throw e;
		}
		catch (Throwable t)
		{
			// Any other failure, including Errors and checked exceptions, is wrapped as the cause
			// of a RuntimeException.
			throw new RuntimeException(t);
		}
	}

	/**
	 * Function to update files on remote nodes
	 **/
	public static void updateremotenodes(String oracleHomePath) throws RuntimeException
    {
        try
        {
			// On failure the log says not all RAC files reached the remote nodes, then the
			// exception is rethrown.
			UpdateRemoteNodes.process(oracleHomePath);
			OLogger.println("UtilSession: updateRemoteNodes done.");
		}
		catch (RuntimeException e)
		{
			OLogger.println("UtilSession failed to propagate all RAC files to remote nodes. ");
			throw e;
		}
    }

    /**
    * Function to verify a patch.
   
     * @throws RuntimeException
    */

    public static void verify(String oracleHomePath) throws RuntimeException
    {
        try
        {
            OLogger.println("Verifying that patch has been applied to Oracle Home.");
            String patchLoc = OPatchEnv.getPatchloc();
            // The patch location comes from -ph. The exception thrown when it is missing is itself
            // caught below and rebuilt.
            if (patchLoc == null || patchLoc.equals(""))
            {
                throw new RuntimeException("Please use -ph to point to the patch location.");
            }
            boolean ok = VerifyPatch.verify(oracleHomePath,patchLoc);
            // Only true gets a success message; false fails the command.
            if (ok)
            {
                OLogger.println("Patch has been verified successfully.");
            }
            else
            {
                throw new RuntimeException("The patch at \"" + patchLoc + "\" is not verified on Oracle Home.");
            }
        }
        catch ( Exception e )
        {
            OLogger.println("UtilSession failed to verify patch on ORACLE_HOME. ");
            // rethrow as runtime exception, keeping the original stack trace
            RuntimeException re = new RuntimeException(e.getMessage());
            re.setStackTrace(e.getStackTrace());
            throw re;
        }
    }

	/**
	 * Function to serve -xml argument
	 * @param arg the xml file name
	 **/
	public static void xmlInput(String arg)
	{
		// Stored in UtilEnv, where the commands read it.
		UtilEnv.setXML(arg);
	}

	public static void cmd(String arg)
	{
		// Stored in UtilEnv; this method does no checking of the value.
		UtilEnv.setCommand(arg);
	}

	/**
	 * Accepts the option and does nothing with it.
	 */
	public static void cmd_end(String arg)
	{
	}

	public static void ps(String arg)
	{
		// Read later by cleanupbackuparea() to pick the time-stamped backup to remove.
		UtilEnv.setTimeStampedPatchID(arg);
	}

	public static void fp(String arg)
	{
		OLogger.debug(new StringBuffer("OUSession::fp()"));
		File fpFile = new File(arg);

		// The file is checked at parse time. A missing or unreadable file flags a syntax error
		// instead of throwing, so argument parsing goes on.
		if (fpFile.exists() && fpFile.canRead())
		{
			UtilEnv.setFilesToPropagate(arg);

		}
		else
		{
			OLogger.println("The file \"" + arg + "\" does not exists or is not readable.\n");

			// set the syntax error
			try
			{
				OPatchACL.setSyntaxError(new OUSession(),"fp file is not valid.");
			}
			catch (IllegalAccessException e)
			{
				// error handling
				OLogger.debug(new StringBuffer("OUSession::fp()-  \"IllegalAccessException\" was thrown when calling OPatchACL.setSyntaxError()."));
			}
		}
	}

	public static void dp(String arg)
	{
		OLogger.debug(new StringBuffer("OUSession::dp()"));
		File dpFile = new File(arg);

		// Same checks and error handling as fp(), for the directory list file.
		if (dpFile.exists() && dpFile.canRead())
		{
			UtilEnv.setDirectoriesToPropagate(arg);
		}
		else
		{
			OLogger.println("The file \"" + arg + "\" does not exists or is not readable.\n");

			// set the syntax error
			try
			{
				OPatchACL.setSyntaxError(new OUSession(),"dp file is not valid.");
			}
			catch (IllegalAccessException e)
			{
				// error handling
				OLogger.debug(new StringBuffer("OUSession::dp()-  \"IllegalAccessException\" was thrown when calling OPatchACL.setSyntaxError()."));
			}
		}
	}

	public static void fr(String arg)
	{
		OLogger.debug(new StringBuffer("OUSession::fr()"));
		// Unlike -fp and -dp, no file is checked: any non-empty value is stored as given. A null
		// argument shows as "null" in the message.
		if ( arg == null || arg.equals("") )
		{
			OLogger.println("The argument for -fr \"" + arg + "\" is invalid.\n");

			// set the syntax error
			try
			{
				OPatchACL.setSyntaxError(new OUSession(),"fr argument is not valid.");

			}
			catch (IllegalAccessException e)
			{
				// error handling
				OLogger.debug(new StringBuffer("OUSession::fr()-  \"IllegalAccessException\" was thrown when calling OPatchACL.setSyntaxError()."));
			}
		}
		else
		{
			UtilEnv.setFilesToRemove(arg);
		}
	}

	public static void dr(String arg)
	{
		OLogger.debug(new StringBuffer("OUSession::dr()"));
		// Same rule as fr(): only null or empty is rejected.
		if ( arg == null || arg.equals("") )
		{
			OLogger.println("The argument for -dr \"" + arg + "\" is invalid.\n");

			// set the syntax error
			try
			{
				OPatchACL.setSyntaxError(new OUSession(),"-dr argument is not valid.");
			}
			catch (IllegalAccessException e)
			{
				// error handling
				OLogger.debug(new StringBuffer("OUSession::dr()-  \"IllegalAccessException\" was thrown when calling OPatchACL.setSyntaxError()."));
			}
		}
		else
		{
			UtilEnv.setDirectoriesToRemove(arg);
		}
	}

	public static void mp(String arg)
	{
		// The value is only printed, not stored.
		OLogger.println("OUSession::mp(): " + arg);
	}

	/**
	 * Function to serve the -phBaseDir argument.
	 * @param arg the patch base directory containing sub directories
	 */
	public static void phBaseDir(String arg)
	{
		OLogger.debug(new StringBuffer("OUSession::phBaseDir()"));
		File fDir = new File(arg);

		// Only existence is checked, so a file is accepted too. parseBaseDirListFile later decides
		// whether it is a directory or a zip.
		if (fDir.exists())
		{
			patchBaseDir = arg;
			baseDirProvided = true;
		}
		else
		{
			OLogger.println("The argument \"" + arg + "\" does not exists.\n");

			// set the syntax error
			try
			{
				OPatchACL.setSyntaxError(new OUSession(),"Patch base location is not valid.");
			}
			catch (IllegalAccessException e)
			{
			}
		}
	}

	/**
	 * Function to serve the -phBaseFile argument.
	 * @param arg the patch base file which contains the names of all patch locations
	 */
	public static void phBaseFile(String arg)
	{
		OLogger.debug(new StringBuffer("OUSession::phBaseFile()"));
		File fFile = new File(arg);

		// The file must exist and be readable; its contents are read only when
		// parseBaseDirListFile runs.
		if (fFile.exists() && fFile.canRead())
		{
			patchBaseFile = arg;
			baseFileProvided = true;
		}
		else
		{
			OLogger.println("The argument \"" + arg + "\" does not exists or is not readable.\n");

			// set the syntax error
			try
			{
				OPatchACL.setSyntaxError(new OUSession(),"Patch base file is not valid.");
			}
			catch (IllegalAccessException e)
			{
			}
		}
	}

	/**
	 * Empty, so running the class directly does nothing.
	 */
	public static void main(String [] args)
	{
	}
}
