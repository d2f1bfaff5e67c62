/*
 * LoadXML: checks that the -xmlInput file parses.
 */
package oracle.opatch.opatchutil;

import oracle.opatch.PatchObjectUtil;

/**
 * Validates the XML file given with -xmlInput.
 */
public class XmlValidator
{
	private XmlValidator()
	{
	}

	/**
	 * @throws RuntimeException when -xmlInput is missing, the file is missing or does not parse
	 */
	public static void validateXMLFile(String oracleHomePath)
	{
		String xml = UtilEnv.getXML();
		if (xml == null || xml.equals(""))
		{
			throw new RuntimeException("Please use -xmlInput to give the XML file to check.");
		}
		PatchObjectUtil.readXml(xml);
	}
}
