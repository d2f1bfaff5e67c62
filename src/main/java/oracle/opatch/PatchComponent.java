/*
 * A component of an Oracle Home, as a patch requires it or the home's inventory lists it.
 */
package oracle.opatch;

/**
 * A component name and version.
 */
public class PatchComponent
{
	final String name;
	final String version;

	public PatchComponent(String name, String version)
	{
		this.name = name;
		this.version = version;
	}
}
