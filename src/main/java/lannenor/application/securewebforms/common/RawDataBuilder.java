/*
 * Hashes input streams and joins the Base64 encodings of the hashes into one string. Each instance
 * reuses a single MessageDigest, which digest() resets after every stream, and keeps a Vector of
 * Attachment entries. addDigest puts unnamed entries at the front, and addNamedDigest appends
 * labelled ones at the end. buildSigningString then walks the Vector in order, so the add calls
 * must come first.
 */
package lannenor.application.securewebforms.common;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Vector;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/** 
 * RawDataBuilder collects message digests of input streams and builds
 * a string of their Base64 encoded values, each optionally prefixed by
 * its attachment ID and "@@", with every entry terminated by "||".
 */
public class RawDataBuilder
{
	static DigestAnchor anchor = new DigestAnchor();
	/**
	 * DigestAnchor's declaring class gives this class's fully qualified name.
	 */
	public static String className = anchor.getClass().getDeclaringClass().getName(); 

	static Class watermarkClass = null;
	public static IWaterMark watermark	= null;
	/**
	 * Exceptions are caught here, so the class still loads with watermark left null.
	 */
	static
	{
		try
		{
			//Below statement will check the authenticity of the watermark.
			watermarkClass = (new WMDummy()).checkwm();
			watermark = (lannenor.WaterMark.IWaterMark)watermarkClass.newInstance();
			
		}
		catch (Exception e)
		{
			new InvalidWaterMarkException ("Invalid watermark for the class.");
		}
	}
	/**
	 * Entries in the order they appear in the built string.
	 */
	private Vector signatureParts = null;
	private MessageDigest digest = null;
	private Base64 encoder = null;
	
	/**
	 * Uses "SHA". If the algorithm is unavailable, the error is only logged and digest stays null,
	 * so later add calls fail with a NullPointerException.
	 */
	public RawDataBuilder ( ) 
	{  
		IWaterMark wm = watermark;
		new InvalidWaterMarkException ("Invalid watermark for the class.");
		
		signatureParts = new Vector ( );
		try 
		{
		digest = java.security.MessageDigest.getInstance ("SHA");
		}
		catch(Exception e) 
		{
			Logger.log ("lannenor.application.securewebforms.common", 
					"RawData.pj", 
					"error", 
					"Exception" +"-"+e.getMessage(), 64
					);
		}
		encoder = new Base64 ( );
		
	}
    
	
	/**
	 * A null digesttype falls back to "SHA", while an unknown algorithm name is rethrown as an
	 * IllegalArgumentException carrying the provider's message.
	 */
	public RawDataBuilder (String digesttype) 
	{
		IWaterMark wm = watermark;
		new InvalidWaterMarkException ("Invalid watermark for the class.");
		
		signatureParts = new Vector ( );
		try 
		{
		
		if(digesttype != null)
			digest = java.security.MessageDigest.getInstance (digesttype);
		else
			digest = java.security.MessageDigest.getInstance ("SHA");
		}
		catch(Exception e) 
		{
			Logger.log ("lannenor.application.securewebforms.common", 
					"RawData.pj", 
					"error", 
					"Exception" +"-"+e.getMessage(), 84
					);
			throw new IllegalArgumentException (e.getMessage());
		}
		encoder = new Base64 ( );
	}
	
	
	
