package lannenor.asn.basictypes;

import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.TagInfo;

/**
 * ASN.1 NULL, universal tag 5. It has no value slot, so the descriptor's slot name is empty and
 * only the implicit constructor exists.
 */
public class ASNNull implements ASNTypeConstants
{
	static NullAnchor anchor = new NullAnchor();
	/**
	 * Resolves to "lannenor.asn.basictypes.ASNNull" through the anchor's declaring class.
	 */
	public static String className = anchor.getClass().getDeclaringClass().getName();

	
	static Class watermarkClass = null;
	public static lannenor.WaterMark.IWaterMark  watermark = null;
	static
	{
		// watermark
		try 
		{
			watermarkClass = new WMDummy().checkwm();
			watermark = (lannenor.WaterMark.IWaterMark)watermarkClass.newInstance();
		}
		catch (Exception ex ) { new InvalidWaterMarkException("Invalid watermark for the class."); }
		// end watermark
	}


	static class NullAnchor
	{
	}

	// TagInfo
	public static final TagInfo _self = new TagInfo(
		0, //m_typeClass - UNIVERSAL, APPLICATION, CONTEXT or PRIVATE
		0, //m_encoding - PRIMITIVE or CONSTRUCTED
		5, //m_tagNumber - Identifier (if UNIVERSAL, see ASNTypes)
		0, //m_exTag for explicit-tagging
		"", // slot name
		7
	);
}
