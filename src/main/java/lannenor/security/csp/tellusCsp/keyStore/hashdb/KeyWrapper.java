/*
 * Reads DER certificate bytes in two ways. process runs the recursive parse over the whole input,
 * which moves one shared state field through a fixed series of elements: the OID held in oid
 * inside a depth-3 sequence, a zero-length NULL, a BIT STRING, then a depth-3 sequence whose first
 * INTEGER is copied into buffer as the result. The extract methods instead step over the leading
 * fields of the to-be-signed part at fixed offsets and copy out one element, tag and length header
 * included. Because state and buffer are instance fields, one instance must not run two parses at
 * once.
 */
package lannenor.security.csp.tellusCsp.keyStore.hashdb;

import java.security.KeyStoreException;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * Parses DER-encoded certificate data. Extracts the RSA public key
 * modulus and locates the issuer and subject names.
 */
public class KeyWrapper
{
  static Anchor anchor = new Anchor();
  /**
   * Anchor is nested in KeyWrapper, so its declaring class is KeyWrapper and className holds
   * KeyWrapper's fully qualified name.
   */
  public static String className = anchor.getClass().getDeclaringClass().getName();
  static Class watermarkClass = null;
  public static IWaterMark watermark = null;

  static {
    try
      {
        // The watermark class comes from WMDummy and is instantiated by reflection; if either step
        // throws, watermark stays null.
        watermarkClass = (new WMDummy()).checkwm();
        watermark = (IWaterMark)watermarkClass.newInstance();
      }
    catch (Exception e)
      {
        new InvalidWaterMarkException("Invalid watermark for the class.");
      }
  }

  private byte state;
  private static byte STATE_0 = 0;
  private static byte STATE_1 = 1;
  private static byte STATE_2 = 2;
  private static byte STATE_3 = 3;
  private static byte STATE_4 = 4;
  private static byte STATE_5 = 5;
  private static byte STATE_6 = 6;
  private static byte STATE_7 = 7;

  private byte[] buffer;
  byte[] oid = {
    // --- RSA encryption ---
    42, -122, 72, -122, -9, 13, 1, 1, 1,
  };

