package lannenor.security.csp.tellusCsp.keyStore.hashdb;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * Page access for the key store database file. Loaded pages are kept in a
 * doubly linked list; hash pages are also kept in the buckets. The class also
 * holds the header values of the store.
 */

public class PageStore {
	RootHolder list;        
	private short magic;	//Magic value
	private short keyCount;	//Number of key count in the database
	private TreeNode root;	
	private String path;
	private short flags;
	private EntryHolder[] buckets;
	private FileInputStream input; // open dbase file for reading
	private short version;	//Version
	public CipherState config;

	private byte[][] pageTable;
	private short freeHead;
	private short mode;
	private int pendingPages;
	private short slotCount;
	private short reuseCount;
	private int totalPages;
	private int nextPage;
	private short cacheLimit;
	private byte[] buffer;
	
	static Anchor anchor = new Anchor();
	static class Anchor { }
	/**
	 * getDeclaringClass of the nested Anchor yields this class, so ownerName is the fully
	 * qualified name of PageStore.
	 */
	public static String ownerName = anchor.getClass().getDeclaringClass().getName();

    static Class watermarkClass = null;
    public static IWaterMark watermark = null;
    static {
        try {
            watermarkClass = new WMDummy().checkwm();
            watermark = (IWaterMark)watermarkClass.newInstance();
        }
        catch (Exception e) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }
    
	/** Initialize the page store object
	 * 
	 */
	public PageStore() 
	{
		new InvalidWaterMarkException("Invalid watermark for the class.");
		freeHead = 0;
		mode = 0;
		pendingPages = 0;
		// Matches the 32 rows of pageTable set below.
		slotCount = 32;
		reuseCount = 0;
		config = new CipherState();
		pageTable = new byte[32][];
		list = new RootHolder();
	}

	/** Reserve pages for the list.
	 * 
	 * @param nPages	The number of pages pre-allocate for the list
	 * 
	 */
	public void reservePages(int nPages)
	{
		TreeNode pLoop = null;
		pLoop = (TreeNode)list.getRoot();

		nPages = ((nPages + config.getLength()-1) / config.getLength()); 
		// allocateNode makes fresh nodes, not reused ones, while pendingPages is positive.
		if( nPages < Constants.MIN_PAGES )
			nPages = Constants.MIN_PAGES;

		pendingPages = nPages;
		// The root pointing to itself both ways marks an empty circular list.
		pLoop.setChild(pLoop);
		pLoop.setParent(pLoop);
	}

	/** Flush out all the List
	 * 
	 */
	public void flushNodes(int reuseAllowed, int dirtyOnly) throws IOException
	{
		TreeNode pLoop = null;

		// Walks from the tail toward the front until reaching the root sentinel, which ends the
		// loop once the list is empty.
		pLoop = (TreeNode)list.getRoot().getParent();
		while( pLoop != list.getRoot() ){
			// Nothing is written unless dirtyOnly is nonzero and the node is marked DIRTY; page 0
			// is skipped unless it is a hash page.
			if( (pLoop.getIndex() != 0 || (pLoop.getFlags() & Constants.HASH_PAGE)!=0) && dirtyOnly != 0 && (pLoop.getFlags() & Constants.DIRTY) !=0 ){
				try{
					writePage(pLoop.getBytes(), pLoop.getIndex(), (pLoop.getFlags() & Constants.HASH_PAGE),0);
				} catch (Exception e)
				{
					// The node that failed to write is taken out of the list before the error is
					// passed up.
					unlink(pLoop);
					throw new IOException(e.getMessage());
				}
			}
			if( reuseAllowed  != 0 ){
				// With reuse allowed every node is removed, so the walk restarts from the new tail
				// each time.
				unlink(pLoop);
				pLoop = (TreeNode)list.getRoot().getParent();
			} else {
				pLoop = (TreeNode)pLoop.getParent();
			}
		}
	}

