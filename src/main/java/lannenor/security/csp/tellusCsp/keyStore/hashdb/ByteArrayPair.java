/*
 * Holds two byte arrays, each null until set; the setters store the given array reference and the
 * getters hand back that same reference.
 */
package lannenor.security.csp.tellusCsp.keyStore.hashdb;

class ByteArrayPair
{

  public ByteArrayPair()
  {
    first = null;
    second = null;
  }

  public void setFirst(byte abyte0[])
  {
    first = abyte0;
  }

  public byte[] getFirst()
  {
    return first;
  }

  public void setSecond(byte abyte0[])
  {
    second = abyte0;
  }

  public byte[] getSecond()
  {
    return second;
  }

  private byte first[];
  private byte second[];
}
