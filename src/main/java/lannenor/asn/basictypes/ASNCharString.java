package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagInfo;

/**
 * Inherits the VisibleString storage. Its descriptor sets class, encoding and tag number to -1
 * instead of a universal tag.
 */
public class ASNCharString extends ASNVisibleString
{

	static CharStringAnchor anchor = new CharStringAnchor();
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

	static class CharStringAnchor
	{
	}

	// TagInfo
	public static final TagInfo _self = new TagInfo(
		-1,//m_typeClass - UNIVERSAL, APPLICATION, CONTEXT or PRIVATE
		-1, // m_encoding - PRIMITIVE or CONSTRUCTED
		-1, //m_tagNumber - Identifier (if UNIVERSAL, see ASNTypes)
		0, //m_exTag for explicit-tagging
		"", // slot name
		32
	);
	// constructors
	public ASNCharString() 
	{
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

	public ASNCharString( byte[] value ) throws ASNException
	{
		// The superclass stores the bytes first. An ASNException from it leaves before any of the
		// watermark lines run.
		super(value);
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

	public ASNCharString( String value ) throws ASNException
	{
		// Encodes through ASNBaseType with the platform default charset, so the stored bytes
		// depend on the JVM's default.
		super(value);
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

	public ASNCharString( byte[] value, String encoding ) throws ASNException
	{
		// Decodes with the named charset and re-encodes with the platform default. An unknown
		// charset name surfaces as ASNException.
		super(value, encoding);
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

}
