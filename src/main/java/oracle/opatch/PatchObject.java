/*
 * A patch as PatchObjectUtil.loadPatch read it from <patch>/etc/config/inventory.xml, with the
 * readme and script actions that OPatchACL sets on it.
 */
package oracle.opatch;

import java.io.File;
import java.util.ArrayList;

/**
 * One patch: ID, location, platform, rolling flag, components, files and make commands.
 */
public class PatchObject
{
	String patchID;
	String patchLocation;
	/**
	 * The platform the patch is for; empty when it fits every platform.
	 */
	String platform = "";
	boolean rolling = false;
	ArrayList requiredComponents = new ArrayList();
	ArrayList optionalComponents = new ArrayList();
	/**
	 * Paths of the patch's files, relative to the home.
	 */
	ArrayList files = new ArrayList();
	ArrayList makeCommands = new ArrayList();

	private boolean fuserCheck = true;
	private boolean makeAction = true;
	private boolean promptForShutdown = true;
	private boolean promptForStartup = true;
	private boolean restoreFileCreation = true;
	private boolean systemCommandCheck = true;

	private PreReadMeAction preReadMeAction;
	private PostReadMeAction postReadMeAction;
	private PreScriptAction preScriptAction;
	private PostScriptAction postScriptAction;

	PatchObject()
	{
	}

	public String getPatchID()
	{
		return patchID;
	}

	/**
	 * @return the absolute patch directory
	 */
	public String getPatchLocation()
	{
		return patchLocation;
	}

	/**
	 * @return the ID used to name the patch's storage area
	 */
	public String getCookedPatchID()
	{
		return patchID;
	}

	public String getPlatform()
	{
		return platform;
	}

	public boolean isRolling()
	{
		return rolling;
	}

	public PatchComponent[] getRequiredPatchComponents()
	{
		return (PatchComponent[]) requiredComponents.toArray(new PatchComponent[0]);
	}

	public PatchComponent[] getOptionalPatchComponents()
	{
		return (PatchComponent[]) optionalComponents.toArray(new PatchComponent[0]);
	}

	public String[] getFiles()
	{
		return (String[]) files.toArray(new String[0]);
	}

	public String[] getMakeCommands()
	{
		return (String[]) makeCommands.toArray(new String[0]);
	}

	/**
	 * @return the inventory entry this patch makes once applied to the home
	 */
	public OneOffEntry toOneOffEntry(String oracleHomePath)
	{
		return new OneOffEntry(patchID, getFiles());
	}

	public void disableFuserCheck()
	{
		fuserCheck = false;
	}

	public void disableMakeAction()
	{
		makeAction = false;
	}

	public void disablePromptForShutdown()
	{
		promptForShutdown = false;
	}

	public void disablePromptForStartup()
	{
		promptForStartup = false;
	}

	public void disableRestoreFileCreation()
	{
		restoreFileCreation = false;
	}

	public void disableSystemCommandCheck()
	{
		systemCommandCheck = false;
	}

	public static String getPreReadMeFilePath(String patchLoc)
	{
		return patchLoc + File.separator + "custom" + File.separator + "pre_readme.txt";
	}

	public static String getPostReadMeFilePath(String patchLoc)
	{
		return patchLoc + File.separator + "custom" + File.separator + "post_readme.txt";
	}

	public static String getPreScriptFilePath(String patchLoc)
	{
		return getScriptsDir(patchLoc) + "pre";
	}

	public static String getPostScriptFilePath(String patchLoc)
	{
		return getScriptsDir(patchLoc) + "post";
	}

	private static String getScriptsDir(String patchLoc)
	{
		return patchLoc + File.separator + "custom" + File.separator + "scripts" + File.separator;
	}

	void setPreReadMeAction(PreReadMeAction action)
	{
		preReadMeAction = action;
	}

	void setPostReadMeAction(PostReadMeAction action)
	{
		postReadMeAction = action;
	}

	void setPreScriptAction(PreScriptAction action)
	{
		preScriptAction = action;
	}

	void setPostScriptAction(PostScriptAction action)
	{
		postScriptAction = action;
	}

	public PreReadMeAction getPreReadMeAction()
	{
		return preReadMeAction;
	}

	public PostReadMeAction getPostReadMeAction()
	{
		return postReadMeAction;
	}

	public PreScriptAction getPreScriptAction()
	{
		return preScriptAction;
	}

	public PostScriptAction getPostScriptAction()
	{
		return postScriptAction;
	}
}
