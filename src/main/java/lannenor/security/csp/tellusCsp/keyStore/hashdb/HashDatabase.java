package lannenor.security.csp.tellusCsp.keyStore.hashdb;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The dbm front end of the Netscape databases (cert7.db, cert8.db, key3.db): a
 * Berkeley DB 1.85 hash file. The header is read into a CipherState; pages are
 * read and written through a PageStore and kept until flush.
 */
public class HashDatabase
{
	/** Operation code of readNext for the record after the last one returned; the first call passes 3. */
	public static short bitMask = 7;

	private static final int OVFLPAGE = 0;
	private static final int PARTIAL_KEY = 1;
	private static final int FULL_KEY_DATA = 3;
	private static final int REAL_KEY = Constants.MIN_CELL_OFFSET;
	/** Byte offset of the key count in the header. */
	private static final int NKEYS_OFFSET = 56;

	private PageStore store;
	private CipherState header;
	private HashMap pages = new HashMap();
	private HashSet dirty = new HashSet();
	private ArrayList records;
	private int next;

	/** A key/data pair found in a bucket: the page that holds it and its index there. */
	private static class Pair
	{
		Long page;
		int index;
		byte[] key;
		byte[] data;
	}

	/**
	 * Opens the database file and reads its header.
	 */
	public void open(String path) throws IOException
	{
		store = new PageStore();
		header = store.getConfig();
		DataInputStream in = new DataInputStream(new FileInputStream(path));
		try
		{
			header.setMode(in.readInt());		// magic
			header.setFlags(in.readInt());		// version
			header.setTag(in.readInt());		// byte order
			header.setLength(in.readInt());		// page size
			header.setOffset(in.readInt());		// page shift
			header.setDepth(in.readInt());		// directory size
			header.setLevel(in.readInt());		// segment size
			header.setPhase(in.readInt());		// segment shift
			header.setStep(in.readInt());		// overflow point
			header.setLimit(in.readInt());		// last freed page
			header.setSeed(in.readInt());		// highest bucket
			header.setState(in.readInt());		// high mask
			header.setIndex(in.readInt());		// low mask
			header.setCount(in.readInt());		// fill factor
			header.setTotal(in.readInt());		// number of keys
			header.setMarker(in.readInt());		// header pages
			header.setPos(in.readInt());		// hash of the check key
			for (int i = 0; i < CipherState.blockSize; i++)
				header.getBuffer()[i] = in.readInt();	// spare pages per split point
			for (int i = 0; i < CipherState.blockSize; i++)
				header.getWords()[i] = in.readShort();	// bitmap pages
		}
		finally
		{
			in.close();
		}
		if (header.getMode() != Constants.FIELD_18)
			throw new IOException("Not a hash database: " + path);
		store.setPath(path);
		store.setInput(new FileInputStream(path));
		pages.clear();
		dirty.clear();
	}

	/**
	 * Returns the data stored under the key, or null if there is none.
	 */
	public byte[] get(byte[] key) throws IOException
	{
		Pair p = find(key);
		return (p == null) ? null : p.data;
	}

	/**
	 * Stores the payload under the salt (the record key), replacing an older record with that key.
	 */
	public void put(SaltedPayload record) throws IOException
	{
		byte[] key = record.getSalt();
		byte[] data = record.getPayload();
		delete(key);
		int pairSize = 4 + key.length + data.length;
		Long ref = bucketRef(bucketOf(key));
		while (true)
		{
			byte[] p = page(ref);
			int n = word(p, 0);
			boolean linked = n > 0 && word(p, n) == OVFLPAGE;
			if (n == 0 || word(p, 2) >= REAL_KEY)
			{
				int free = word(p, n + 1);
				if (linked ? free >= pairSize : free >= pairSize + 4)
				{
					insert(p, key, data, linked);
					dirty.add(ref);
					header.setTotal(header.getTotal() + 1);
					return;
				}
			}
			int nextPage = nextPage(p);
			if (nextPage == 0)
				throw new IOException("No room for the record in its bucket.");
			ref = overflowRef(nextPage);
		}
	}

