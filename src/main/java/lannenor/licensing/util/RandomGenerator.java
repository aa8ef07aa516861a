package lannenor.licensing.util;

import java.util.Random;

/**
 * @brief Class that generates random numbers and strings
 */
public class RandomGenerator
{
	private Random random;

	public RandomGenerator()
	{
		random = new Random();
	}


	/**
	 * Generates random int in the range : MIN <= val <= MAX
	 */
	public int randomInt(int min, int max)
	{
		// The span is max-min+1, so if max == min-1 it is 0 and the modulo throws
		// ArithmeticException. Example: 97..122 gives span 26.
		int i = random.nextInt() % (max-min+1);
		// Negating a negative remainder keeps i in 0..span-1, so the result stays within min..max.
		if(i<0)
			i = -i;

		return i + min;
	}


	/**
	 * Generates random string of length between minCharCount <= len <= maxCharCount
	 * The string can contain only alphabets
	 */
	public String randomString(
			int minCharCount,
			int maxCharCount )
	{
		// A negative count makes the array allocation throw NegativeArraySizeException, so
		// minCharCount must not be negative.
		int charCount = randomInt(minCharCount, maxCharCount);

		byte[] buffer = new byte[charCount];

		for(int i=0; i<charCount; ++i)
			buffer[i] = (byte)randomInt(97, 122);

		// With high byte 0, each byte 97..122 becomes one ASCII lowercase letter a..z.
		return new String(buffer, 0);
	}

	/**
	 * Generates random text string of length between 5 & 25
	 * The string can contain only alphabets
	 */
	public String randomText()
	{
		// Length is 5 to 25 inclusive.
		return randomString(5, 25);
	}
}
