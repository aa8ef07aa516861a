package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.TagInfo;

/**
 * Wraps an ASN.1 INTEGER in a Java int. The descriptor uses universal tag 2, the same tag
 * ASNBigInteger uses for values that do not fit in 32 bits.
 */
public class ASNInteger implements ASNTypeConstants
{
	static IntegerAnchor anchor = new IntegerAnchor();
	/**
	 * Taken from the nested anchor's declaring class, so this holds
	 * "lannenor.asn.basictypes.ASNInteger".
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



	// slots
	public int m_val;

	/**
	 * Used by className to name its enclosing class.
	 */
	static class IntegerAnchor
	{
	}


	// TagInfo
	public static TagInfo _self = new TagInfo(
		0, //m_typeClass - UNIVERSAL, APPLICATION, CONTEXT or PRIVATE
		0, //m_encoding - PRIMITIVE or CONSTRUCTED
		2, //m_tagNumber - Identifier (if UNIVERSAL, see ASNTypes)
		0, //m_exTag for explicit-tagging
		"m_val", // slot name
		2
	);

	// constructors
	public ASNInteger() 
	{
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

	/**
	 * The no-argument constructor leaves m_val at 0, so an unset value reads as 0.
	 */
	public ASNInteger( int val_ ) 
	{
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
		
		m_val = val_;
	}

}
