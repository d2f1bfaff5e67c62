/*
 * The inventory of an Oracle Home: <home>/inventory/inventory.xml (platform, nodes, components)
 * and the records of the applied patches under <home>/inventory/oneoffs.
 */
package oracle.opatch;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a home's inventory.
 */
public class OracleHomeInventory
{
	private final String oracleHomePath;
	private final Document document;

	/**
	 * @throws RuntimeException naming the inventory file when it is missing or not valid XML
	 */
	public OracleHomeInventory(String oracleHomePath)
	{
		this.oracleHomePath = oracleHomePath;
		StringBuffer path = new StringBuffer(oracleHomePath);
		path.append(File.separator).append("inventory").append(File.separator).append("inventory.xml");
		document = PatchObjectUtil.readXml(path.toString());
	}

	public String getOracleHomePath()
	{
		return oracleHomePath;
	}

	/**
	 * @return the parsed inventory.xml
	 */
	public Document getDocument()
	{
		return document;
	}

	public String getPlatform()
	{
		return document.getDocumentElement().getAttribute("platform");
	}

	public PatchComponent[] getInstalledComponents()
	{
		return (PatchComponent[]) PatchObjectUtil.getComponents(document, false).toArray(new PatchComponent[0]);
	}

	/**
	 * @return the home path and its nodes, the local one being the node marked local="true"
	 */
	public OiiiOracleHomeInfo getOiiiOracleHomeInfo()
	{
		NodeList nodes = document.getElementsByTagName("node");
		String[] names = new String[nodes.getLength()];
		String localNode = null;
		for (int i = 0; i < names.length; i++)
		{
			Element e = (Element) nodes.item(i);
			names[i] = e.getAttribute("name");
			if (e.getAttribute("local").equals("true"))
			{
				localNode = names[i];
			}
		}
		return new OiiiOracleHomeInfo(oracleHomePath, names, localNode);
	}

	/**
	 * @return the patches applied to the home, one per directory under inventory/oneoffs, by ID
	 */
	public OneOffEntry[] getOneOffs()
	{
		String[] ids = new File(OPatchEnv.getPatchFilemapInfoLoc(oracleHomePath, "")).list();
		if (ids == null)
		{
			return new OneOffEntry[0];
		}
		Arrays.sort(ids);
		ArrayList oneOffs = new ArrayList();
		for (int i = 0; i < ids.length; i++)
		{
			String loc = OPatchEnv.getPatchFilemapInfoLoc(oracleHomePath, ids[i]);
			oneOffs.add(PatchObjectUtil.loadPatch(loc).toOneOffEntry(oracleHomePath));
		}
		return (OneOffEntry[]) oneOffs.toArray(new OneOffEntry[0]);
	}
}
