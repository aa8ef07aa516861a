/*
 * Wraps a RandomAccessFile opened in one of four modes. Reads work only in MODE_READ, the only
 * mode that records the file length, and writes go at the current file pointer. Call open,
 * directly or through the constructor, before reading or writing, and call close to release the
 * file and allow reuse. Failures are logged through Logger or swallowed, and reported as null or
 * false instead of exceptions.
 */
package lannenor.util;

import java.io.RandomAccessFile;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class SeekableFile {
	private RandomAccessFile file;
	private int mode = 0;
	static FileAnchor anchor  = new FileAnchor();
	/**
	 * FileAnchor is nested in SeekableFile, so this is always "lannenor.util.SeekableFile".
	 */
	public static String anchorClassName = anchor.getClass().getDeclaringClass().getName();
	static class FileAnchor{}

	public final static int MODE_READ = 1;
	public final static int MODE_WRITE = 2;
	public final static int MODE_APPEND = 3;
	public final static int MODE_UPDATE = 4;
	public static final int MODE_CLOSED = 0;
	public static final boolean ENABLED = true;
	public static final boolean DISABLED = false;

	private boolean open = false;
	private long length;


	/**
	 * Returns 0 unless opened in MODE_READ, and the long length is truncated to int.
	 */
	public int getLength() {
	    return (int)length;
	}

	public byte[] readAll() {

		byte[] data = null;

		try {
			if (file == null || mode != MODE_READ)
				return null;

			// Rewinds first so earlier reads do not affect the result. A short read yields null.
			seek(0);
			data = new byte[(int) length];
			int read = file.read(data);
			if (length != read)
				data = null;
		} catch (Exception e) {
			data = null;
		}

		return data;
	}

	public byte[] readAt(int offset, int size) {
		byte[] data = null;

		if (offset < 0 || offset >= length) {
			Logger.log("lannenor.util", "EtFile.pj", "ERR", "offset is out of file size or negative ", 85);
			return null;
		}

		try {
			if (file == null || mode != MODE_READ)
				return null;

			seek(offset);
			// Clamps the request to what remains. For example, length 100, offset 90 and size 20
			// read 10 bytes.
			int rest = (int) length - offset;
			int read = 0;
			if(rest >= size) {
				read = size;
			} else {
				read = rest;
			}
			data = new byte[read];
			read = file.read(data, 0, read);
			if (data.length != read)
				data = null;
		} catch (Exception e) {
			data = null;
		}

		return data;

	}

	/**
	 * Reads byte by byte from offset into a buffer sized for the rest of the file. After each byte
	 * it rescans everything read so far for endToken.
	 */
	public byte[] readUntil(int offset, byte[] endToken) {
		byte[] data = null;
		byte[] buf = null;
		boolean check = false;

		if (offset < 0 || offset >= length) {
			Logger.log("lannenor.util", "EtFile.pj", "ERR", "offset is out of file size or negative ", 123);
			return null;
		}

		try {
			if (file == null || mode != MODE_READ)
				return null;

			seek(offset);
			int rest = (int) length - offset;
			int i=0;

			buf = new byte[rest];
			// For example, "ab\r\ncd" with token "\r\n" finds the token after the fourth byte and
			// returns "ab\r\n", token included. Without a token it returns all remaining bytes.
			while (file.getFilePointer() != length) {
				buf[i] = (byte)file.readUnsignedByte();
				// endToken에 정의된 값이면, 정지, 읽은 내역을 복사. (endToken을 포함하면, +)
			    if(i + 1 >= endToken.length && indexOf(buf, endToken, i + 1) != -1) {
			          check = true;
			          i++;
			          break;
			    }
			    i++;
			}
			data = new byte[i];
			System.arraycopy(buf, 0, data, 0, i);
			buf = null;
		} catch (Exception e) {
			data = null;
		}

		return data;
	}

	/**
	 * Searches only the first len bytes, or the whole array when len < 1. For example, bytes
	 * "abcx" with pattern "bc" and len 3 returns 1.
	 */
	public int indexOf(byte[] bytes, byte[] pattern, int len) {
	    int index = -1;
	    int i = 0, j = 0;

	    int pLength = pattern.length;

	    int sLength;
	    if(len < 1) {
	        sLength = bytes.length;
	    } else {
	        sLength = len;
	    }

	    boolean found = false;
	    if(pLength > sLength) {
	        return index;
	    }

	    for (i = 0; i <= sLength - pLength; i++) {
	        for (j = 0; j < pLength; j++) {
	            if (pattern[j] != bytes[i + j]) {
	                found = false;
	                break;
	            } else
	                found = true;
	        }
	        if (found) {
	            return i;
	        }
	    }

	    return index;
	}

	/**
	 * Always encodes as UTF-8, whatever the platform default. Returns false when the write fails.
	 */
	public boolean writeString(String out) {
		try {
		    return writeBytes(out.getBytes("UTF-8"));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Writes at the current file pointer. A null array or unopened file is ignored. Returns false
	 * when the write fails.
	 */
	public boolean writeBytes(byte[] out) {
		try {
			if (file != null && out != null) {
				file.write(out);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public int getCount(byte[] bytes) {
		return 0;
	}

	public static boolean isSupported(String version) {
		return true;
	}

    public static String getTag() {
        return null;
    }

    // watermark check
    static Class watermarkClass = null;
    public static IWaterMark watermark = null;
    static {
        try {
            watermarkClass = new WMDummy().checkwm();
            watermark = (IWaterMark) watermarkClass.newInstance();
        } catch(Exception e) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }



	public SeekableFile() {
		reset();
	}

	public SeekableFile(String file, int mode) {
		reset();
		this.open(file, mode);
	}

	/**
	 * Only one file may be open per object at a time. APPEND seeks to the end so writes extend the
	 * file. WRITE and UPDATE open "rw" at position 0 without truncating. Any other mode opens no
	 * file but still sets open.
	 */
	public boolean open(String file, int mode) {
		if (this.isOpen()) {
			Logger.log("lannenor.util", "EtFile.pj", "ERR", "object has allready open file ", 252);
			return false;
		}

		this.mode = mode;
		try {
			switch (this.mode) {
			case MODE_READ:
				this.file = new RandomAccessFile(file, "r");
				this.length = this.file.length();
				break;
			case MODE_WRITE:
				this.file = new RandomAccessFile(file, "rw");
				break;
			case MODE_APPEND:
				this.file = new RandomAccessFile(file, "rw");
				this.file.seek(this.file.length());
				break;
			case MODE_UPDATE:
				this.file = new RandomAccessFile(file, "rw");
				break;
			default:
				break;
			}
			this.open = true;
		} catch (Exception e) {
			// Resetting clears the mode set above, so a failed open leaves the object reusable.
			this.reset();
			Logger.log("lannenor.util", "EtFile.pj", "ERR", e.getMessage(), 288);
			return false;
		}

		return this.open;

	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * Returns true even when closing throws; reset then allows a new open.
	 */
	public boolean close() {
		try {
			if (this.file != null) {
				this.file.close();
			}
		} catch (Exception e) {
			Logger.log("lannenor.util", "EtFile.pj", "ERR", e.getMessage(), 303);
		}
		reset();
		return true;
	}

	/**
	 * Seek failures are ignored, so a bad offset shows up only in the later read.
	 */
	public void seek(long offset) {
		try {
			if (this.file != null) {
				this.file.seek(offset);
			}
		} catch (Exception e) {
		}
	}

	private void reset() {
		this.file = null;
		this.mode = MODE_CLOSED;
		this.open = false;
		this.length = 0;
	}

}
