/*
 * A mutable holder for one set of state values: a short array, an int buffer, and a row of int
 * fields such as offset, length, mode and pos, each reached through a plain getter and setter
 * pair. Nothing here checks or links the values, so the code that owns an instance decides what
 * each one means and in what order they are set.
 */
package lannenor.security.csp.tellusCsp.keyStore.hashdb;

/**
 * 
 * <p>Title: CipherState.java</p>
 * <p>Description: This class holds a set of state values.</p>
 */

class CipherState
{
	private short[] words;
	private int offset;
	private int length;
	private int mode;
	private int flags;
	private int tag;
	private int depth;
	private int step;
	private int limit;
	private int seed;
	private int state;
	private int index;
	private int count;
	private int total;
	private int phase;
	private int level;
	private int marker;
	/**
	 * The array length comes from blockSize when an instance is built; the static field is already
	 * set by then, so each buffer starts as 32 zeroed ints even though blockSize is declared
	 * below.
	 */
	private int[] buffer = new int[blockSize];
	private int pos;

	/**
	 * Public and not final, so changing it alters the array sizes of instances built afterwards,
	 * not of existing ones.
	 */
	public static short blockSize = 32;

	/**
	 * Default Constructor.
	 */
	public CipherState()
	{
		words = new short[blockSize];
	}

	public short[] getWords()
	{
		// Returns the array itself, so a caller's writes change this object's state.
		return words;
	}

	public void setWords(short[] set)
	{
		// Stores the given reference as is; its length need not match blockSize, and null is
		// accepted.
		words = set;
	}

	public void setLength(int set)
	{
		length = set;
	}

	public int getLength()
	{
		return length;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int set)
	{
		offset = set;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int set)
	{
		mode = set;
	}

	public int getFlags()
	{
		return flags;
	}

	public void setFlags(int set)
	{
		flags = set;
	}

	public void setTag(int set)
	{
		tag = set;
	}

	public int getTag()
	{
		return tag;
	}

	public int getDepth()
	{
		return depth;
	}

	public void setDepth(int set)
	{
		depth = set;
	}

	public int getStep()
	{
		return step;
	}

	public void setStep(int set)
	{
		step = set;
	}

	public int getLimit()
	{
		return limit;
	}

	public void setLimit(int set)
	{
		limit = set;
	}

	public int getSeed()
	{
		return seed;
	}

	public void setSeed(int set)
	{
		seed = set;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int set)
	{
		state = set;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int set)
	{
		index = set;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int set)
	{
		count = set;
	}

	public int getTotal()
	{
		return total;
	}

	public void setTotal(int set)
	{
		total = set;
	}

	public int getPhase()
	{
		return phase;
	}

	public void setPhase(int set)
	{
		phase = set;
	}

	public void setLevel(int set)
	{
		level = set;
	}

	public int getLevel()
	{
		return level;
	}

	public int getMarker()
	{
		return marker;
	}

	public void setMarker(int set)
	{
		marker = set;
	}

	public int[] getBuffer()
	{
		// Returns the live buffer, not a copy.
		return buffer;
	}

	public void setBuffer(int[] set)
	{
		buffer = set;
	}

	public int getPos()
	{
		return pos;
	}

	public void setPos(int set)
	{
		pos = set;
	}
}