	/** Hash function
	 * 
	 * @param nBits    N bit
	 * @param zKey	   The key to compute the hash value.
	 * @return         The hash value, 0 when nBits is not positive
	 */
	public int hashKey(int nBits, String zKey)
	{
		int h = 0;
		int sp = 0;
		int nBytes;
		if (nBits > 0) {
			nBytes = (nBits + 8 - 1) >> 3;
			switch( nBits & 7 ){
			case 0:
				// Every case reads exactly nBits characters, since nBytes*8 minus (8 - nBits%8)
				// equals nBits; for nBits 12, nBytes is 2 and the loop runs 16-4 = 12 times. Each
				// step is h*33 + char, wrapping on int overflow, and the key must have at least
				// nBits characters or charAt throws.
				for(sp=0;sp<nBytes*8;sp++){ h = (h<<5) + h + zKey.charAt(sp+0);}
				break;
			case 1:
				for(sp=0;sp<nBytes*8-7;sp++){ h = (h<<5) + h + zKey.charAt(sp+0);}
				break;
			case 2:
				for(sp=0;sp<nBytes*8-6;sp++){ h = (h<<5) + h + zKey.charAt(sp+0);}
				break;
			case 3:
				for(sp=0;sp<nBytes*8-5;sp++){ h = (h<<5) + h + zKey.charAt(sp+0);}
				break;
			case 4:
				for(sp=0;sp<nBytes*8-4;sp++){ h = (h<<5) + h + zKey.charAt(sp+0);}
				break;
			case 5:
				for(sp=0;sp<nBytes*8-3;sp++){ h = (h<<5) + h + zKey.charAt(sp+0);}
				break;
			case 6:
				for(sp=0;sp<nBytes*8-2;sp++){ h = (h<<5) + h + zKey.charAt(sp+0);}
				break;
			case 7:
				for(sp=0;sp<nBytes*8-1;sp++){ h = (h<<5) + h + zKey.charAt(sp+0);}
				break;
			}
		}
		return h;
	}

	/** Read the page to find the nth word to the page.
	 * 
	 * @param z	The page to read from
	 * @param n	The index to read
	 * @return	A 2-byte number to read from the page
	 */
	public int readWord(byte[] z, int n)
	{
		Byte first = new Byte(z[n*2]);
		// The high byte stays signed, so the result lies in -32768..32767; bytes 0x34, 0x12 give
		// 0x1234.
		int second = new Byte(z[n*2+1]).intValue() << 8;
		int result = first.intValue();
		if (result < 0)
			result += 256;
		return second + result;
	}

	/** Read the 2-bytes
	 * 
	 * @param z	The page which we must read from
	 * @return	Return number to indicate the location of the index
	 */
	public int readTrailer(byte[] z)
	{
		// The word after the last cell word, for an empty page word 1, which holds length-6.
		return readWord(z, readWord(z,0)+1);
	}

	/** Compute the offset of a particular page
	 * 
	 * @param nPage	The page number to compute
	 * @return	Offset of the page number
	 */
	public int pageOffset(int nPage)
	{
		int jump = 0;
		int[] aHash = config.getBuffer();
		// Page 0 gets no jump; other pages add the table entry picked by log2(nPage+1)-1.
		if( nPage != 0 )   jump = aHash[Constants.log2(nPage+1)-1];
		return (nPage+config.getMarker())+jump;
	}

	/** From page number to file index
	 * 
	 * @param nPage	The page number
	 * @return	The offset of the file array
	 */
	public int toFilePage(int nPage)
	{
		// The bits above the low 11 pick a group g and the low 11 bits an index within it; nPage
		// 0x1805 gives g 3 and index 5, so the result is pageOffset(7) + 5.
		return pageOffset((1<<(nPage>>11)) - 1) + (nPage & 0x7ff);
	}

	/** Write the memory of the page to disk
	 * 
	 * @param zBuf	Memory of the buffer
	 * @param nPage	Page number
	 * @param rawPage	Whether we need to consider the hash table for writing
	 */
	public void writePage(byte[] zBuf, int nPage,int rawPage, int j) throws IOException
	{
		int nSize = 0;
		int mark;
		nSize = config.getLength();
		// Only checks that a stream is set; writing opens the file by path on its own.
		if (input == null)
			throw new IOException("File pointer is null");
				
		if (rawPage!=0) 
		{
			mark = pageOffset(nPage);
		}
		else 
			mark = toFilePage(nPage);
		try
		{
			RandomAccessFile out = new RandomAccessFile(path, "rw");
			try
			{
				// The byte position is the page slot shifted left by the configured offset; exactly
				// config length bytes are written, so zBuf must be at least that long.
				out.seek(mark << config.getOffset());
				out.write(zBuf, 0, nSize);
			}
			finally
			{
				out.close();
			}
		}
		catch (Exception e)
		{
			throw new IOException("DB file writing error" );
		}
	}

