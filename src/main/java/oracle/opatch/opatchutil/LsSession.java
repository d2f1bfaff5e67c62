/*
 * LsInvRac, LsFiles and LsInvFiles: list the nodes of a home's inventory and the files of the
 * patches recorded in it.
 */
package oracle.opatch.opatchutil;

import oracle.opatch.OLogger;
import oracle.opatch.OPatchEnv;
import oracle.opatch.OneOffEntry;
import oracle.opatch.OracleHomeInventory;
import oracle.opatch.PatchObjectUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Lists inventory elements with their attributes.
 */
public class LsSession
{
	private LsSession()
	{
	}

	/**
	 * Prints each element with the tag, e.g. node: name="node1" local="true".
	 */
	private static void printElements(Document doc, String tag)
	{
		NodeList nodes = doc.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
		{
			StringBuffer buff = new StringBuffer(tag).append(":");
			NamedNodeMap attributes = ((Element) nodes.item(i)).getAttributes();
			for (int j = 0; j < attributes.getLength(); j++)
			{
				buff.append(" ").append(attributes.item(j).getNodeName()).append("=\"");
				buff.append(attributes.item(j).getNodeValue()).append("\"");
			}
			OLogger.println(buff.toString());
		}
	}

	/**
	 * Prints each node of the home's inventory.
	 */
	public static void lsinvrac(String oracleHomePath)
	{
		printElements(new OracleHomeInventory(oracleHomePath).getDocument(), "node");
	}

	/**
	 * Prints the file elements of each patch recorded in the home.
	 */
	public static void lsfiles(String oracleHomePath)
	{
		OneOffEntry[] oneOffs = new OracleHomeInventory(oracleHomePath).getOneOffs();
		for (int i = 0; i < oneOffs.length; i++)
		{
			OLogger.println("Patch " + oneOffs[i].getID() + ":");
			String record = OPatchEnv.getPatchFilemapInfoLoc(oracleHomePath, oneOffs[i].getID());
			printElements(PatchObjectUtil.readXml(PatchObjectUtil.getPatchInventoryPath(record)), "file");
		}
	}

	/**
	 * lsinvrac, then lsfiles.
	 */
	public static void lsinvfiles(String oracleHomePath)
	{
		lsinvrac(oracleHomePath);
		lsfiles(oracleHomePath);
	}
}
