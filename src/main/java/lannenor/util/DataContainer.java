package lannenor.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
* A collection of writable data chunks; in-memory bytes and files.
* Chunk type 1 holds its data in memory, chunk type 2 is backed by a file.
*/
public class DataContainer implements Comparable
 {
  /**
   * Anchor exists only so the enclosing class can name itself in this static initialiser; its
   * declaring class is DataContainer.
   */
  static Anchor anchor = new Anchor();
  /**
   * This name is the resource bundle base name, so the message bundle must sit next to this class
   * under the same qualified name.
   */
  public static String anchorClassName = anchor.getClass().getDeclaringClass().getName();
  static Class watermarkClass = null;
  public static IWaterMark watermark = null;
  public static ResourceBundle messages = null;

  private ArrayList chunks;
  private int currentIndex;
  private int markIndex;
  /**
   * READ allows reads only. RESET and WRITE both allow writes: RESET starts with no chunks and
   * currentIndex -1, while WRITE continues into the existing last chunk.
   */
  private static final int STATE_CLOSED = 0;
  private static final int STATE_READ = 1;
  private static final int STATE_RESET = 2;
  private static final int STATE_WRITE = 3;
  private int state;
  private static final int DEFAULT_CHUNK_LIMIT = 100;
  /**
   * Memory chunks are split into pieces of at most maxChunkSize bytes, and each piece gets a
   * capacity of at least minChunkSize.
   */
  private int maxChunkSize = 1024;
  private int minChunkSize = 16;
  static {
    //Check if everything is as it's supposed to be.
    try{watermarkClass = new WMDummy().checkwm(); watermark = (IWaterMark)watermarkClass.newInstance();}
    catch(Exception e){new InvalidWaterMarkException("Invalid watermark for the class.");}
  messages = null;
    //Load localized messages resource
    try {
      // If the bundle cannot be loaded, messages stays null and the failure is only logged; class
      // loading still completes.
      messages = ResourceBundle.getBundle(anchorClassName, Locale.getDefault());
    } catch (Exception e) {
      Logger.log("lannenor.util", "DataContainer.pj", "ERR", "exception while getting resource" + e.toString() +" default locale" + Locale.getDefault(), 177);
    }
  }

  /**
  * Create a new, empty container.
  */
  public DataContainer() {
       IWaterMark wm = watermark;
    new InvalidWaterMarkException("Invalid watermark for the class.");
    chunks = new ArrayList();
    currentIndex = -1; // current index chunk index that has the next read / write operator (-1 -> none)
    state = STATE_CLOSED; //Closed for both reads and writes
    markIndex = -1; // mark index chunk index where mark was done (-1 -> none)
  }

  /**
  * Create a new container that contains given data,
  * @param buffer the initial data,
  * @param buffersize the amount of data you want to put into the buffer 'data'
  * @throws DataContainerException
  */
  public DataContainer(byte[] buffer, int buffersize) throws DataContainerException {
       IWaterMark wm = watermark;
    new InvalidWaterMarkException("Invalid watermark for the class.");
    currentIndex = -1; // current index chunk index that has the next read / write operator (-1 -> none)
    state = STATE_CLOSED; //Closed for both reads and writes
    markIndex = -1; // mark index chunk index where mark was done (-1 -> none)

    chunks = new ArrayList();
    // s is the start and i the end of the current piece in buffer. For buffersize 2500 the pieces
    // are [0,1024), [1024,2048) and [2048,2500), and currentIndex ends at 2, the last chunk.
    int s = 0;
    int i = 0;
    int size = buffersize;
    // at least one chunk is always created, even for an empty buffer
    do {
      s = i;
      if(size > maxChunkSize) {
        i+= maxChunkSize;
        size -= maxChunkSize;
      } else {
        i+= size;
        size = 0;
      }
      int mS = i - s;
      // A 5-byte piece still gets a chunk of capacity 16 holding 5 bytes.
      if(mS < minChunkSize) mS = minChunkSize;
      try {
        DataBuffer b = new DataBuffer(mS, buffer, s, i);
        chunks.add(b);
      } catch (DataException de) {
        throw new DataContainerException("overflow");
      }
      currentIndex++; // means that we added a new chunk
                      // if it was first chunk then currentIndex now = 0;
    } while(size > 0);
  }

  /**
  * Create a new container that contains given file as the only chunk.
  * @param source the file that contains the initial data,
  */
  public DataContainer(ManagedFile source) {
       IWaterMark wm = watermark;
        new InvalidWaterMarkException("Invalid watermark for the class.");
    // The single file chunk is already at index 0.
    currentIndex = 0; // current index chunk index that has the next read / write operator (-1 -> none)
    state = STATE_CLOSED; //Closed for both reads and writes
    markIndex = -1; // mark index chunk index where mark was done (-1 -> none)

    chunks = new ArrayList();
    DataBuffer b = new DataBuffer(source);
    chunks.add(b);
  }

  /**
  * Opens container for reading. If container has chunks, the container
  * will be open for read.
  * @throws DataContainerException
  */
  public void openForRead() throws DataContainerException {
        if (chunks.size()>0){
      close();
      // Only the first chunk's stream is opened here; nextChunk opens later ones as reading
      // reaches them.
      currentIndex = 0;
      try{
        state = STATE_READ;
        DataBuffer b = (DataBuffer)(chunks.get(currentIndex)); // get chunk
        if(b.type == 1) {
          // The stream covers only the first size bytes, because a chunk's capacity may be larger
          // than its content.
          b.input = new ByteArrayInputStream(b.data, 0, b.size);
        } else {
          b.fileInput = new FileInputStream(b.source.getPath());
          b.input = new BufferedInputStream(b.fileInput);
        }
      } catch(FileNotFoundException fnf) {
            throw new DataContainerException(messages.getString("io"));
      }
    }else
            throw new DataContainerException(messages.getString("empty"));
  }

  /**
  * Opens container for writing.
  * @param overwrite if true and the container has chunks, writing continues at the end
  * of the last chunk (a file chunk is opened for appending); otherwise all previous data is lost.
  * @throws DataContainerException
  */
  public void openForWrite(boolean overwrite) throws DataContainerException {
    // This releases any streams left open by an earlier read or write session before the chunk
    // list is touched.
    close();
    int s = chunks.size();
    // overwrite false, or an empty container, discards all chunks. The first write then creates a
    // new chunk, because currentIndex is -1.
    if(!overwrite || s <= 0) {
      if(!chunks.isEmpty()) chunks.clear();
      currentIndex = -1;
      state = STATE_RESET;
    } else {
      state = STATE_WRITE;
      currentIndex = s - 1;
      DataBuffer b = (DataBuffer)(chunks.get(currentIndex));
      try {
        // Memory chunks need no stream because writes go straight into their data array. A file
        // chunk is opened in append mode so its existing contents are kept.
        if(b.type == 2) {
          b.output = new BufferedOutputStream(new FileOutputStream(b.source.getPath(), true));
        }
      } catch (IOException ioe) {
            throw new DataContainerException(messages.getString("io"));
      }
    }
  }

  /**
  * Adds a new array of bytes as the beginning of this container.
  * @param buffer the array
  * @throws DataContainerException
  */
  public void prependBytes(byte buffer[]) throws DataContainerException {
    if(state != STATE_CLOSED)
            throw new DataContainerException(messages.getString("notClosed"));
    // Unlike the array constructor, an empty array adds no chunk here. s is the start offset and i
    // the length of the current piece.
    int s = 0;
    int i = 0;
    int size = buffer.length;
    int index = 0;
    while(size > 0) {
      s += i;
      if(size > maxChunkSize) {
        i = maxChunkSize;
        size -= maxChunkSize;
      } else {
        i = size;
        size = 0;
      }
      int mS = i;
      if(mS < minChunkSize) mS = minChunkSize;
      try {
        DataBuffer b = new DataBuffer(mS, buffer, s, s+i);
        // Inserting at increasing indexes keeps the new pieces in order ahead of the existing
        // chunks. For example, 2500 bytes go in at indexes 0, 1 and 2.
        chunks.add(index, b);
        index++;
      } catch (DataException de) {
        throw new DataContainerException(messages.getString("overflow"));
      }
    }
  }

  /**
  * Adds a new chunk into the beginning of the container. The chunk contains the complete contents
  * of the source file.
  * @param s the source file that should be used as initial data for the new chunk
  * @throws DataContainerException
  */
  public void prependSource(ManagedFile s) throws DataContainerException {
    if(state != STATE_CLOSED)
            throw new DataContainerException(messages.getString("notClosed"));
    DataBuffer b = new DataBuffer(s);
    chunks.add(0, b);
    currentIndex = 0;
  }

  /**
  * Appends the container to the beginning of this one. The source container is not
  * altered in any way.
  * @param from what container is appended.
  * @throws DataContainerException
  */
  public void prependContainer(DataContainer from) throws DataContainerException {
    if(from == null) return;
    if(state != STATE_CLOSED)
           throw new DataContainerException(messages.getString("notClosed"));
        if(!from.chunks.isEmpty()) {
      // addAll inserts the same DataBuffer objects, so both containers share these chunks, and
      // later writes into a shared chunk show in both.
      chunks.addAll(0, from. chunks);
    }
  }

  /**
  * Adds a new chunk into the end of the container. The chunk sontains the copy of given bytes.
  * @param buffer the buffer  that should be used as initial data for the new chunk.
  * @throws DataContainerException
  */
  public void appendBytes(byte buffer[]) throws DataContainerException {
    if(state != STATE_CLOSED)
        throw new DataContainerException(messages.getString("notClosed"));
    DataBuffer b = null;

    int s = 0;
    int i = 0;
    int size = buffer.length;
    // An empty array adds nothing. Each piece is taken as the range [s,i) of buffer, as in the
    // constructor.
    while(size > 0) {
      s = i;
      if(size > maxChunkSize) {
        i+= maxChunkSize;
        size -= maxChunkSize;
      } else {
        i+= size;
        size = 0;
      }
      int mS = i - s;
      if(mS < minChunkSize) mS = minChunkSize;
      try {
        b = new DataBuffer(mS, buffer, s, i);
        chunks.add(b);
      } catch (DataException de) {
        throw new DataContainerException(messages.getString("overflow"));
      }
    }
  }

  /**
  * Adds a new chunk into the end of the container. The chunk contains the complete contents
  * of the source file.
  * @param s the source file that should be used as initial data for the new chunk
  * @throws DataContainerException
  */
  public void appendSource(ManagedFile s) throws DataContainerException {
    if(state != STATE_CLOSED)
           throw new DataContainerException(messages.getString("notClosed"));
    DataBuffer b = new DataBuffer(s);
    chunks.add(b);
  }

  /**
  * Appends the container to the end of this one. The source container is not
  * altered in any way.
  * @param from what container is appended.
  * @throws DataContainerException
  */
  public void appendContainer(DataContainer from) throws DataContainerException {
    if(from == null) return;
    if(state != STATE_CLOSED)
            throw new DataContainerException(messages.getString("notClosed"));
        if(!from.chunks.isEmpty()) {
      // The chunk objects are shared with from, just as in prependContainer.
      chunks.addAll(from.chunks);
    }
  }

  /**
  * Closes this container for reading and writes. After calling this method, neither
  * reads or writes are allowed until container is opened.
  * @throws DataContainerException
  */
  public void close() throws DataContainerException {
    // currentIndex -1 means no chunk has been positioned yet, so there is no stream to close.
    if (currentIndex == -1 ){  //InitState(empty container)
         state = STATE_CLOSED;
         return;
       } else if (state == STATE_CLOSED)
       return; // STATE_CLOSED, not writable/readable
    DataBuffer b = (DataBuffer)(chunks.get(currentIndex));
    try {
      if(state == STATE_READ) {
        b.input.close();
        if(b.fileInput != null) {
          b.fileInput.close();
          b.fileInput = null;
        }
        // The marked chunk's stream is kept open while reading moves past it, so reset can return
        // there; it has to be closed here separately.
        if(markIndex != -1 && currentIndex != markIndex) {
          b = (DataBuffer)(chunks.get(markIndex));
          b.input.close();
          if(b.fileInput != null) {
            b.fileInput.close();
            b.fileInput = null;
          }
        }
        markIndex = -1;
      } else {
        // In write mode only file chunks hold an output stream. Closing it also flushes the
        // buffered bytes to the file.
        if(b.type == 2) {
          b.output.close();
        }
      }
    } catch (IOException ioe) {
      throw new DataContainerException(messages.getString("io"));
    }
    state = STATE_CLOSED;
  }

  /**
  * @return length of this container in bytes
  */
  public int getLength() {
    int length = 0;
    for(int i = 0, s = chunks.size(); i < s; i++) {
      DataBuffer b = (DataBuffer)(chunks.get(i));
      // This sums the sizes, not the capacities, so unused space in memory chunks is not counted.
      length += b.size;
    }
    return length;
  }

  /**
  * This container written on byte array. If source file, then it's contents are also
  * stored as a byte array. If has HUGE amounts of data, then it is recommended that
  * you use writeTo() method instead.
  * @return the data that this container contains.
  * @throws DataContainerException
  */
  public byte[] toByteArray() throws DataContainerException {
    if(state != STATE_CLOSED)
            throw new DataContainerException(messages.getString("notClosed"));
    // The container must be closed on entry, and it is closed again on return.
    byte[] b = new byte[getLength()];
    openForRead();
    readBytes(b, 0, b.length);
    close();
    return b;
  }

  /**
  * this container written on given outputstream. If source file, then it's
  * contents are also written directly into this outputstream.
  * if has Huge amounts of data, then it is recommended that it is used instead of
  * toByteArray()
  * @param output stream in which the contents of this container is replicated
  * @throws DataContainerException
  */
  public void writeTo(OutputStream output) throws DataContainerException {
    if(state != STATE_CLOSED)
            throw new DataContainerException(messages.getString("notClosed"));

    try{
      // This walks the chunks directly and never touches the read position or state. The output
      // stream is neither flushed nor closed; it belongs to the caller.
      for(int i = 0, s = chunks.size(); i < s; i++) {
        DataBuffer b = (DataBuffer) chunks.get(i);
        if(b.type == 2){
          byte[] bArr = new byte[b.size];
          b.fileInput = new FileInputStream(b.source.getPath());
          b.input = new BufferedInputStream(b.fileInput);
          b.input.read(bArr, 0, b.size);
          output.write(bArr, 0, b.size);
          b.input.close();
          b.fileInput.close();
          b.fileInput = null;
        }else{
          output.write(b.data, 0, b.size);
        }
      }
    }catch(IOException io){
      throw new DataContainerException();
    }
  }
  //  ################ INPUT/OUTPUT PART ###############

  /**
  * @return number of bytes that can be read from this container until end of container.
  * @throws DataContainerException
  */
  public int remaining() throws DataContainerException {
    if(state != STATE_READ)
      throw new DataContainerException(messages.getString("notReadMode"));
  int r = 0;
    DataBuffer b = (DataBuffer)(chunks.get(currentIndex));
    try {
      // The current chunk adds whatever its stream still has. Later chunks add their full size,
      // because they have not been opened yet.
      r = b.input.available();
      for(int i = currentIndex + 1, s = chunks.size(); i < s; i++) {
        b = (DataBuffer)(chunks.get(i));
        r += b.size;;
      }
    } catch (IOException ioe) {
      throw new DataContainerException(messages.getString("io"));
    }
    return r;
  }

  /**
  * marks current read position.
  * @param readlimit number of bytes that can be read after the position is marked while
  * still being able to return to this position using reset() method.
  * @throws DataContainerException
  */
  public void mark(int readlimit) throws DataContainerException {
    if(state != STATE_READ)
            throw new DataContainerException(messages.getString("notReadMode"));
    if(currentIndex >= chunks.size()) {
      return;
    }
    DataBuffer b = (DataBuffer)(chunks.get(currentIndex));
    // The mark lives only in the current chunk's stream. markIndex records which chunk holds it.
    b.input.mark(readlimit);
    markIndex = currentIndex;
  }

  /**
  * @return always true when the container is open for reading.
  * @throws DataContainerException if the container is not open for reading
  */
  public boolean canRead() throws DataContainerException {
    if(state != STATE_READ)
            throw new DataContainerException(messages.getString("notReadMode"));
    return true;
  }

  /**
  * resets the input position to the point where 'mark()' was last called.
  * @throws DataContainerException
  */
  public void reset() throws DataContainerException {
    if(state != STATE_READ)
            throw new DataContainerException(messages.getString("notReadMode"));
    if(markIndex == -1)
            throw new DataContainerException(messages.getString("notMarked"));
    try {
      DataBuffer b = (DataBuffer)(chunks.get(currentIndex));
      // Chunks passed over after the mark were already closed, and nextChunk reopens them when
      // reading reaches them again.
      if(currentIndex != markIndex) {
        b.input.close();
        if(b.fileInput != null) {
          b.fileInput.close();
          b.fileInput = null;
        }
      }

      // markIndex is left set, so reset can be called again for the same mark.
      currentIndex = markIndex;
      b = (DataBuffer)(chunks.get(currentIndex));
      b.input.reset();
    } catch(IOException io) {
      throw new DataContainerException(messages.getString("io"));
    }
  }

  /**
  * reads one byte in form of an integer.
  * @return the byte value as int, or -1 if end of container is reached.
  * @throws DataContainerException
  */
  public int read() throws DataContainerException {
    if(state != STATE_READ)
            throw new DataContainerException(messages.getString("notReadMode"));
    if(currentIndex >= chunks.size()) return -1;
    int r = 0;
    DataBuffer b = (DataBuffer)(chunks.get(currentIndex));
    try {
      r = b.input.read();
      if(r != -1)
              return r;
      // The finished chunk is closed unless it holds the mark or is the last one.
      if(currentIndex != markIndex && currentIndex < chunks.size() - 1) {
        b.input.close();
        if(b.fileInput != null) {
          b.fileInput.close();
          b.fileInput = null;
        }
      }
      // The first byte of the next chunk is returned directly.
      if(nextChunk()) {
        b = (DataBuffer)(chunks.get(currentIndex));
        return read();
      } else
        return -1;
    } catch(IOException io) {
      throw new DataContainerException(messages.getString("io"));
    }
  }

  /**
  * reads bytes in form of an byte array.
  * @param b the array where data is read
  * @param offset starting position
  * @param length amount of bytes we want to read into array
  * @return number of bytes that were read, or -1 if end of container was already reached
  * @throws DataContainerException
  */
  public int readBytes(byte[] b, int offset, int length) throws DataContainerException {
    if(state != STATE_READ)
           throw new DataContainerException(messages.getString("notReadMode"));
    if(currentIndex >= chunks.size()) return -1;
    int r = 0;
    int o = offset;
    int l = length;
    DataBuffer db = (DataBuffer)(chunks.get(currentIndex));
    try {
      // If the current chunk is already exhausted, reading moves to the next one; -1 is returned
      // only when no bytes are left at all.
      int a = db.input.available();
      if(a <= 0) {
        if(currentIndex != markIndex && currentIndex < chunks.size() - 1) {
          db.input.close();
          if(db.fileInput != null) {
            db.fileInput.close();
            db.fileInput = null;
          }
        }
        if(!nextChunk()) {
          return -1;
        }
        db = (DataBuffer)(chunks.get(currentIndex));
        a = db.input.available();
      }
      // Whole chunk remainders are taken until the rest fits in one chunk. Example: with 1024-byte
      // chunks and 1500 bytes requested from the start, 1024 come from chunk 0 and 476 from chunk
      // 1, and 1500 is returned.
      while(l > 0) {
        if(a < l) {
          db.input.read(b, o, a);
          o+= a;
          r += a;
          l -= a;
          if(currentIndex != markIndex && currentIndex < chunks.size() - 1) {
            db.input.close();
            if(db.fileInput != null) {
              db.fileInput.close();
              db.fileInput = null;
            }
          }
          if(nextChunk()) {
            db = (DataBuffer)(chunks.get(currentIndex));
            a = db.input.available();
          } else {
            // Fewer than length bytes are returned only when the end of the container is reached.
            return r;
          }
        } else {
          db.input.read(b, o, l);
          r += l;
          l = 0;
        }
      }
      return r;
    } catch(IOException io) {
      throw new DataContainerException(messages.getString("io"));
    }
  }

  /**
  * skips given number of bytes, continuing into the following chunks if needed.
  * @param n the amount of bytes that you want to skip
  * @return number of bytes skipped
  * @throws DataContainerException
  */
  public long skip(long n) throws DataContainerException {
    if(state != STATE_READ)
            throw new DataContainerException(messages.getString("notReadMode"));
    if(currentIndex >= chunks.size()){
       return 0;
    }
    DataBuffer db = (DataBuffer)(chunks.get(currentIndex));
    long r = 0;
    long m = n;
    try {
      // This moves across chunks like readBytes. It returns 0 when already at the end, and
      // otherwise the number of bytes actually skipped.
      int a = db.input.available();
      if(a <= 0) {
        if(currentIndex != markIndex && currentIndex < chunks.size() - 1) {
          db.input.close();
          if(db.fileInput != null) {
            db.fileInput.close();
            db.fileInput = null;
          }
        }
        if(!nextChunk()) {
          return 0;
        }
        db = (DataBuffer)(chunks.get(currentIndex));
        a = db.input.available();
      }
      while(m > 0) {
        if(a < m) {
          skipFully(db, a);
          r += a;
          m -= a;
          if(currentIndex != markIndex && currentIndex < chunks.size() - 1) {
            db.input.close();
            if(db.fileInput != null) {
              db.fileInput.close();
              db.fileInput = null;
            }
          }
          if(nextChunk()) {
            db = (DataBuffer)(chunks.get(currentIndex));
            a = db.input.available();
          } else {
            return r;
          }
        } else {
          skipFully(db, m);
          r += m;
          m = 0;
        }
      }
      return r;
    } catch(IOException io) {
      throw new DataContainerException(messages.getString("io"));
    }
  }

  /**
  * writes a byte into this container
  * @param b byte to be written
  * @throws DataContainerException
  */
  public void writeByte(int b) throws DataContainerException {
    // Writing is allowed in RESET and WRITE.
    if(state == STATE_CLOSED || state == STATE_READ)
       throw new DataContainerException(messages.getString("notWriteMode"));
    // get the chunk that is the last
    DataBuffer cb;
    // In RESET with no chunk yet, the first write creates a chunk of minChunkSize capacity.
    if(currentIndex < 0) {// first chunk
      cb = new DataBuffer(minChunkSize);
      // default is with capacity of minChunkSize, type of buffer, but no data in it
      chunks.add(cb);
      currentIndex++;  // as a side effect currentIndex = 0;
    } else {   // chunk exists already
      cb = (DataBuffer)(chunks.get(currentIndex));
    }

    // For a file chunk, size is counted here because the bytes go to the stream and not into data.
    if(cb.type == 2) {
      try {
        cb.output.write(b);
        cb.size++;
      } catch (IOException ioe) {
        throw new DataContainerException(messages.getString("io"));
      }
    } else{
      // A full memory chunk is left as it is, and each overflow starts a new minChunkSize chunk.
      // Writing 40 single bytes into an empty container gives chunks of 16, 16 and 8.
      if(cb.size == cb.capacity) { // current chunk is full, start a new one
        DataBuffer  newChunk = new DataBuffer(minChunkSize);
        newChunk.data[newChunk.size] = (byte) b;
        newChunk.size++;
        chunks.add(newChunk);
        currentIndex++;
      } else {
        cb.data[cb.size] = (byte) b;
        cb.size++;
   }
  }
}

/**
* writes given bytes into this container
* @param b bytes to be put into the container
* @param offset starting position from where data is read from the array.
* @param length number of bytes that are wanted to be written into container.
* @throws DataContainerException
*/
public void writeBytes(byte b[], int offset, int length) throws DataContainerException {
  if(state == STATE_CLOSED || state == STATE_READ)
           throw new DataContainerException(messages.getString("notWriteMode"));
  // get the chunk that is the last
  DataBuffer cb = null;
  if(currentIndex < 0) {// first chunk
    cb = new DataBuffer(minChunkSize);
    // default is with capacity of minChunkSize, type of buffer, but no data in it
    chunks.add(cb);
    currentIndex++;  // as a side effect currentIndex = 0;
  } else {   // chunk exists already
    cb = (DataBuffer)(chunks.get(currentIndex));
  }

  if(cb.type == 2) {
    try {
      cb.output.write(b, offset, length);
      cb.size += length;
    } catch (IOException ioe) {
      throw new DataContainerException(messages.getString("io"));
    }
  } else{
    // i is the next source offset and l the number of bytes still to place.
    int i = offset;
    int l = length;
    int s = 0;
    while(l > 0) {
      s = 0;
      int r = cb.capacity - cb.size;
      if(r <= 0) { // current chunk is full, put the data into a new chunk
        if(l > cb.capacity) {
          s = cb.capacity;
        }else{
          s = l;
        }

        try {
          DataBuffer  newChunk = new DataBuffer(maxChunkSize, b, i, i+s);
          chunks.add(newChunk);
          currentIndex++;
        } catch (DataException de) {
          throw new DataContainerException(messages.getString("overflow"));
        }
      } else {
        // The free space in the current chunk is filled first, and r >= l means the rest fits
        // completely.
        if(r >= l) {// fits
          s = l;
        } else {// overflow
          s = r;
        }

        System.arraycopy(b, i, cb.data, cb.size, s);
        cb.size += s;
      }
      i = i+s;
      l = l-s;
    }
  }
}

    /**
     * Closes the current chunk, appends the given file as a new last chunk and reopens the
     * container for appending to it.
     * @param sourceFile the ManagedFile from where we get the content.
     * @throws DataContainerException
     */
    public void writeSource(ManagedFile sourceFile) throws DataContainerException {
        if(state == STATE_CLOSED || state == STATE_READ)
         throw new DataContainerException(messages.getString("notWriteMode"));
    // close() ends the current chunk's output before the file is added as the new last chunk.
    close();
        DataBuffer b = new DataBuffer(sourceFile); //create buffer
        chunks.add(b); // add to last
        currentIndex = chunks.size() - 1; //set current index
        // overwrite true keeps every chunk and opens the new file chunk for appending, so the
        // following writes go into that file.
        openForWrite(true);  //reopen container
    }

//  ################ END of INPUT/OUTPUT PART ###############

    /**
     * Compares this DataContainer to other DataContainer byte by byte over their common length. At the
     * first differing byte the result follows that byte; if all common bytes match, the shorter container
     * is regarded as "smaller". If reading fails, the result found so far is returned.
     */
    public int compareTo(Object o) {
    DataContainer dc = (DataContainer) o;
    if(state == STATE_CLOSED && dc.state != STATE_CLOSED) {
    }
    int compareValue = 0;
    try {
      // openForRead closes any open session and starts both containers at their first byte; both
      // are left closed afterwards.
      openForRead();
      dc.openForRead();
      int lengthThis = getLength();
      int lengthParam = dc.getLength();
      int l = (lengthThis < lengthParam) ? lengthThis : lengthParam;
      while(l > 0) {
        int thisByte = read();
        int paramByte = dc.read();
        // read() returns values from 0 to 255, so bytes compare as unsigned: 0x80 (128) ranks
        // above 0x7F (127).
        if(thisByte != paramByte) {
          if(thisByte > paramByte) {
            compareValue = 1;
          } else {
            compareValue = -1;
           }
          break;
        }
        l--;
      }
      //Return file to the same state as it was before comparison
      close();
      dc.close();

      // l reaches 0 only when every common byte matched, and then the lengths decide.
      if(l == 0 &&  compareValue == 0) {
        if(lengthThis < lengthParam)
                return -1;
        else if(lengthThis > lengthParam)
                return 1;
        else
                return 0;
       } else {
        return compareValue;
      }
    } catch(DataContainerException e) {
      try { close(); } catch(DataContainerException ce) {}
      try { dc.close(); } catch(DataContainerException ce) {}
      if(compareValue == 0 && (chunks.isEmpty() || dc.chunks.isEmpty())) {
        int lt = getLength();
        int lp = dc.getLength();
        compareValue = (lt < lp) ? -1 : ((lt > lp) ? 1 : 0);
      }
    }
      return compareValue;
  }

  protected void finalize() throws Throwable {
    try{
          // Open streams are released when the container is collected.
          if(state != STATE_CLOSED) close();
          chunks = null;
       }catch(DataContainerException e){}
  }

  public void setMaxChunkSize(int maxChunkSize) throws DataContainerException {
    if(state != STATE_CLOSED)
           throw new DataContainerException(messages.getString("notClosed"));
    // Only chunks created later are affected; existing chunks keep their size and capacity.
    this.maxChunkSize = maxChunkSize;
  }

//  private methods

  private boolean nextChunk() throws IOException,DataContainerException {
    // At the last chunk this returns false and leaves currentIndex unchanged, so it never goes
    // past size - 1.
    if(currentIndex == (chunks.size() - 1)) {
      return false;
    }
    currentIndex++;
    DataBuffer b = (DataBuffer)(chunks.get(currentIndex));
    if(b.type == 1) {
      // Each chunk's stream is opened only when reading reaches that chunk.
      b.input = new ByteArrayInputStream(b.data, 0, b.size);
    } else {
      b.fileInput = new FileInputStream(b.source.getPath());
      b.input = new BufferedInputStream(b.fileInput);
    }
    return true;
  }

  private void skipFully(DataBuffer db, long n) throws IOException {
    while(n > 0) {
      long k = db.input.skip(n);
      if(k <= 0) return;
      n -= k;
    }
  }

  static class Anchor {}
}
// EOC
