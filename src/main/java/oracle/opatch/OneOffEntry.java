/*
 * A patch as the inventory of a home records it: its ID and the files it changes.
 */
package oracle.opatch;

/**
 * A one-off patch entry: ID and files (relative to the home).
 */
public class OneOffEntry
{
	private final String id;
	private final String[] files;

	public OneOffEntry(String id, String[] files)
	{
		this.id = id;
		this.files = files;
	}

	public String getID()
	{
		return id;
	}

	public String[] getFiles()
	{
		return files;
	}
}
