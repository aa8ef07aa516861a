package lannenor.asn.basictypes;

import java.io.UnsupportedEncodingException;

import lannenor.ExceptionFactory;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagInfo;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;

/**
 * ASN.1 BMPString, universal tag 30. Every character is stored as two big-endian octets in the
 * inherited buffer, which is why each setter re-encodes to UTF-16BE.
 */
public class ASNBMPString extends ASNBaseType
{
	static BMPStringAnchor anchor = new BMPStringAnchor();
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



	static class BMPStringAnchor
	{
	}

	// TagInfo
	public static final TagInfo _self = new TagInfo(
		0,//m_typeClass - UNIVERSAL, APPLICATION, CONTEXT or PRIVATE
		0, // m_encoding - PRIMITIVE or CONSTRUCTED
		30, //m_tagNumber - Identifier (if UNIVERSAL, see ASNTypes)
		36, //m_exTag for explicit-tagging
		"", // slot name
		32
	);

	// constructors
	public ASNBMPString()
	{
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

	public ASNBMPString(byte[] value) throws ASNException
	{
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
		try
		{
			// Raw bytes are first decoded with the platform default charset and then re-encoded.
			// With an ASCII-compatible default, "AB" becomes 00 41 00 42, four bytes.
			byte[] temp = new String(value).getBytes("UTF-16BE");
			m_val = null;
			m_val = new DataContainer(temp, temp.length);
		}
		catch(DataContainerException e)
		{
			String msg = ASNException.messages.getString("BMPSTRINGSETFAIL");
			// Both failure kinds report the same message key and code, and the cause is kept.
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265661, e);
		}
		catch(UnsupportedEncodingException e)
		{
			String msg = ASNException.messages.getString("BMPSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265661, e);
		}
	}

	public ASNBMPString( String value ) throws ASNException
	{
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
		try
		{
			// A null value throws NullPointerException here, outside the wrapped exceptions.
			byte[] temp = value.getBytes("UTF-16BE");
			m_val = null;
			m_val = new DataContainer(temp, temp.length);
		}
		catch(DataContainerException e)
		{
			String msg = ASNException.messages.getString("BMPSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265661, e);
		}
		catch(UnsupportedEncodingException e)
		{
			String msg = ASNException.messages.getString("BMPSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265661, e);
		}
	}

	public ASNBMPString( byte[] value, String encoding ) throws ASNException
	{
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
		try
		{
			// An unknown encoding name raises UnsupportedEncodingException from the String
			// constructor, and it is reported as BMPSTRINGSETFAIL.
			byte[] temp = new String(value, encoding).getBytes("UTF-16BE");
			m_val = null;
			m_val = new DataContainer(temp, temp.length);
		}
		catch(DataContainerException e)
		{
			String msg = ASNException.messages.getString("BMPSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265661, e);
		}
		catch(UnsupportedEncodingException e)
		{
			String msg = ASNException.messages.getString("BMPSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265661, e);
		}
	}

	public void setBytes( byte[] value ) throws ASNException
	{
		try
		{
			byte[] temp = new String(value).getBytes("UTF-16BE");
			// m_val is cleared first, so if the DataContainer constructor throws, m_val is left null
			// rather than holding the previous value.
			m_val = null;
			m_val = new DataContainer(temp, temp.length);
		}
		catch(DataContainerException e)
		{
			String msg = ASNException.messages.getString("BMPSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265661, e);
		}
		catch(UnsupportedEncodingException e)
		{
			String msg = ASNException.messages.getString("BMPSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265661, e);
		}
	}

	public void setString( String value ) throws ASNException
	{
		try
		{
			// Characters above U+FFFF are written as a surrogate pair, four bytes each.
			byte[] temp = value.getBytes("UTF-16BE");
			m_val = null;
			m_val = new DataContainer(temp, temp.length);
		}
		catch(DataContainerException e)
		{
			String msg = ASNException.messages.getString("BMPSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265661, e);
		}
		catch(UnsupportedEncodingException e)
		{
			String msg = ASNException.messages.getString("BMPSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265661, e);
		}
	}

	public void setBytesWithCharset( byte[] value, String encoding ) throws ASNException
	{
		try
		{
			byte[] temp = new String(value, encoding).getBytes("UTF-16BE");
			m_val = null;
			m_val = new DataContainer(temp, temp.length);
		}
		catch(DataContainerException e)
		{
			String msg = ASNException.messages.getString("BMPSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265661, e);
		}
		catch(UnsupportedEncodingException e)
		{
			String msg = ASNException.messages.getString("BMPSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265661, e);
		}
	}

	/**
	 * Decodes the stored octets back from UTF-16BE. When no value was set, it throws
	 * BMPSTRINGVALUENOTSET instead of returning an empty string.
	 */
	public String getString() throws ASNException
	{
		String ret = "";
		if(m_val != null)
		{
			String encoding = "UTF-16BE";
			try
			{
				m_val.openForRead();
				// The copy is sized by remaining() after flip(), and read fills exactly that many
				// bytes.
				byte[] buf = new byte[m_val.remaining()];
				m_val.readBytes(buf, 0, buf.length);
				ret = (new String(buf, encoding));
			}
			catch(DataContainerException e)
			{
				String msg = ASNException.messages.getString("BMPSTRINGREADFAIL");
				throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265663, e);
			}
			catch(UnsupportedEncodingException e)
			{
				String msg = ASNException.messages.getString("BMPSTRINGREADFAIL");
				throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265661, e);
			}
		}
		else
		{
			String msg = ASNException.messages.getString("BMPSTRINGVALUENOTSET");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265662, null);
		}
		return(ret);
	}

}