 public KeyWrapper() {
    IWaterMark mark = watermark;
    if (null == null) {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
    // process resets state and buffer again before each run, so one instance can be reused for one
    // certificate after another.
    state = STATE_0;
    buffer = null;
  }

  public byte[] process(byte[] seq)
  {
    // Clearing state and buffer first means input without a matching key returns null rather than
    // a value left by an earlier call.
    setState(STATE_0);
    setBuffer(null);
    parse(seq,0,seq.length,0);
    return getBuffer();
  }

  /**
   * Walks the elements between index and index+len at the given nesting depth, recursing into each
   * SEQUENCE with depth+1; len counts the bytes left at this level, and the loop ends when it
   * reaches zero, when i passes the end of seq, or on any tag not handled here, such as the time
   * values inside a validity sequence.
   */
  public void parse(byte[] seq, int index, int len, int depth)
  {
    int i = index;
    int tag;
    int length = 0;
    int increment = 0;
    while (len!=0) {
      if (i>(seq.length-1)) break;
      tag = (seq[i]) & 0xFF;
      if (tag == 0x30) { // sequence
        // Length forms: 0x82 takes the next two bytes big-endian (30 82 01 0A gives 266 with a
        // 4-byte header), 0x81 takes one byte (3-byte header), otherwise the byte is the length
        // itself (2-byte header).
        if (((seq[i+1]) & 0xFF) == 0x82) {
          length = (((seq[i+2]) & 0xFF) << 8) + ((seq[i+3]) & 0xFF);
          increment = 4;
        } else if (((seq[i+1]) & 0xFF) == 0x81) {
          length = ((seq[i+2]) & 0xFF);
          increment = 3;
        } else {
          length = ((seq[i+1]) & 0xFF);
          increment = 2;
        }
        i+=increment;
        len=len-increment;
        // Trace for a certificate: the certificate and its to-be-signed part sit at depths 0 and 1
        // and reset to STATE_0; each field sequence at depth 2 sets STATE_1; the key's algorithm
        // sequence at depth 3 sets STATE_2; the key sequence at depth 3 after the bit string turns
        // STATE_5 into STATE_6.
        if (depth == 2) setState(STATE_1);
        else if ((depth == 3) && (getState() == STATE_5))
          setState(STATE_6);
        else if (depth == 3) setState(STATE_2);
        else setState(STATE_0);
        // The recursive call shares the state field, so a change made inside a nested sequence is
        // still in effect after it returns.
        parse(seq,i,length,depth+1);
        i+=length;
        len=len-length;
      } else if (tag == 0x02) { // integer
        if (((seq[i+1]) & 0xFF) == 0x82) {
          length = (((((seq[i+2]) & 0xFF) << 8) +((seq[i+3]) & 0xFF)));
          increment = 4;
        }else{
          // For 0x81, stepping i by one makes seq[i+1] the single length byte, so the header
          // totals three bytes.
          if (((seq[i+1]) & 0xFF) == 0x81)
          {
            i += 1;
            len -= 1;
          }
          length = ((seq[i+1]) & 0xFF);
          increment = 2;
        }
        i+=increment;
        len=len-increment;
        // Only the first INTEGER after STATE_6 is copied, because the state then moves on to
        // STATE_7; in an RSA key sequence that is the modulus, with any leading zero byte kept,
        // and the exponent after it is skipped.
        if (getState() == STATE_6) {
          setState(STATE_7);
          if (length>0) {
            buffer = new byte[length];
            int j=0; int j1=i;
            for (j=0; j<length; j++) {
              buffer[j]=seq[j1];
              ++j1;
            }
          }
        }
        i+=length;
        len=len-length;
      } else if (tag == 0xA0) { // tagged
        // Context-tagged elements, and SETs below, read a one-byte length and are skipped whole
        // without recursion.
        length = (int) ((seq[i+1]) & 0xFF);
        i+=2;
        len=len-2;
        i+=length;
        len=len-length;
      } else if (tag == 0x31) { // set
        length = (int) ((seq[i+1]) & 0xFF);
        i+=2;
        len=len-2;
        i+=length;
        len=len-length;
      } else if (tag == 0x05) { // null
        length = (int) ((seq[i+1]) & 0xFF);
        i+=2;
        len=len-2;
        if ((getState() == STATE_3) && (length == 0))
          setState(STATE_4);
      } else if (tag == 0x06) { // OID
        length = (int) ((seq[i+1]) & 0xFF);
        i+=2;
        len=len-2;
        // A match needs the length to equal oid.length and every byte to agree, and only moves
        // STATE_2 on to STATE_3.
        if (oid.length == length) {
          if ((matchOid(seq,i,oid)) && (getState() == STATE_2))
            setState(STATE_3);
        }
        i+=length;
        len=len-length;
      } else if (tag == 0x03) { // bitstring
        // Only the header and the unused-bits byte are skipped (5 bytes for 0x82, 4 for 0x81, 3
        // otherwise), so the bit string's content is parsed next at the same depth; that is how
        // the key sequence inside it is reached at depth 3.
        if (((seq[i+1]) & 0xFF) == 0x82) {
          i+=5;
          len=len-5;
        }else{
          if (((seq[i+1]) & 0xFF) == 0x81) {
            i+=  1;len-=1;
          }
          i+=3;len-=3;
        }
        if (getState() == STATE_4)
          setState(STATE_5);
      } else break;
    }
  }

  /**
   * Steps from offset 8 over version, serial, signature algorithm, issuer and validity, then
   * copies the subject name with its header; offset 8 lands on the first field when the
   * certificate and to-be-signed sequences both use four-byte 0x82 headers.
   */
  public byte[] extractSubject(byte[] kbl1) throws KeyStoreException
  {
    byte[] buf = kbl1;
    byte[] arr1para = null;
    int i = 0;
    int length = 0;
    int increment = 0;
    try {
      i+=8; // skip over any header stuff and parse 'certificate'
      // optional version
      if (((buf[i]) & 0xFF) == 0xA0)	i+=5;
      // Serial and signature algorithm are stepped over using one-byte lengths only.
      i+=2+((buf[i+1]) & 0xFF); // over serial
      i+=2+((buf[i+1]) & 0xFF); // over tbs signature OID
      // over issuer
      if (((buf[i+1]) & 0xFF) == 0x81) {
        i+=3+((buf[i+2]) & 0xFF);
      } else if (((buf[i+1]) & 0xFF) == 0x82) {
        i+=4+(((buf[i+2]) & 0xFF) << 8)+((buf[i+3]) & 0xFF);
      } else {
        i+=2+((buf[i+1]) & 0xFF);
      }
      // over validity
      i+=2+((buf[i+1]) & 0xFF);

      // Check for a long-form (0x81) length in subject
      if (((buf[i+1]) & 0xFF) == 0x81) {
        // For a subject starting 30 81 9A, 3 + 0x9A = 157 bytes are copied, header included.
        length = 3+((buf[i+2]) & 0xFF);
      } else if (((buf[i+1]) & 0xFF) == 0x82) {
        length = 4+(((buf[i+2]) & 0xFF) << 8)+((buf[i+3]) & 0xFF);
      } else {
        length = 2+((buf[i+1]) & 0xFF);
      }

      byte[] arr1para2 = new byte[length];
      arr1para = arr1para2;
      System.arraycopy(buf,i,arr1para,0,length);

      return arr1para;
    } catch (Exception e) {
      // Any index or array-size exception from malformed input is rethrown as KeyStoreException
      // carrying the original message.
      throw new KeyStoreException("Error extracting Subject DN - "+
                                  ""+e.getMessage());
    }
  }

  /**
   * Same walk as extractSubject, but stops after the signature algorithm and copies the issuer
   * name with its header.
   */
  public byte[] extractIssuer(byte[] kbl1) throws KeyStoreException
  {
    byte[] buf = kbl1;
    byte[] arr1para = null;
    int i = 0;
    int length1 = 0;
    int increment = 0;
    try {
      i+=8; // skip over any header stuff and parse 'certificate'
      // optional version
      if (((buf[i]) & 0xFF) == 0xA0)	i+=5;
      i+= (2+((buf[i+1]) & 0xFF)); // over serial
      i+= (2+((buf[i+1]) & 0xFF)); // over tbs signature OID

      // Check for a long-form (0x81) length in issuer
      if (((buf[i+1]) & 0xFF) == 0x81) {
        length1 = 3+((buf[i+2]) & 0xFF);
      } else if (((buf[i+1]) & 0xFF) == 0x82) {
        length1 = 4+(((buf[i+2]) & 0xFF) << 8)+((buf[i+3]) & 0xFF);
      } else {
        length1 = 2+((buf[i+1]) & 0xFF);
      }

      byte[] arr1para2 = new byte[length1];
      arr1para = arr1para2;
      System.arraycopy(buf,i,arr1para,0,length1);

      return arr1para;
    } catch (Exception e) {
      throw new KeyStoreException("Error extracting Issuer DN - "+
                                  ""+e.getMessage());
    }
  }

  /**
   * Copies the element right after the optional version, header included, using a one-byte length;
   * in a certificate that element is the serial number.
   */
  public byte[] extractSequence(byte[] kbl1) throws KeyStoreException
  {
    byte[] buf = kbl1;
    byte[] arr1para = null;
    int i = 0;
    int length1 = 0;
    int increment = 0;
    try {
      i+=8; // skip over any header stuff and parse 'certificate'
      // optional version
      if (((buf[i]) & 0xFF) == 0xA0)	i+=5;
      length1 = 2+((buf[i+1]) & 0xFF);
      byte[] arr1para2 = new byte[length1];
      arr1para = arr1para2;
      System.arraycopy(buf,i,arr1para,0,length1);

      return arr1para;
    } catch (Exception e) {
      throw new KeyStoreException("Error extracting Issuer DN - "+
                                  ""+e.getMessage());
    }
  }

  public void setState(byte state1)
  {
    this.state = state1;
  }

  public byte getState()
  {
    return this.state;
  }

  public void setBuffer(byte[] buffer1)
  {
    this.buffer = buffer1;
  }

  public byte[] getBuffer()
  {
    return this.buffer;
  }

  /**
   * Compares oid.length bytes of decodedAbstractTBS from index and stops at the first mismatch;
   * parse checks the length before calling.
   */
  private boolean matchOid(byte[] decodedAbstractTBS, int index, byte[] oid)
  {
    int i=index;
    boolean res = true;
    for (int cnt=0;((res)&&(cnt<oid.length));cnt++,i++)
	      if (decodedAbstractTBS[i]!=oid[cnt]) res=false;
    return res;
  }
  /*
   * Anchor -- its declaring class supplies className
   */
  static class Anchor {}
}
