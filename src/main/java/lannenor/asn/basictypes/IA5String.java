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
 * The value is kept as US-ASCII bytes. Every constructor and setter converts its input through
 * US-ASCII, so a character outside it is stored as '?'.
 */
public class IA5String extends ASNBaseType
{
    /**
     * anchor must come before ownerName; static initialisers run in text order, and swapped,
     * anchor would be null here.
     */
    static Anchor anchor = new Anchor();
    /**
     * Anchor is nested here, so its declaring class is IA5String; PrintableString declares its own
     * so its ownerName names itself.
     */
    public static String ownerName =
        anchor.getClass().getDeclaringClass().getName();
    static Class watermarkClass = null;
    public static IWaterMark watermark = null;
    static
    {
        // Any exception leaves watermark null without stopping class loading.
        try
        {
            WMDummy dummy = new WMDummy();
            watermarkClass = dummy.checkwm();
            watermark = (IWaterMark)watermarkClass.newInstance();
        } 
        catch (Exception e)
        {
            // The exception is only created, never thrown
            InvalidWaterMarkException iwme = new
                InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }

    static class Anchor
    {
        
    }

    public IA5String()
    {
        super();
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }


    /**
     * Bytes are decoded with the platform default charset first. With a UTF-8 default, the 5 bytes
     * of "café" decode to 4 characters and are stored as the 4 bytes "caf?". Null bytes throw
     * NullPointerException, not ASNException.
     */
    public IA5String(byte [] bytes) throws ASNException
    {
        // The no-argument super constructor is used, so m_val comes only from the conversion
        // below.
        super();
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
        try
        {
            String tmp = new String(bytes);
            byte[] newBytes = tmp.getBytes("US-ASCII");
            m_val = new DataContainer(newBytes, newBytes.length);
        }
        catch (DataContainerException dce)
        {
            // Both failure causes use the same message key and code; only the wrapped cause tells
            // them apart.
            String localizedError = 
                ASNException.messages.getString("IA5STRINGSETFAIL");
            ASNException exc = (ASNException)ExceptionFactory.create
            (
                ASNException._className, 
                localizedError, 
                -2013265598, 
                dce
            );
            throw exc;
        } 
        catch (UnsupportedEncodingException e)
        {
    		String localizedError = 
                ASNException.messages.getString("IA5STRINGSETFAIL");
    			    ASNException exc = (ASNException)ExceptionFactory.create
            (
                ASNException._className, 
                localizedError, 
                -2013265598, 
                e
            );
            throw(exc);
        }
    }

    /**
     * No charset decoding step: the characters go straight to US-ASCII, so "café" becomes the 4
     * bytes "caf?". A null init throws NullPointerException unwrapped.
     */
    public IA5String(String init) throws ASNException
    {
        super();
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
        try
        {
            byte[] newBytes = init.getBytes("US-ASCII");
            m_val = new DataContainer(newBytes, newBytes.length);
        }
        catch (DataContainerException dce)
        {
            String localizedError = 
                ASNException.messages.getString("IA5STRINGSETFAIL");
            ASNException exc = (ASNException)ExceptionFactory.create
            (
                ASNException._className, 
                localizedError, 
                -2013265598, 
                dce
            );
            throw(exc);


        } 
        catch (UnsupportedEncodingException e)
        {
            String localizedError = 
                ASNException.messages.getString("IA5STRINGSETFAIL");
            ASNException exc = (ASNException)ExceptionFactory.create
            (
                ASNException._className, 
                localizedError, 
                -2013265598, 
                e
            );
            throw(exc);
        }
    }

    /**
     * The bytes are decoded with the named encoding, not the default. An unknown name raises
     * UnsupportedEncodingException, rethrown as ASNException; a null name throws
     * NullPointerException.
     */
    public IA5String(byte [] bytes, String encoding) throws ASNException
    {
        super();
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
        try
        {
            String tmp = new String(bytes, encoding);
            byte[] newBytes = tmp.getBytes("US-ASCII");
            m_val = new DataContainer(newBytes, newBytes.length);
        }
        catch (DataContainerException dce)
        {
            String localizedError = 
                ASNException.messages.getString("IA5STRINGSETFAIL");
            ASNException exc = (ASNException)ExceptionFactory.create
            (
                ASNException._className, 
                localizedError, 
                -2013265598, 
                dce
            );
            throw(exc);
        } 
        catch (UnsupportedEncodingException e)
        {
            String localizedError = 
        		ASNException.messages.getString("IA5STRINGSETFAIL");
            ASNException exc = (ASNException)ExceptionFactory.create
            (
                ASNException._className, 
                localizedError, 
                -2013265598, 
                e
            );
            throw(exc);
        }
    }  

    /**
     * Replaces the whole value, using the same conversion as IA5String(byte[]).
     */
    public void setBytes (byte[] bytes) throws ASNException
	{	
		try
		{
    		String tmp = new String(bytes);
		    byte[] newBytes = tmp.getBytes("US-ASCII");
		    m_val = new DataContainer(newBytes, newBytes.length);
		}
		catch (DataContainerException dce)
		{
			String localizedError = 
				ASNException.messages.getString("IA5STRINGSETFAIL");
			ASNException exc = (ASNException)ExceptionFactory.create
		        (
					ASNException._className, 
					localizedError, 
					-2013265598, 
					dce
				);
            throw(exc);
        } 
        catch (UnsupportedEncodingException e)
        {
		    String localizedError = 
				ASNException.messages.getString("IA5STRINGSETFAIL");
            ASNException exc = (ASNException)ExceptionFactory.create
            (
                ASNException._className, 
                localizedError, 
                -2013265598, 
                e
            );
            throw(exc);
        }
    }


    /**
     * Replaces the whole value, using the same conversion as IA5String(String).
     */
    public void setString (String init) throws ASNException
	{	
		try
		{
			byte[] newBytes = init.getBytes("US-ASCII");
			m_val = new DataContainer(newBytes, newBytes.length);
		}
		catch (DataContainerException dce)
		{
			String localizedError = 
				ASNException.messages.getString("IA5STRINGSETFAIL");
			ASNException exc = (ASNException)ExceptionFactory.create
		        (
					ASNException._className, 
					localizedError, 
					-2013265598, 
					dce
				);
            throw(exc);
        } 
        catch (UnsupportedEncodingException e)
        {
		    String localizedError = 
				ASNException.messages.getString("IA5STRINGSETFAIL");
            ASNException exc = (ASNException)ExceptionFactory.create
            (
                ASNException._className, 
                localizedError, 
                -2013265598, 
                e
            );
            throw(exc);
        }
    }


    /**
     * Replaces the whole value, using the same conversion as IA5String(byte[], String).
     */
    public void setBytesWithCharset (byte[] bytes, String encoding) 
    throws ASNException
	{	
		try
		{
			String tmp = new String(bytes, encoding);
			byte[] newBytes = tmp.getBytes("US-ASCII");
			m_val = new DataContainer(newBytes, newBytes.length);
		}
		catch (DataContainerException dce)
		{
			String localizedError = 
				ASNException.messages.getString("IA5STRINGSETFAIL");
			ASNException exc = (ASNException)ExceptionFactory.create
		        (
					ASNException._className, 
					localizedError, 
					-2013265598, 
					dce
				);
            throw(exc);
        } 
        catch (UnsupportedEncodingException e)
        {
		    String localizedError = 
				ASNException.messages.getString("IA5STRINGSETFAIL");
            ASNException exc = (ASNException)ExceptionFactory.create
            (
                ASNException._className, 
                localizedError, 
                -2013265598, 
                e
            );
            throw(exc);
        }
    }


    /**
     * When no value is set this throws rather than returning ""; "" comes back only for a stored
     * empty value.
     */
    public String getString () throws ASNException
    {
        String tmpString = "";
        if (m_val != null )
        {
            try 
            {
                // Reset first so the read covers the buffer from its start on every call.
                m_val.openForRead();
                byte[] tmp = new byte[m_val.getLength()];
                m_val.readBytes(tmp, 0, tmp.length);
                // A stored byte above 0x7F decodes to U+FFFD, not '?'.
                tmpString = new String(tmp, "US-ASCII");
            }
            catch (DataContainerException dce)
            {
    	    	String localizedError = 
    				ASNException.messages.getString("IA5STRINGREADFAIL");
                ASNException exc = (ASNException)ExceptionFactory.create
	            (
		            ASNException._className, 
		            localizedError, 
		            -2013265600, 
		            dce
			    );
   	    	    throw(exc);
            } catch (UnsupportedEncodingException e)
            {
            String localizedError = 
                ASNException.messages.getString("IA5STRINGREADFAIL");
                    ASNException exc = (ASNException)ExceptionFactory.create
                (
                    ASNException._className, 
                    localizedError, 
                    -2013265600, 
                    e
                );
                throw(exc);
            }
            
        }
        else 
        {
            // An unset value has its own message key and code, distinct from read failures.
            String localizedError = 
                ASNException.messages.getString("IA5STRINGVALUENOTSET");
            ASNException exc = (ASNException)ExceptionFactory.create
            (
                ASNException._className, 
                localizedError, 
                -2013265599, 
                null
            );
            throw(exc);
        }
        return(tmpString);
    }	

    /**
     * 22 matches the ASN.1 universal tag number for IA5String. PrintableString hides this field
     * with its own _self.
     */
    public static final TagInfo _self = 
        new TagInfo
        (
            0, 
            0, 
            22, 
            0x00000024, 
            "", 
            0x00000020
        );    
}
