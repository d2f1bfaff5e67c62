/*
 * Runs a patch's custom/scripts/post after the patch is applied.
 */
package oracle.opatch;

/**
 * Runs a script when it exists, as PreScriptAction does.
 */
public class PostScriptAction extends PreScriptAction
{
	public PostScriptAction(String scriptLoc)
	{
		super(scriptLoc);
	}
}
