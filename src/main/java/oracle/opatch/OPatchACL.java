/*
 * Guards the setters that only the utility's own classes may call: the syntax error flagged by the
 * argument handlers and the readme and script actions of a patch.
 */
package oracle.opatch;

/**
 * Access-checked setters for the session's syntax error and a patch's actions.
 */
public class OPatchACL
{
	/**
	 * The syntax error of the current run, or null when there is none.
	 */
	private static String syntaxError = null;

	private OPatchACL()
	{
	}

	/**
	 * Throws IllegalAccessException unless the caller's class lies in the oracle.opatch packages.
	 */
	private static void checkCaller(Object caller) throws IllegalAccessException
	{
		if (caller == null || !caller.getClass().getName().startsWith("oracle.opatch."))
		{
			throw new IllegalAccessException("Caller is not allowed to use OPatchACL.");
		}
	}

	/**
	 * Flags a syntax error for the current run; null clears it.
	 */
	public static void setSyntaxError(Object caller, String msg) throws IllegalAccessException
	{
		checkCaller(caller);
		syntaxError = msg;
	}

	/**
	 * @return the syntax error of the current run, or null
	 */
	public static String getSyntaxError()
	{
		return syntaxError;
	}

	public static void setPreReadMeAction(Object caller, PreReadMeAction action, PatchObject po)
	throws IllegalAccessException
	{
		checkCaller(caller);
		po.setPreReadMeAction(action);
	}

	public static void setPostReadMeAction(Object caller, PostReadMeAction action, PatchObject po)
	throws IllegalAccessException
	{
		checkCaller(caller);
		po.setPostReadMeAction(action);
	}

	public static void setPreScriptAction(Object caller, PreScriptAction action, PatchObject po)
	throws IllegalAccessException
	{
		checkCaller(caller);
		po.setPreScriptAction(action);
	}

	public static void setPostScriptAction(Object caller, PostScriptAction action, PatchObject po)
	throws IllegalAccessException
	{
		checkCaller(caller);
		po.setPostScriptAction(action);
	}
}
