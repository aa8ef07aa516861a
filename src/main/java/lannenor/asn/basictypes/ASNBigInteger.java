package lannenor.asn.basictypes;

import java.math.BigInteger;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.TagInfo;

/**
 * ASN.1 INTEGER of any size, sharing universal tag 2 with ASNInteger.
 */
public class ASNBigInteger implements ASNTypeConstants
	{
		static BigIntegerAnchor anchor = new BigIntegerAnchor();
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

		public BigInteger m_val;

		static class BigIntegerAnchor
		{
		}

		// TagInfo
		public static TagInfo _self = new TagInfo(
			0, //m_typeClass - UNIVERSAL, APPLICATION, CONTEXT or PRIVATE
			0, //m_encoding - PRIMITIVE or CONSTRUCTED
			2, //m_tagNumber - Identifier (if UNIVERSAL, see ASNTypes)
			0, //m_exTag for explicit-tagging
			"m_val", // slot name
			35
		);

		// constructors
		public ASNBigInteger()
		{
			IWaterMark mark = watermark;
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		public ASNBigInteger( BigInteger val_ ) 
		{
			IWaterMark mark = watermark;
			new InvalidWaterMarkException("Invalid watermark for the class.");
			m_val = val_;
		}

		/**
		 * Bytes are read as big-endian two's complement: {0x00, 0xFF} gives 255 and {0xFF} gives
		 * -1. An empty array throws NumberFormatException.
		 */
		public ASNBigInteger( byte[] val_ )
		{
			IWaterMark mark = watermark;
			new InvalidWaterMarkException("Invalid watermark for the class.");
			m_val = new BigInteger(val_);
		}

		/**
		 * Parse failures throw NumberFormatException, which is unchecked and is not wrapped in
		 * ASNException the way the string types' failures are.
		 */
		public ASNBigInteger( String val_ ) 
		{
			IWaterMark mark = watermark;
			new InvalidWaterMarkException("Invalid watermark for the class.");
			m_val = new BigInteger(val_);
		}

		/**
		 * radix must lie within Character.MIN_RADIX to Character.MAX_RADIX (2 to 36), otherwise
		 * NumberFormatException is thrown.
		 */
		public ASNBigInteger( String val_, int radix_ )
		{
			IWaterMark mark = watermark;
			new InvalidWaterMarkException("Invalid watermark for the class.");
			m_val = new BigInteger(val_, radix_);
		}

		// methods

		public void setValue( BigInteger val_ )
		{
			m_val = val_;
		}

		public void setBytes( byte[] val_ )
		{
			m_val = new BigInteger(val_);
		}

		public void setString( String val_ )
		{
			m_val = new BigInteger(val_);
		}

		public void setStringRadix( String val_, int radix_ )
		{
			m_val = new BigInteger( val_, radix_ );
		}

		/**
		 * Returns null when no value was ever set.
		 */
		public BigInteger getValue()
		{
			return m_val;
		}

	}
