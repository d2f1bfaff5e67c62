/*
 * Thrown when the user stops a run, for example by answering "n" at a prompt.
 */
package oracle.opatch;

/**
 * Unchecked exception that ends a session on the user's request.
 */
public class ExitOPatchException extends RuntimeException
{
	/**
	 * @param msg the message printed when the run stops
	 */
	public ExitOPatchException(String msg)
	{
		super(msg);
	}
}
