package lannenor.asn.basictypes;

import java.util.ArrayList;

import lannenor.ExceptionFactory;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagInfo;

/**
 * Holds an OBJECT IDENTIFIER, universal tag 6, as its arcs: one int per dotted component.
 */
public class ASNObjectIdentifier implements ASNTypeConstants
	{
	static ObjectIdentifierAnchor anchor = new ObjectIdentifierAnchor();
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
	public int[] m_val;

	static class ObjectIdentifierAnchor
	{
	}

	// TagInfo
	public static final TagInfo _self = new TagInfo(
		0,//m_typeClass - UNIVERSAL, APPLICATION, CONTEXT or PRIVATE
		0, //m_encoding - PRIMITIVE or CONSTRUCTED
		6, //m_tagNumber - Identifier (if UNIVERSAL, see ASNTypes)
		0, //m_exTag for explicit-tagging
		"m_val", // slot name
		16
	);

	// constructors
	public ASNObjectIdentifier()
	{
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

	public ASNObjectIdentifier( String s ) throws ASNException
	{
		int i = 0;
		int next = 0;
		ArrayList temp = new ArrayList();
		IWaterMark mark = watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
		// Splits on '.', so "1.2.840" gives {1, 2, 840}. A string with no dot, including "", hits
		// the break on the first pass and is rejected as OIDFORMATERR, so at least two arcs are
		// required.
		do
		{
			String sub = null;
			next = s.indexOf('.', i);
			if(next == -1)
			{
				// i is 0 only on the first pass. Later passes take the text after the last dot.
				if(i != 0)
					sub = s.substring(i);
				else
					break;
			}
			else
				sub = s.substring(i, next);

			try
			{
				// Empty components from ".1", "1..2" or "1." fail here, as do arcs outside int
				// range. A leading minus sign is accepted.
				temp.add(new Integer(sub));
			}
			catch(NumberFormatException nfe)
			{
				String msg = ASNException.messages.getString("OIDFORMATERR");
				throw (ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265631, null);
			}
			i = next + 1;
		}
		while(next != -1);
		// The list is empty here only when the input had no dot at all.
		if(temp.size() == 0)
		{
			String msg = ASNException.messages.getString("OIDFORMATERR");
			throw (ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265631, null);
		}
		m_val = new int[temp.size()];
		for(int j = 0; j < m_val.length; j++)
		{
			Integer num = (Integer)temp.get(j);
			m_val[j] = num.intValue();
		}
	}

	// methods
	public void setDottedString( String s ) throws ASNException
	{
		int i = 0;
		int next = 0;
		ArrayList temp = new ArrayList();
		do
		{
			String sub = null;
			next = s.indexOf('.', i);
			if(next == -1)
			{
				if(i != 0)
					sub = s.substring(i);
				else
					break;
			}
			else
				sub = s.substring(i, next);

			try
			{
				temp.add(new Integer(sub));
			}
			catch(NumberFormatException nfe)
			{
				String msg = ASNException.messages.getString("OIDFORMATERR");
				throw (ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265631, null);
			}
			i = next + 1;
		}
		while(next != -1);
		if(temp.size() == 0)
		{
			String msg = ASNException.messages.getString("OIDFORMATERR");
			throw (ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265631, null);
		}
		m_val = new int[temp.size()];
		for(int j = 0; j < m_val.length; j++)
		{
			Integer num = (Integer)temp.get(j);
			m_val[j] = num.intValue();
		}
	}

	/**
	 * Joins the arcs with dots, so {1, 2, 840} gives "1.2.840". An empty array throws
	 * ArrayIndexOutOfBoundsException at the final append.
	 */
	public String toDottedString() throws ASNException
	{
		String ret = "";
		if(m_val != null)
		{
			int i = 0;
			for(; i < m_val.length - 1; i++)
			{
				ret += m_val[i];
				ret += ".";
			}
			// After the loop, i is the last index, so the final arc is written without a trailing
			// dot.
			ret += m_val[i];
		}
		else
		{
			String msg = ASNException.messages.getString("OIDVALUENOTSET");
			throw (ASNException)ExceptionFactory.create(ASNException._className, msg, -2013265632, null);
		}
		return(ret);
	}
}
