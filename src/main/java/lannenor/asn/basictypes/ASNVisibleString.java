package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagInfo;

/**
 * ASN.1 VisibleString, universal tag 26, stored as plain octets in the inherited m_val buffer.
 */
public class ASNVisibleString extends ASNBaseType
{
		
	static VisibleStringAnchor anchor = new VisibleStringAnchor();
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


	static class VisibleStringAnchor
	{
	}

	// TagInfo
	public static final TagInfo _self = new TagInfo(
		0,//m_typeClass - UNIVERSAL, APPLICATION, CONTEXT or PRIVATE
		0, // m_encoding - PRIMITIVE or CONSTRUCTED
		26, //m_tagNumber - Identifier (if UNIVERSAL, see ASNTypes)
		36, //m_exTag for explicit-tagging
		"", // slot name
		32
	);

	// constructors
	public ASNVisibleString() 
	{
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}


	public ASNVisibleString(byte[] value) throws ASNException 
	{
		// All three value constructors delegate storage to ASNBaseType before the watermark
		// lines. If building the buffer fails, ASNException is thrown and nothing else runs.
		super(value);
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

	public ASNVisibleString( String value ) throws ASNException
	{
		// Stores whatever the platform default charset produces for value. A null value throws
		// NullPointerException in the superclass.
		super(value);
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

	public ASNVisibleString( byte[] value, String encoding ) throws ASNException
	{
		super(value, encoding);
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

}
