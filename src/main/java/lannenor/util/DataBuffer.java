/*
 * Holds either an in-memory byte array or a reference to a ManagedFile, told apart by type. Size
 * counts the bytes in use and capacity counts the bytes allocated.
 */
package lannenor.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

class DataBuffer {

	static final int TYPE_BUFFER = 1;
	static final int TYPE_STREAM = 2;

	int type;

	ManagedFile source;

	protected void reset() {
		source = null;
		output = null;
		input = null;
		fileInput = null;
		data = null;
	}

	public DataBuffer(int size) {
		this.reset();
		this.type = TYPE_BUFFER;
		this.data = new byte[size];
		this.size = 0;
		this.capacity = size;
	}

	public DataBuffer(int size, byte[] buffer, int start, int end) throws DataException {
		this.reset();
		// For example, size 16 with start 4 and end 10 copies 6 bytes, giving size 6 and capacity
		// 16. A span of 20 would throw.
		if(end-start > size) {
		  throw new DataException("buffer size error");
		}
		this.type = TYPE_BUFFER;
		this.data = new byte[size];
		System.arraycopy( buffer, start, data, 0, end-start);
		this.size = end-start;
		this.capacity = size;
	}

	/**
	 * Stream mode allocates no data array and takes size from the file's recorded length.
	 */
	public DataBuffer(ManagedFile source) {
		this.reset();
		this.type = TYPE_STREAM;
		this.source = source;
		this.size = source.getSize();
	}

	OutputStream output;

	InputStream input;

	FileInputStream fileInput;

	byte data[];

	int size;

	int capacity;

}
