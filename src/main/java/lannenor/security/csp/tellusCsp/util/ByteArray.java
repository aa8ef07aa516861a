package lannenor.security.csp.tellusCsp.util;

/**
 * ByteArray provides static functions to operate on byte arrays.
 */

public class ByteArray  {
	public static final String ID = "$Id: ByteArray.java,v 1.5 2003/02/09 19:01:10 devuser Exp $";

	static final private char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' } ;

	/**
	 * Checks whether two byte arrays are equal.
	 * 
	 * @param m1
	 *            First byte array.
	 * @param m2
	 *            Second byte array.
	 * @return true if each value of the both arrays is equal and the lengths are equal.
	 */
	public static boolean bytesEqual(byte[] m1, byte[] m2) {
		if (m1.length != m2.length)
			return false;

		// both message have the same size
		for (int i = 0; i < m1.length; i++)
			if (m1[i] != m2[i])
				return false;
		return true;
	}


	/**
	 * Converts a hex String like "ABCDEF" to a byte array.
	 *
	 * @param str The hex String
	 * @return The byte array.
	 */
	public static byte[] fromHex ( String str ) {
		byte input[] = str.toUpperCase().getBytes();

		// get length
		int length = 0;
		int index = 0;
		for( int i = 0; i < input.length; i++ ) {
			if ( ((input[i] >= '0') && (input[i] <= '9')) || ((input[i] >= 'A') && (input[i] <= 'F')) ) {
				length++;
			}
		}
		byte b[] = new byte[(length + 1)/ 2 ];

		for( int i = 0; i < input.length; i++ ) {
			if ( (input[i] >= '0') && (input[i] <= '9') ) {
				// drop MSB
				b[index / 2] <<= 4;
				b[index / 2] |= (input[i] - '0');
				index++;
				continue;
			}

			if ( (input[i] >= 'A') && (input[i] <= 'F') ) {
				// drop MSB
				b[index / 2] <<= 4;
				b[index / 2] |= (input[i] - 'A') + 10;
				index++;
				continue;
			}

		}
		// that's it
		return b;
	}


	/**
	 * Converts a byte array to a hex string.
	 *
	 * @param data The byte array.
	 * @return The resulting string.
	 */
	public static String toHex ( byte[] data ) {
		String result = new String();
		for( int i = 0; i < data.length; i++ ) {
			result += HEX_DIGITS[ (data[i] >>> 4) & 0x0f ];
			result += HEX_DIGITS[ data[i] & 0x0f ];
		}
		return result;
	}
	
	
	/**
	 * Constructs and returns a byte array which is the XOR result of the
	 * two given byte arrays.
	 */
	static public byte[] xorBytes(byte[] mp1, byte[] mp2)
	{
		byte[] xy = new byte[mp1.length];
		for (int i = 0; i < mp1.length; i++) {
			xy[i] = (byte) (mp1[i] ^ mp2[i]);
		}
		return xy;
	}
}