	/** Read in the content of the page to the buffer
	 * 
	 * @param zBuf	The buffer read from file
	 * @param nPage	The page number
	 * @param rawPage	Whether we need to consider the hash table for reading
	 * @param isNew	0 to set up an empty page instead of reading the file
	 * @param needReread	0 to set up or check the page header after reading
	 * @return	The buffer content.
	 */
	public byte[] readPage(byte[] zBuf, int nPage,int rawPage, int isNew, int needReread) throws IOException
	{
		int nSize = 0;
		int mark;
		try 
		{
			int jump = 0;
			int nCell = 0;

			nSize = config.getLength();

			if (isNew == 0) 
			{
				// An empty page has word 0 = 0, word 1 = length-6 and word 2 = length, with every
				// later byte 0xFF; for length 1024 the header bytes are 00 00 FA 03 00 04.
				zBuf[0] = 0;
				zBuf[1] = 0;
				zBuf[2] = (byte)((config.getLength()-6) & 0xff );
				zBuf[3] = (byte)((config.getLength()-6)>>8);
				zBuf[4] = (byte)((config.getLength()) & 0xff );
				zBuf[5] = (byte)((config.getLength())>>8);
				for (int size = 6; size < zBuf.length;size++)
					zBuf[size] = -1;
			} 
			else 
			{
				if (rawPage!=0) 
				{
					mark = pageOffset(nPage);
				}
				else 
					mark = toFilePage(nPage);

			    FileInputStream randomFile = new FileInputStream(path);
			    try
			    {
				    randomFile.skip((mark << config.getOffset()));

					byte[] temp = new byte[nSize];
					jump = randomFile.read(zBuf, 0,nSize);
			    }
			    finally
			    {
				randomFile.close();
			    }
				if (jump <= 0) 
				{
					zBuf[0] = 0;
					zBuf[1] = 0;
				}
				if (needReread==0 && (readWord(zBuf,0))==0) 
				{
					zBuf[0] = 0;
					zBuf[1] = 0;
					zBuf[2] = (byte)((config.getLength()-6) & 0xff );
					zBuf[3] = (byte)((config.getLength()-6)>>8);
					zBuf[4] = (byte)((config.getLength()) & 0xff );
					zBuf[5] = (byte)((config.getLength())>>8);
				} 
				else if (needReread==0 && (readWord(zBuf,0))!=0) 
				{
					int idx = 0;
					int saved = 0;
					nCell = readWord(zBuf, 0);
					// Word 0 is the cell count, which cannot exceed the number of 2-byte words in
					// the page.
					if((readWord(zBuf,0))>nSize/2) 
						throw new IOException("Database Corrupted Error");
					if(readTrailer(zBuf)>nSize) 
						throw new IOException("Database Corrupted Error");
					saved = nSize;
					// the scan stops at the first cell below the minimum offset
					for (idx = 1; idx <= nCell && readWord(zBuf,idx+1) >= Constants.MIN_CELL_OFFSET; idx = idx+2) 
					{
						if (readWord(zBuf,idx)>saved || readWord(zBuf, idx+1)>readWord(zBuf,idx))
						{
							throw new IOException("Database Corrupted Error");
						} 
						else 
						{
							saved = readWord(zBuf,idx+1);
						}
					}
				}
			}
		} 
		catch (Exception e) 
		{
			// Any failure, including corruption checks, surfaces as IOException with the original
			// message.
			throw new IOException( e.getMessage());
		}
		return zBuf;
	}

