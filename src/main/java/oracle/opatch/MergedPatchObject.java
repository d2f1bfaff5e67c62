/*
 * The patches of one session seen as one patch.
 */
package oracle.opatch;

/**
 * Patches merged: ID joined with ".", components, files and make commands together, rolling only
 * when every patch is.
 */
public class MergedPatchObject extends PatchObject
{
	private final PatchObject[] patches;

	public MergedPatchObject(PatchObject[] patches)
	{
		this.patches = patches;
		StringBuffer id = new StringBuffer();
		rolling = true;
		for (int i = 0; i < patches.length; i++)
		{
			PatchObject po = patches[i];
			if (i > 0)
			{
				id.append(".");
			}
			id.append(po.getPatchID());
			rolling = rolling && po.isRolling();
			requiredComponents.addAll(po.requiredComponents);
			optionalComponents.addAll(po.optionalComponents);
			files.addAll(po.files);
			makeCommands.addAll(po.makeCommands);
		}
		patchID = id.toString();
	}

	/**
	 * @return the patches merged
	 */
	public PatchObject[] getPatches()
	{
		return patches;
	}
}