	/**
	 * Removes the record stored under the key; nothing happens if there is none.
	 */
	public void delete(byte[] key) throws IOException
	{
		Pair pair = find(key);
		if (pair == null)
			return;
		byte[] p = page(pair.page);
		int ndx = pair.index;
		if (word(p, ndx + 1) < REAL_KEY)
			throw new IOException("Records spread over several pages cannot be deleted.");
		int n = word(p, 0);
		int newoff = (ndx != 1) ? word(p, ndx - 1) : header.getLength();
		int pairlen = newoff - word(p, ndx + 1);
		int offset = word(p, n + 2);
		if (ndx != n - 1)
		{
			System.arraycopy(p, offset, p, offset + pairlen, word(p, ndx + 1) - offset);
			for (int i = ndx + 2; i <= n; i += 2)
			{
				if (word(p, i + 1) == OVFLPAGE)
				{
					setWord(p, i - 2, word(p, i));
					setWord(p, i - 1, word(p, i + 1));
				}
				else
				{
					setWord(p, i - 2, word(p, i) + pairlen);
					setWord(p, i - 1, word(p, i + 1) + pairlen);
				}
			}
		}
		int free = word(p, n + 1);
		setWord(p, n, offset + pairlen);
		setWord(p, n - 1, free + pairlen + 4);
		setWord(p, 0, n - 2);
		dirty.add(pair.page);
		header.setTotal(header.getTotal() - 1);
	}

	/**
	 * Returns the first record (op 3) or the one after the last returned (op bitMask), null at the end.
	 */
	public SaltedPayload readNext(short op) throws IOException
	{
		if (op != bitMask || records == null)
		{
			records = new ArrayList();
			for (int b = 0; b <= header.getSeed(); b++)
				scan(b, null, records);
			next = 0;
		}
		if (next >= records.size())
			return null;
		Pair pair = (Pair) records.get(next++);
		SaltedPayload sp = new SaltedPayload();
		sp.setSalt(pair.key);
		sp.setPayload(pair.data);
		return sp;
	}