	/** Load a page into memory and retrieve data from it
	 * 
	 * @param pgnoRoot	Page number that we are going to find
	 * @param parent	The parent of the page
	 * @param isWriteable	Whether write is allowed for this node
	 * @return	Retrieve a tree node (page) 
	 */
	public TreeNode loadNode(int pgnoRoot,TreeNode parent, int isWriteable) throws IOException
	{
		TreeNode h=null;
		int wantToPut = 0;
		EntryHolder entryHolder = null;
		int slot = 0;
		int nodeLoc = 0;
		if (parent != null) 
		{
			h = parent.getSibling();
			// A parent caches only one child; a sibling with another index is not reused.
			if ((h != null && h.getIndex() != pgnoRoot))
			{
				h = null;
			}
			if (isWriteable==0) 
				wantToPut = Constants.PAGE_EXISTS;
		} 
		else 
		{
			// Same bucket and slot split as in allocateNode, so both agree on where a hash page
			// lives.
			slot = pgnoRoot&(config.getLevel()-1);
			entryHolder = buckets[pgnoRoot>>(config.getPhase())];
			if (entryHolder.getEntries()[slot] != null && entryHolder.getEntries()[slot].getBytes()!=null)
			{
				h = entryHolder.getEntries()[slot];
			}
			else h = null;
			
			nodeLoc = computeNodeKind(entryHolder.getEntries()[slot]);
			// wantToPut is passed to readPage as isNew, so nonzero means the page is read from the
			// file and 0 builds an empty page.
			if( nodeLoc != 0 || ((int)mode)==0 )    
				wantToPut = 1;
		}
		if( h == null ){
			try{
				h = allocateNode(pgnoRoot, parent);
			} catch (Exception e)
			{
				throw new IOException(e.getMessage());
			}
			if( h == null){
				return null;
			}
			try{
				if (parent == null) 
					readPage(h.getBytes(), pgnoRoot,1,wantToPut,0);
				else
					readPage(h.getBytes(), pgnoRoot,0,wantToPut,0);
			} catch (Exception e)
			{
				// A failed read must not leave a half-loaded node reachable from the parent or the
				// list.
				if (parent != null)
					parent.setSibling(null);
				unlink(h);
				throw new IOException(e.getMessage());
			}

			if( parent  == null){
				entryHolder.getEntries()[slot] = h;
				h.setKind((char)nodeLoc);
			}

		}else{
			// A cached node is moved to the front so it is the last candidate for reuse.
			unlink(h);
			linkIntoList(h);
		}
		return h;
	}

	/** Place the node at the top of the list
	 * 
	 * @param h	TreeNode to be placed at the top of the list
	 */
	private void linkIntoList(TreeNode h)
	{
		// Inserts right after the root sentinel; getChild points toward the front and getParent
		// toward the tail.
		h.setChild(list.getRoot().getChild());
		h.setParent(list.getRoot());
		list.getRoot().setChild(h);
		h.getChild().setParent(h);
	}

	/** Allocate a page. To find if the page exists in memory or not. If there is
	 * unused TreeNode, directly used it, if not allocate new space in the array
	 * @param pgno	The page to be allocate
	 * @param parent	The parent of the page node
	 * @return	A new or a reusable TreeNode
	 */
	private TreeNode allocateNode(int pgno, TreeNode parent) throws IOException
	{
		TreeNode h = null;
		TreeNode freshSibling = null;
		byte[] zOld = null;
		byte[] zNewb = null;
		int lastPg = 0;
		// The list tail is the node to reuse; a new node is made instead while reserved pages
		// remain or when the tail is pinned.
		h = (TreeNode)list.getRoot().getParent();
		if( pendingPages!=0 || (h.getFlags() & Constants.PINNED )!=0 ){
			h = new TreeNode();
			h.setBytes(new byte[ config.getLength()]);
			if( pendingPages!= 0 ){
				--pendingPages;
			}
		}else{
			unlink(h);
			if( h.getIndex() != 0 || (h.getFlags() & Constants.HASH_PAGE)!=0 ){
				zNewb = h.getBytes();
				if( (peekWord(zNewb,0))!=0 ){
					if( (peekWord(zNewb,0)) > config.getLength()/2 )
						return null;
					lastPg = (peekWord(zNewb, (peekWord(zNewb,0)-1)));
				}
				if( (h.getFlags() & Constants.DIRTY)!=0 ){
					try{
						writePage(h.getBytes(), h.getIndex(), (h.getFlags() & Constants.HASH_PAGE),0);
					}catch (Exception e)
					{
						throw new IOException(e.getMessage());
					}
				}
				if( (h.getFlags()  & Constants.HASH_PAGE) != 0){
					// Level must be a power of two for this mask; the low bits pick the slot and
					// the bits above phase pick the bucket, matching loadNode.
					int hash = (h.getIndex()) & (config.getLevel()-1);
					buckets[h.getIndex()>>config.getPhase()].getEntries()[hash] = null;
				}
				freshSibling = h;
				// Follows the sibling chain only while each next node is a child page whose index
				// matches the last cell word of the previous page; each such node is written if
				// dirty, reset and moved to the tail.
				while( freshSibling.getSibling() != null ){
					TreeNode next = freshSibling.getSibling();
					freshSibling.setSibling(null);
					freshSibling = next;
					if( (freshSibling.getFlags() & Constants.HASH_PAGE)!=0 || lastPg!= freshSibling.getIndex() ){
						break;
					}
					zOld = freshSibling.getBytes();
 					if( (peekWord(zOld,0))!=0 ){
						if( (peekWord(zOld,0)) > config.getLength()/2 )
							return null;
						lastPg = (peekWord(zOld, (peekWord(zOld,0)-1)));
					}
					if( (freshSibling.getFlags() & Constants.DIRTY)!=0 ){
						try{
							writePage(freshSibling.getBytes(), freshSibling.getIndex(), 0,0);
						} catch (Exception e)
						{
							throw new IOException(e.getMessage());
						}
					}
					freshSibling.setIndex(0);
					freshSibling.setFlags((short) 0);
					unlink(freshSibling);
					linkAtTail(freshSibling);
				}
			}
		}

		h.setIndex( pgno);
		h.setSibling(null);
		if (parent != null) {
			parent.setSibling(h);
			h.setFlags((short) 0);
		}
		else h.setFlags(Constants.HASH_PAGE);
		linkIntoList(h);
		return h;
	}

