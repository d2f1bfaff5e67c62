/*
 * Shows a patch's custom/post_readme.txt after the patch is applied.
 */
package oracle.opatch;

/**
 * Prints a readme file when it exists, as PreReadMeAction does.
 */
public class PostReadMeAction extends PreReadMeAction
{
	public PostReadMeAction(String readMeLoc)
	{
		super(readMeLoc);
	}
}