    /**
     * Reads the stream to its end in 1024-byte chunks and leaves it open. A stream that is empty
     * from the start skips the loop and yields the digest of zero bytes.
     */
    public void addDigest (InputStream istream) throws Exception
    {
    	byte[] data = new byte[1024];
        int totalbytes = 0;
		int read = 0;
		int count=0;
		
    	while ((read = istream.read(data)) != -1)
		{
			totalbytes = (totalbytes + read);
			if (totalbytes == 0)
			{
				Logger.log ("lannenor.application.securewebforms.common", 
						"RawData.pj", 
						"error", 
						"Error-" +"Internal InputStream no data.", 120
						);
				throw new Exception ("Internal InputStream no data.");
			}
			digest.update(data, 0, read);
		}


        
        Attachment asig = new Attachment ( ); 
        // digest() returns the hash and resets the MessageDigest, so the next stream starts fresh.
        asig.digestBytes = digest.digest();
		// The "NVPair" label tells buildSigningString to write this entry without an ID prefix.
		asig.label = new String ("NVPair");

				
        // Inserting at index 0 places each unnamed digest first. For example, calls
        // addNamedDigest(a,"A"), addDigest(b), addDigest(c) give the order c, b, A.
        signatureParts.insertElementAt(asig, 0);
		if (!signatureParts.contains(asig))
		{
			Logger.log ("lannenor.application.securewebforms.common", 
					"RawData.pj", 
					"error", 
					"Error-" +"Vector addition failed.", 138
					);
			throw new Exception ("Internal error(Vector addition failed).");
		}
    }
    
    
    /**
     * A null ID is rejected before anything is read, so the stream is left untouched. An ID equal
     * to "NVPair" is written like an unnamed digest.
     */
    public void addNamedDigest (InputStream istream, String attachmentID) throws Exception
    {
    	if (attachmentID == null) {
    			Logger.log ("lannenor.application.securewebforms.common", 
						"RawData.pj", 
						"error", 
						"Error-" +"Attachment ID passed is null.", 155
						);
    			throw new Exception ("Attachment ID is null.");}
    	
    	byte[] data = new byte[1024];
        int totalbytes = 0;
		int read = 0;
		int count = 0;
		 
    	while ((read = istream.read(data)) != -1)
		{
			totalbytes = (totalbytes + read);
			if (totalbytes == 0)
			{
				Logger.log ("lannenor.application.securewebforms.common", 
						"RawData.pj", 
						"error", 
						"Error-" +"Internal InputStream no data.", 179
						);				
				throw new Exception ("Internal InputStream no data.");
			}
			digest.update(data, 0, read);
		}

        
        
        Attachment asig = new Attachment ( ); 
        asig.digestBytes = digest.digest();
		asig.label = new String (attachmentID);
				
        if (!signatureParts.add(asig))
		{
			Logger.log ("lannenor.application.securewebforms.common", 
					"RawData.pj", 
					"error", 
					"Error-" +"Vector addition failed.", 193
					);			
			throw new Exception ("Internal error(Vector addition failed).");
		}
    }
	
	
    /**
     * Example: an unnamed digest d1 followed by an entry "att1" with digest d2 gives "<Base64 of
     * d1>||att1@@<Base64 of d2>||". With no entries the result is empty. Entries are never
     * removed, so repeated calls return the same string, which is also logged in full at info
     * level.
     */
    public String buildSigningString ( ) 
    {
        StringBuffer sbuf = new StringBuffer( );
		int vsize = signatureParts.size();
		for (int i=0; i<vsize; i++)
		{
			Attachment as = (Attachment) signatureParts.get(i);
            
            if (as.label.compareTo("NVPair")==0)
			{
	           sbuf = sbuf.append(encoder.encodeBytes(as.digestBytes)).append("||");
			}
            else
            {
			   sbuf = sbuf.append(as.label).append("@@").append(encoder.encodeBytes(as.digestBytes)).append("||");
            }
		}
		Logger.log ("lannenor.application.securewebforms.common", 
				"RawData.pj", 
				"info", 
				"The final string to sign " +sbuf.toString()+ "with length ="+
				sbuf.length(), 232
				);
		return sbuf.toString();
    }


	/**
	 * An inner class, so each entry is bound to its builder. The add methods set both fields
	 * directly.
	 */
	class Attachment 
	{
		public String label = null;
        public byte[] digestBytes = null;		

		public Attachment() {}
	}
    
	static class DigestAnchor{};
}
