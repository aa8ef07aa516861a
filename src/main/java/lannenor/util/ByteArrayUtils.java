/*
 * Searches byte arrays for a byte or string pattern and copies the tail or a slice of an array.
 * Invalid input gives -1 or null rather than an exception. The String overloads encode the pattern
 * with the platform default charset and hand it to the byte[] searches.
 */
package lannenor.util;

public class ByteArrayUtils {
	public static int lastIndexOf(byte[] sourceBuffer, String patternString) {
		int index = -1;
		byte[] patternBuffer = null;
		patternBuffer = patternString.getBytes();
		index = ByteArrayUtils.lastIndexOf(sourceBuffer, patternBuffer);
		patternBuffer = null;
		return index;
	}

	public static int indexOf(byte[] sourceBuffer, String patternString) {
		int index = -1;
		byte[] patternBuffer = null;
		patternBuffer = patternString.getBytes();
		index = ByteArrayUtils.indexOf(sourceBuffer, patternBuffer);
		patternBuffer = null;
		return index;
	}

	/**
	 * Brute-force scan from each start position 0..sourceLength-patternLength. For example, source
	 * "xxab" with pattern "ab" returns 2. A pattern longer than the source skips the loop and
	 * returns -1.
	 */
	public static int indexOf(byte[] sourceBuffer, byte[] pattern) {
		int index = -1;
		if (pattern == null || sourceBuffer == null || sourceBuffer.length == 0 || pattern.length == 0)
			return index;
		int sourceLength = sourceBuffer.length;
		int patternLength = pattern.length;

		boolean found = false;
		int i, j;
		try {
			for (i = 0; i <= sourceLength - patternLength; i++) {
				for (j = 0; j < patternLength; j++) {
					if (sourceBuffer[i + j] != pattern[j]) {
						found = false;
						break;
					} else
						found = true;
				}
				if (found) {
					return i;
				}
			}
		} catch (Exception e) {
		}

		return index;
	}

	/**
	 * Scans windows from the end and returns i, the index just past the matching bytes, not the
	 * start. For example, bytes "abcab" with pattern "ab" compares bytes[3..4] and returns 5.
	 */
	public static int lastIndexOf(byte[] bytes, byte[] pattern) {
		int index = -1;
		if (pattern == null || bytes == null || bytes.length == 0 || pattern.length == 0)
			return index;
		int sourceLength = bytes.length;
		int patternLength = pattern.length;
		boolean found = false;
		int i, j;
		try {
			for (i = sourceLength; i > patternLength - 1; i--) {
				for (j = patternLength; j > 0; j--) {
					if (bytes[i - j] != pattern[patternLength - j]) {
						found = false;
						break;
					} else
						found = true;
				}
				if (found) {
					return i;
				}
			}
		} catch (Exception e) {
		}

		return index;
	}

	/**
	 * Returns null when index is at or past the end, because size <= 0 leaves out unset.
	 */
	public static byte[] copyFrom(byte[] source, int index) {
		byte[] out = null;
		if (index < 0) {
			return null;
		}
		if (source == null || source.length <= 0)
			return null;
		int size = source.length - index;
		try {
			if (size > 0) {
				out = new byte[size];
				System.arraycopy(source, index, out, 0, size);
			}
		} catch (Exception e) {
			out = null;
		}

		return out;
	}

	public static byte[] copyRange(byte[] source, int index, int size) {
		byte[] out = null;
		if (index < 0) {
			return null;
		}

		if (source == null || source.length <= 0)
			return null;

		// Clamps size to the bytes left. For example, length 10, index 8, size 5 copies 2 bytes.
		int osize = source.length - index;
		if (size > osize)
			size = osize;
		try {
			if (size > 0) {
				out = new byte[size];
				System.arraycopy(source, index, out, 0, size);
			}
		} catch (Exception e) {
			out = null;
		}

		return out;
	}

}