	/**
	 * Writes the changed pages and the key count back to the file.
	 */
	public void flush() throws IOException
	{
		if (store == null || dirty.isEmpty())
			return;
		for (Iterator i = dirty.iterator(); i.hasNext();)
		{
			long ref = ((Long) i.next()).longValue();
			store.writePage((byte[]) pages.get(Long.valueOf(ref)), (int) ref, (ref >> 32) == 0 ? 1 : 0, 0);
		}
		dirty.clear();
		RandomAccessFile out = new RandomAccessFile(store.getPath(), "rw");
		try
		{
			out.seek(NKEYS_OFFSET);
			out.writeInt(header.getTotal());
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Closes the file; changes not flushed are dropped.
	 */
	public void checkOpen() throws IOException
	{
		if (store != null && store.getInput() != null)
			store.getInput().close();
		store = null;
		pages.clear();
		dirty.clear();
		records = null;
	}

	private Pair find(byte[] key) throws IOException
	{
		ArrayList found = new ArrayList();
		scan(bucketOf(key), key, found);
		return found.isEmpty() ? null : (Pair) found.get(0);
	}

	private int bucketOf(byte[] key)
	{
		int h = store.hashKey(key.length, new String(key, java.nio.charset.StandardCharsets.ISO_8859_1));
		int bucket = h & header.getState();
		if (bucket > header.getSeed())
			bucket = bucket & header.getIndex();
		return bucket;
	}

	/**
	 * Collects the pairs of a bucket's page chain, or only the one whose key equals wanted.
	 */
	private void scan(int bucket, byte[] wanted, ArrayList out) throws IOException
	{
		Long ref = bucketRef(bucket);
		while (ref != null)
		{
			byte[] p = page(ref);
			Long nextRef = null;
			int n = word(p, 0);
			int off = header.getLength();
			for (int i = 1; i < n; i += 2)
			{
				int dataOff = word(p, i + 1);
				if (dataOff >= REAL_KEY)
				{
					Pair pair = new Pair();
					pair.page = ref;
					pair.index = i;
					pair.key = Arrays.copyOfRange(p, word(p, i), off);
					pair.data = Arrays.copyOfRange(p, dataOff, word(p, i));
					off = dataOff;
					if (add(pair, wanted, out))
						return;
				}
				else if (dataOff == OVFLPAGE)
				{
					nextRef = overflowRef(word(p, i));
					break;
				}
				else
				{
					nextRef = readBigPair(ref, wanted, out);
					if (nextRef != null && nextRef.longValue() == -1)
						return;
					break;
				}
			}
			ref = nextRef;
		}
	}

	private boolean add(Pair pair, byte[] wanted, ArrayList out)
	{
		if (wanted != null && !Arrays.equals(wanted, pair.key))
			return false;
		out.add(pair);
		return wanted != null;
	}

	/**
	 * Reads a pair that starts at the first index of the page and spans overflow pages. Returns the
	 * page that follows it, null at the chain's end, or -1 when it was the wanted pair.
	 */
	private Long readBigPair(Long start, byte[] wanted, ArrayList out) throws IOException
	{
		int size = header.getLength();
		java.io.ByteArrayOutputStream key = new java.io.ByteArrayOutputStream();
		java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
		byte[] p = page(start);
		while (word(p, 2) == PARTIAL_KEY)
		{
			key.write(p, word(p, 1), size - word(p, 1));
			p = page(overflowRef(word(p, 3)));
		}
		key.write(p, word(p, 1), size - word(p, 1));
		boolean more = true;
		if (word(p, 2) == FULL_KEY_DATA)
		{
			int n = word(p, 0);
			data.write(p, word(p, n), word(p, 1) - word(p, n));
			more = word(p, n + 1) == 0;
		}
		while (more)
		{
			p = page(overflowRef(word(p, 3)));
			data.write(p, word(p, 1), size - word(p, 1));
			more = word(p, 2) != FULL_KEY_DATA;
		}
		Pair pair = new Pair();
		pair.page = start;
		pair.index = 1;
		pair.key = key.toByteArray();
		pair.data = data.toByteArray();
		if (add(pair, wanted, out))
			return Long.valueOf(-1);
		return (word(p, 0) > 2) ? overflowRef(word(p, 3)) : null;
	}

	/** The overflow page that follows this page in its chain, 0 if none. */
	private int nextPage(byte[] p)
	{
		int n = word(p, 0);
		return (n > 0 && word(p, n) == OVFLPAGE) ? word(p, n - 1) : 0;
	}

	/** Adds a pair to the page, before the link to the overflow page if there is one. */
	private void insert(byte[] p, byte[] key, byte[] data, boolean linked)
	{
		int n = word(p, 0);
		int free = word(p, n + 1);
		int off = word(p, n + 2) - key.length;
		System.arraycopy(key, 0, p, off, key.length);
		int keyOff = off;
		off -= data.length;
		System.arraycopy(data, 0, p, off, data.length);
		if (linked)
		{
			int overflow = word(p, n - 1);
			setWord(p, n - 1, keyOff);
			setWord(p, n, off);
			setWord(p, n + 1, overflow);
			setWord(p, n + 2, OVFLPAGE);
			setWord(p, n + 3, free - (4 + key.length + data.length));
		}
		else
		{
			setWord(p, n + 1, keyOff);
			setWord(p, n + 2, off);
			setWord(p, n + 3, off - (n + 5) * 2);
		}
		setWord(p, n + 4, off);
		setWord(p, 0, n + 2);
	}

	private Long bucketRef(int bucket)
	{
		return Long.valueOf(bucket);
	}

	private Long overflowRef(int address)
	{
		return Long.valueOf((1L << 32) | address);
	}

	private byte[] page(Long ref) throws IOException
	{
		byte[] p = (byte[]) pages.get(ref);
		if (p == null)
		{
			long r = ref.longValue();
			p = store.readPage(new byte[header.getLength()], (int) r, (r >> 32) == 0 ? 1 : 0, 1, 0);
			pages.put(ref, p);
		}
		return p;
	}

	private int word(byte[] p, int n)
	{
		return store.readWord(p, n) & 0xffff;
	}

	private static void setWord(byte[] p, int n, int value)
	{
		p[n * 2] = (byte) value;
		p[n * 2 + 1] = (byte) (value >> 8);
	}
}
