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
 * ASN.1 OCTET STRING, universal tag 4, holding its bytes in a DataContainer. The string subclasses
 * reuse this storage.
 */
public class ASNBaseType implements ASNTypeConstants
{
	static OctetStringAnchor anchor = new OctetStringAnchor();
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


	public DataContainer m_val;

	static class OctetStringAnchor
	{
	}

	// TagInfo
	public static TagInfo _self = new TagInfo(
		0, //m_typeClass - UNIVERSAL, APPLICATION, CONTEXT or PRIVATE
		0, //m_encoding - PRIMITIVE or CONSTRUCTED
		4, //m_tagNumber - Identifier (if UNIVERSAL, see ASNTypes)
		0, //m_exTag for explicit-tagging
		"m_val", // slot name
		6 // size widening/charset encoding
	);

	public ASNBaseType() 
	{
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

	public ASNBaseType( byte[] value ) throws ASNException
	{
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
		try
		{
			// A null array throws NullPointerException on value.length before the buffer is built.
			m_val = new DataContainer(value, value.length);
		}
		catch(DataContainerException e)
		{
			String msg = ASNException.messages.getString("OCTETSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265658, e);
		}
	}

	public ASNBaseType( lannenor.util.DataContainer value ) throws ASNException
	{
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
		try 
		{
			// Takes the given buffer as is, without copying, so later changes by the caller show
			// through. A null buffer is accepted, and later reads then fail with
			// OCTETSTRINGVALUENOTSET.
			m_val = value;
		}
		catch(Exception e)
		{
			String msg = ASNException.messages.getString("OCTETSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265658, e);
		}
	}

	public ASNBaseType( String value ) throws ASNException
	{
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
		try
		{
			// Uses the platform default charset, so the same text may store different bytes on
			// different JVMs.
			byte[] temp = value.getBytes();
			m_val = new DataContainer(temp, temp.length);
		}
		catch(DataContainerException e)
		{
			String msg = ASNException.messages.getString("OCTETSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265658, e);
		}
	}

	public ASNBaseType( byte[] value, String encoding ) throws ASNException
	{
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
		try
		{
			// Decodes with the named charset, then re-encodes with the platform default. Only the
			// decode step can raise UnsupportedEncodingException.
			byte[] temp = new String(value, encoding).getBytes();
			m_val = new DataContainer(temp, temp.length);
		}
		catch(DataContainerException e)
		{
			String msg = ASNException.messages.getString("OCTETSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265658, e);
		}
		catch(UnsupportedEncodingException e)
		{
			String msg = ASNException.messages.getString("OCTETSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265658, e);
		}
	}

	public void setBytes( byte[] value ) throws ASNException
	{
		try
		{
			// On failure, m_val keeps its previous buffer because the assignment never happens.
			m_val = new DataContainer(value, value.length);
		}
		catch(DataContainerException e)
		{
			String msg = ASNException.messages.getString("OCTETSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265658, e);
		}
	}

	public void setString( String value ) throws ASNException
	{
		try
		{
			byte[] temp = value.getBytes();
			m_val = new DataContainer(temp, temp.length);
		}
		catch(DataContainerException e)
		{
			String msg = ASNException.messages.getString("OCTETSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265658, e);
		}
	}

	public void setBytesWithCharset( byte[] value, String encoding ) throws ASNException
	{
		try
		{
			byte[] temp = new String(value, encoding).getBytes();
			m_val = new DataContainer(temp, temp.length);
		}
		catch(DataContainerException e)
		{
			String msg = ASNException.messages.getString("OCTETSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265658, e);
		}
		catch(UnsupportedEncodingException e)
		{
			String msg = ASNException.messages.getString("OCTETSTRINGSETFAIL");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265658, e);
		}
	}

	/**
	 * Returns the whole stored content. When nothing was set, it throws OCTETSTRINGVALUENOTSET,
	 * whose code is distinct from the read-failure code.
	 */
	public byte[] getBytes2() throws ASNException
	{
		if(m_val != null)
		{
			try
			{
				// Prepares the shared buffer with reset() before toBytes(). getString() uses
				// flip() instead, so the two readers position the buffer differently.
				m_val.close();
				return m_val.toByteArray();
			}
			catch(DataContainerException e)
			{
				String msg = ASNException.messages.getString("OCTETSTRINGREADFAIL");
				throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265660, e);
			}
		}
		else
		{
			String msg = ASNException.messages.getString("OCTETSTRINGVALUENOTSET");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265659, null);
		}
	}

	public String getString() throws ASNException
	{
		String ret = "";
		if(m_val != null)
		{
			try
			{
				// Sizes the copy by remaining() after flip(), then decodes it with the platform
				// default charset, the reverse of setString().
				m_val.openForRead();
				byte[] buf = new byte[m_val.remaining()];
				m_val.readBytes(buf, 0, buf.length);
				ret = (new String(buf));
			}
			catch(DataContainerException e)
			{
				String msg = ASNException.messages.getString("OCTETSTRINGREADFAIL");
				throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265660, e);
			}
		}
		else
		{
			String msg = ASNException.messages.getString("OCTETSTRINGVALUENOTSET");
			throw(ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265659, null);
		}
		return(ret);
	}

}