	/** Place the node at the bottom of the list
	 * 
	 * @param h	TreeNode to be placed at the bottom of the list
	 */
	private void linkAtTail(TreeNode h)
	{
		// Inserts just before the root, so the node becomes root.getParent(), the first node
		// allocateNode reuses.
		h.setChild(list.getRoot().getParent().getChild());
		h.setParent(list.getRoot().getParent());
		list.getRoot().getParent().setChild(h);
		h.getChild().setParent(h);
	}

	/** Compute the kind of the node
	 * 
	 * @param h	The TreeNode to be computed
	 * @return	Return the kind of node 
	 */
	private int computeNodeKind(TreeNode h)
	{
		int kind = 0;
		if (h!=null) 
		{
			// The PAGE_EXISTS flag overrides the stored kind; a null node gives 0.
			if( (h.getFlags() & Constants.PAGE_EXISTS) != 0 )   
				kind = Constants.PAGE_EXISTS;
			else                          
				kind = h.getKind();
		}
		return kind;
	}

	/** Unlink the tree node from the double linked list
	 * 
	 * @param h	The TreeNode to be unlinked
	 */
	private void unlink(TreeNode h)
	{

		// Neighbours are rejoined but h keeps its own links, so it must be relinked before the
		// list is walked through it.
		h.getParent().setChild(h.getChild());
		h.getChild().setParent(h.getParent());
		return;
	}

	/** To release this node
	 * 
	 * @param h	The specific tree node to released
	 */
	public void releaseNode(TreeNode h)
	{
		// A released node goes to the tail so the next allocation without pending pages reuses it
		// first.
		h.setSibling(null);
		h.setIndex(0);
		h.setFlags((short) 0);
		unlink(h);
		linkAtTail(h);
	}

	/** Read the 2-byte word at the given index
	 * 
	 * @param a	The buffer to retrieve data from
	 * @param idx	The index of the word to be read
	 * @return	The value of the word	
	 */
	private int peekWord(byte[] a, int idx)
	{
		int value;
		Byte first = new Byte((byte)0);
		Byte second = new Byte((byte)0);
		first = a[  (idx*2)];
		second = a [ (idx*2 + 1)];
		value = first.intValue();
		if (value < 0)
			value += 256;
		value += (second.intValue()) << 8;
		return value;
	}

	/** Get List object
	 * 
	 * @return List
	 */
	public RootHolder getList()
	{
		return list;
	}

	/** Set List object
	 * 
	 * @param list	List
	 */
	public void setList(RootHolder list)
	{
		this.list = list;
	}

	/** Get magic-number to file-header
	 * 
	 * @return Get magic number
	 */
	public short getMagic() 
	{
		return magic;
	}

	/** Set magic-number to file-header
	 * 
	 * @param magic	Number to be set
	 */
	public void setMagic(short magic) 
	{
		this.magic = magic;
	}

	/** Get how many key in list
	 * 
	 * @return Key-count
	 */
	public short getKeyCount()
	{
		return keyCount;
	}

	/** Set how many key in list
	 * 
	 * @param keyCount	Key-count to be set
	 */
	public void setKeyCount(short keyCount)
	{
		this.keyCount = keyCount;
	}

	/** Get Tree Node
	 * 
	 * @return The root of TreeNode
	 */
	public TreeNode getRoot()
	{
		return root;
	}

	/** Set TreeNode
	 * 
	 * @param root	TreeNode to set
	 */
	public void setRoot(TreeNode root)
	{
		this.root = root;
	}


