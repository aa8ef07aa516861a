package lannenor.security.csp.tellusCsp.key;

import java.security.PrivateKey;

import lannenor.ModuleRegistrar;
import lannenor.ModuleInterface;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class TellusPrivateKey implements PrivateKey, ModuleInterface
{
	static Anchor anchor = new Anchor();
	public static String ownerName = anchor.getClass().getDeclaringClass().getName();
	static Class watermarkClass = null; 
	public static IWaterMark watermark = null;
	static{
		try
		{
			watermarkClass = new WMDummy().checkwm();
			watermark = (IWaterMark)watermarkClass.newInstance();
		}
		catch (Exception e)
		{
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}

	/**
	 * The wrapped private key.
	 */
	public PrivateKey wrappedKey;

	/**
	 * The name of the physical token associated with this privatekey
	 */
	public String tokenLabel;

	/**
	 * The alias of this private key.
	 */
	public String keyAlias;

	/**
	 * Value holding the key Bits of this private key.
	 */
	public long keyBits;

	/**
	 * The PIN used to open a session on the token.
	 */
	public String pin;

	/**
	 * Instantiates a new <tt>TellusPrivateKey</tt>
	 */
	public TellusPrivateKey()
	{
		wrappedKey = null;
		tokenLabel = null;
		keyAlias = null;
		keyBits = 0;
		pin = null;
		ModuleRegistrar.register(this);
	}

	/**
	 * Instantiates a new <tt>TellusPrivateKey</tt> with a wrapped private key.
	 * 
	 * @param key Initialization <tt>PrivateKey</tt>
	 */
	public TellusPrivateKey(PrivateKey key)
	{
		wrappedKey = key;
		tokenLabel = null;
		keyAlias = null;
		keyBits = 0;
		pin = null;
		ModuleRegistrar.register(this);
	}

	/* (non-Javadoc)
	 * @see java.security.PrivateKey#getAlgorithm()
	 */
	public String getAlgorithm()
	{
		IWaterMark thismark = TellusPrivateKey.watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
		return new String("RSA");
	}

	/* (non-Javadoc)
	 * @see java.security.PrivateKey#getEncoded()
	 */
	public byte[] getEncoded()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see java.security.PrivateKey#getFormat()
	 */
	public String getFormat()
	{
		IWaterMark thismark = TellusPrivateKey.watermark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
		return new String("Tellus Private Key Format");
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	public void finalize()
	{
		pin = null;
	}

	     private static final String FORMAT_NAME = "Tellus Private Key Format";
	     private static final String ALGORITHM_NAME = "RSA";

   public byte[] encodedKey = null;

	static class Anchor {}
}
