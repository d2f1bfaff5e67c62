/*
 * Reads patches and the XML files of homes and patches.
 */
package oracle.opatch;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Patch loading and checks.
 */
public class PatchObjectUtil
{
	private PatchObjectUtil()
	{
	}

	/**
	 * Parses an XML file.
	 * @throws RuntimeException naming the file when it is missing or not valid XML
	 */
	public static Document readXml(String path)
	{
		File f = new File(path);
		if (!f.isFile())
		{
			throw new RuntimeException("The file \"" + path + "\" does not exist.");
		}
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
		}
		catch (Exception e)
		{
			throw new RuntimeException("The file \"" + path + "\" is not valid XML: " + e.getMessage());
		}
	}

	/**
	 * Returns the given attribute of each element with the tag in the document.
	 */
	static ArrayList getAttributes(Document doc, String tag, String attribute)
	{
		ArrayList values = new ArrayList();
		NodeList nodes = doc.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
		{
			values.add(((Element) nodes.item(i)).getAttribute(attribute));
		}
		return values;
	}

	/**
	 * Returns the components listed in the document, the optional ones or the required ones.
	 */
	static ArrayList getComponents(Document doc, boolean optional)
	{
		ArrayList components = new ArrayList();
		NodeList nodes = doc.getElementsByTagName("component");
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Element e = (Element) nodes.item(i);
			if (optional == e.getAttribute("optional").equals("true"))
			{
				components.add(new PatchComponent(e.getAttribute("name"), e.getAttribute("version")));
			}
		}
		return components;
	}

	/**
	 * @return the patch's description: <patchLoc>/etc/config/inventory.xml
	 */
	public static String getPatchInventoryPath(String patchLoc)
	{
		StringBuffer path = new StringBuffer(patchLoc);
		path.append(File.separator).append("etc").append(File.separator).append("config");
		return path.append(File.separator).append("inventory.xml").toString();
	}

	/**
	 * Loads the patch at a location from its etc/config/inventory.xml.
	 * @throws RuntimeException naming the location when the file is missing or not valid XML
	 */
	public static PatchObject loadPatch(String patchLoc)
	{
		String loc = new File(patchLoc).getAbsolutePath();
		Document doc = readXml(getPatchInventoryPath(loc));
		Element root = doc.getDocumentElement();

		PatchObject po = new PatchObject();
		po.patchID = root.getAttribute("id");
		po.patchLocation = loc;
		po.platform = root.getAttribute("platform");
		po.rolling = root.getAttribute("rolling").equals("true");
		po.requiredComponents = getComponents(doc, false);
		po.optionalComponents = getComponents(doc, true);
		po.files = getAttributes(doc, "file", "path");
		po.makeCommands = getAttributes(doc, "make", "command");
		return po;
	}

	/**
	 * @return true when each merged patch has no platform or the platform of the home
	 */
	public static boolean patchApplicableOnPlatform(String oracleHomePath,
			OracleHomeInventory oracleHomeInventory, MergedPatchObject mergedPatchObject)
	{
		PatchObject[] patches = mergedPatchObject.getPatches();
		for (int i = 0; i < patches.length; i++)
		{
			String platform = patches[i].getPlatform();
			if (!platform.equals("") && !platform.equals(oracleHomeInventory.getPlatform()))
			{
				return false;
			}
		}
		return true;
	}
}