	/** Get store path
	 * 
	 * @return the file path
	 */
	public String getPath() 
	{
		return path;
	}

	/** Set store path
	 * 
	 * @param path The file path
	 */
	public void setPath(String path) 
	{
		this.path = path;
	}

	/** Get Entry of a page
	 * 
	 * @return EntryHolder
	 */
	public EntryHolder[] getBuckets()
	{
		return buckets;
	}

	/** Set Entry of a page
	 * 
	 * @param buckets	EntryHolder
	 */
	public void setBuckets(EntryHolder[] buckets)
	{
		this.buckets = buckets;
	}

	/** Get input stream
	 * 
	 * @return FileInputStream
	 */
	public FileInputStream getInput()
	{
		return input;
	}

	/** Set input stream
	 * 
	 * @param input	FileInputStream
	 */
	public void setInput(FileInputStream input)
	{
		this.input = input;
	}

	/** Get version
	 * 
	 * @return get version
	 */
	public short getVersion()
	{
		return version;
	}

	/** Set version
	 * 
	 * @param version	Version number to be set
	 */
	public void setVersion(short version)
	{
		this.version = version;
	}

	/** Get configuration
	 * 
	 * @return Configuration
	 */
	public CipherState getConfig()
	{
		return config;
	}

	/** Set configuration
	 * 
	 * @param config	Configuration
	 */
	public void setConfig(CipherState config)
	{
		this.config = config;
	}

	/** Get PageTable
	 * 
	 * @return Page Table in memory
	 */
	public byte[][] getPageTable()
	{
		return pageTable;
	}

	/** Set PageTable
	 * 
	 * @param pageTable 
	 */
	public void setPageTable(byte[][] pageTable)
	{
		this.pageTable = pageTable;
	}

	/** Get free list header
	 * 
	 * @return free list header
	 */
	public short getFreeHead()
	{
		return freeHead;
	}

	/** Set free list header
	 * 
	 * @param freeHead	free list header
	 */
	public void setFreeHead(short freeHead)
	{
		this.freeHead = freeHead;
	}

	/** Get the mode
	 * 
	 * @return Mode of this list
	 */
	public short getMode()
	{
		return mode;
	}

	/** Set the mode
	 * 
	 * @param mode	Mode to be set
	 */
	public void setMode(short mode)
	{
		this.mode = mode;
	}

	/** Get pending pages
	 * 
	 * @return pending page
	 */
	public int getPendingPages() 
	{
		return pendingPages;
	}

	/** Set pending page
	 * 
	 * @param pendingPages
	 */
	public void setPendingPages(short pendingPages)
	{
		this.pendingPages = pendingPages;
	}

	public short getSlotCount()
	{
		return slotCount;
	}

	public void setSlotCount(short slotCount)
	{
		this.slotCount = slotCount;
	}

	/** Get reuse count
	 * 
	 * @return Reuse Count
	 */
	public short getReuseCount() 
	{
		return reuseCount;
	}

	/** Set reuse count
	 * 
	 * @param reuseCount
	 */
	public void setReuseCount(short reuseCount)
	{
		this.reuseCount = reuseCount;
	}

	/** Get total page count
	 * 
	 * @return Total Page Count
	 */
	public int getTotalPages()
	{
		return totalPages;
	}

	/** Set total page count
	 * 
	 * @param totalPages
	 */
	public void setTotalPages(int totalPages)
	{
		this.totalPages = totalPages;
	}

	/** Get next page count
	 * 
	 * @return	Next page count
	 */
	public int getNextPage() 
	{
		return nextPage;
	}

	/** Set next page count
	 * 
	 * @param s	Next page count
	 */
	public void setNextPage(short s)
	{
		this.nextPage = s;
	}

	/** Get Cache Limit
	 * 
	 * @return Cache limit flag
	 */
	public short getCacheLimit() 
	{
		return cacheLimit;
	}

	/** Set cache limit
	 * 
	 * @param cacheLimit	Cache limit
	 */
	public void setCacheLimit(short cacheLimit) 
	{
		this.cacheLimit = cacheLimit;
	}

	/** Get Buffer
	 * 
	 * @return	Raw-Buffer
	 */
	public byte[] getBuffer() 
	{
		return buffer;
	}

	/** Set Buffer
	 * 
	 * @param buffer	Raw-Buffer
	 */
	public void setBuffer(byte[] buffer) 
	{
		this.buffer = buffer;
	}
}
