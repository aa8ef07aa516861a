/*
 * Builds and reads encrypted private-key records. encrypt takes a fresh random salt, has
 * KeyDeriver encrypt the key blob, and writes a fixed 50-byte prefix of header, salt, tags, OID
 * element and salt copy ahead of the ciphertext. The constructors walk that layout back, storing
 * each two-byte tag, the OID bytes, the salt copy and the ciphertext in fields that the has
 * methods compare with the TAG constants and that decrypt feeds back to KeyDeriver. encrypt works
 * only on locals, so it leaves an instance's parsed fields untouched.
 */
package lannenor.security.csp.tellusCsp.keyStore.hashdb;

import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * Facilitates the encryption and decryption of key blobs.
 */
public class PrivateKeyCipher {
  static Anchor anchor = new Anchor();
  /**
   * Anchor is nested here, so className holds this class's fully qualified name.
   */
  public static String className = anchor.getClass().getDeclaringClass().getName();
  static Class watermarkClass = null;
  public static IWaterMark watermark = null;

  static {
    try
      {
        watermarkClass = (new WMDummy()).checkwm();
        // The watermark class comes from WMDummy and is instantiated by reflection; if either step
        // throws, watermark stays null.
        watermark = (IWaterMark)watermarkClass.newInstance();
      }
    catch (Exception e)
      {
        new InvalidWaterMarkException("Invalid watermark for the class.");
      }
  }

      private int versionTag;
      private int algorithmTag;
      /**
       * Despite its name, this 13-byte array receives the algorithm OID element when a record is
       * parsed, which is what saltMatchesOid compares.
       */
      private byte[] salt;
      private int keyTag;
      private int cipherTag;
      /**
       * Receives the salt copy that encrypt writes after TAG_D; decrypt derives the key from it.
       */
      private byte[] encryptedSalt;
      private int digestTag;
      private int sizeTag;
      private int kdfTag;
      private byte[] payload;
      private static byte SALT_LENGTH = 8;
      /**
       * Bytes between the first salt and the ciphertext: 1 + 2 + 2 + 2 + 13 + 2 + 2 + 8 + 2 + 1 +
       * 2 + 2 = 39, so a record is 3 + 8 + 39 + ciphertext bytes long.
       */
      private static byte PREFIX_LENGTH = 39;
      /**
       * Tags are written high byte first; TAG_D 0x0408 becomes 04 08, and its low byte 8 is the
       * salt length the two-argument constructor uses.
       */
      private static int TAG_A = 0x3082;
      private static int TAG_B = 0x301C;
      private static byte[] ALGORITHM_OID = {
      6,11,42,-122,72,-122,-9,13,1,12,5,1,3};

      private static int TAG_C = 0x300D;
      private static int TAG_D = 0x0408;
      private static int TAG_E = 0x0201;
      private static int TAG_F = 0x0482;

      public PrivateKeyCipher() {
	      IWaterMark mark = watermark;
	      if (null == null){
			        new InvalidWaterMarkException("Invalid watermark for the class.");
			      }
	    	  // Tags stay zero and payload null here, so every has method and saltMatchesOid
	    	  // return false until setters are called.
	    	  this.versionTag = 0;
	    	  this.algorithmTag = 0;
	    	  this.salt = new byte[8+1+4];
	    	  this.keyTag = 0;
	    	  this.cipherTag = 0;
	    	  this.encryptedSalt = new byte[8];
	    	  this.digestTag = 0;
	    	  this.sizeTag = 0;
	    	  this.kdfTag = 0;
	    	  this.payload = null;
      }

	  public PrivateKeyCipher(byte[] OriginalKeyBlob)
        throws KeyStoreException {
	      IWaterMark mark = watermark;
	      if (null == null){
			        new InvalidWaterMarkException("Invalid watermark for the class.");
			      }
	    	  this.versionTag = 0;
	    	  this.algorithmTag = 0;
	    	  this.salt = new byte[8+1+4];
	    	  this.keyTag = 0;
	    	  this.cipherTag = 0;
	    	  // The salt copy is sized from byte 1 of the record, which encrypt writes as 8.
	    	  this.encryptedSalt = new byte[OriginalKeyBlob[1]];
	    	  this.digestTag = 0;
	    	  this.sizeTag = 0;
	    	  this.kdfTag = 0;
	    	  this.payload = null;
	    	
        byte[] buffer = OriginalKeyBlob;
         int index = 0;
         int increment = 0;
         int integerLength = 0;
        try
        {
          // Trace for a record from encrypt: index 11 is the zero byte, so the scan stops at once
          // and index becomes 12; tags then sit at 12, 16, 31, 33, 43 and 46, the OID element at
          // 18, the salt copy at 35, the size byte at 45, the length at 48 and the ciphertext from
          // 50.
          index+=3+encryptedSalt.length; // skip encrypted salt
          while (buffer[index]!=0) ++index;
          ++index; // skip embedded version number
          this.setVersionTag((((buffer[index]) & 0xFF) << 8 )+
             ((buffer[index+1]) & 0xFF ));
          index+=2;
          // Skip sequence with algorithm OID
          index+=2;
          this.setAlgorithmTag( (((buffer[index]) & 0xFF) << 8) +
                      ((buffer[index+1]) & 0xFF) );
          index+=2;
          for (int i=0; i<salt.length; i++){
        	  salt[i]=buffer[index]; ++index;
          }
          this.setKeyTag( (((buffer[index]) & 0xFF) << 8) +
                 ((buffer[index+1]) & 0xFF) );
          index+=2;
          this.setCipherTag( (((buffer[index]) & 0xFF) << 8) +
                    ((buffer[index+1]) & 0xFF) );
          index+=2;
          for (int i=0; i<encryptedSalt.length; i++) {
        	  encryptedSalt[i]=buffer[index]; ++index;
          }
          this.setDigestTag((((buffer[index]) & 0xFF) << 8) +
                 ((buffer[index+1]) & 0xFF) );
          index+=2;
          this.setSizeTag(((buffer[index]) & 0xFF) );
          ++index;
          this.setKdfTag( (((buffer[index]) & 0xFF) << 8) + ((buffer[index+1]) & 0xFF ));
          index+=2;
          // Payload length is the two-byte big-endian value encrypt writes; 04 B0 gives 1200
          // bytes.
          integerLength = (int) (((buffer[index]) & 0xFF) << 8)+
                ((buffer[index+1]) & 0xFF);
          index+=2;
          payload = new byte[integerLength];
          for (int i=0; i<payload.length; i++){
        	  payload[i]=buffer[index]; ++index;
          }
        } catch (IndexOutOfBoundsException eioob) {
          // Any read past the end of the record, including a payload length larger than the bytes
          // left, ends here as KeyStoreException.
          throw new KeyStoreException("Corrupt private key record (format).");
        }
      }

	  /**
	   * Same walk as the one-argument constructor, but the header skip reads byte 1 as unsigned
	   * and the salt copy's length comes from the record's cipher tag.
	   */
	  public PrivateKeyCipher(byte[] OriginalKeyBlob, int encryptedSaltLen )
        throws KeyStoreException {
		  this.versionTag = 0;
	    	  this.algorithmTag = 0;
	    	  this.salt = new byte[8+1+4];
	    	  this.keyTag = 0;
	    	  this.cipherTag = 0;
	    	  this.encryptedSalt = new byte[encryptedSaltLen];
	    	  this.digestTag = 0;
	    	  this.sizeTag = 0;
	    	  this.kdfTag = 0;
	    	  this.payload = null;
		  
        byte[] buffer = OriginalKeyBlob;
         int index = 0;
         int increment = 0;
         int integerLength = 0;
        try
        {
          index+=3+(buffer[1] & 0xFF); // skip the salt of the record header
          while (buffer[index]!=0) ++index;
          ++index; // skip embedded version number
          this.setVersionTag((((buffer[index]) & 0xFF) << 8 )+
             ((buffer[index+1]) & 0xFF ));
          index+=2;
          // Skip sequence with algorithm OID
          index+=2;
          this.setAlgorithmTag( (((buffer[index]) & 0xFF) << 8) +
                      ((buffer[index+1]) & 0xFF) );
          index+=2;
          for (int i=0; i<salt.length; i++){
        	  salt[i]=buffer[index]; ++index;
          }
          this.setKeyTag( (((buffer[index]) & 0xFF) << 8) +
                 ((buffer[index+1]) & 0xFF) );
          index+=2;
          this.setCipherTag( (((buffer[index]) & 0xFF) << 8) +
                    ((buffer[index+1]) & 0xFF) );
          index+=2;
          encryptedSalt = new byte[this.getCipherTag() & 0xFF]; // the salt length this record gives
          // For TAG_D 0x0408 the low byte is 8, matching the salt length encrypt writes.
          for (int i=0; i<encryptedSalt.length; i++){
        	  encryptedSalt[i]=buffer[index]; ++index;
          }
          this.setDigestTag( (((buffer[index]) & 0xFF) << 8) +
                     ((buffer[index+1]) & 0xFF) );
          index+=2;
          this.setSizeTag( ((buffer[index]) & 0xFF) );
           ++index;
          this.setKdfTag( (((buffer[index]) & 0xFF) << 8) +
                ((buffer[index+1]) & 0xFF) );
          index+=2;
          integerLength = (int) (((buffer[index]) & 0xFF) << 8) +
                ((buffer[index+1]) & 0xFF);
          index+=2;
          payload = new byte[integerLength];
          for (int i=0; i<payload.length; i++){
        	  payload[i] = buffer[index]; ++index;
          }
        } catch (IndexOutOfBoundsException eioob) {
          throw new KeyStoreException("Corrupt private key record (format).");
        }
      }
	  
	  public void setVersionTag(int versionTag1 )
    {
      this.versionTag = versionTag1;
    }
	  
	  public int getVersionTag()
    {
      return this.versionTag;
    }
	  
	  public void setAlgorithmTag(int algorithmTag1)
    {
      this.algorithmTag = algorithmTag1;
    }
	  
	  public int getAlgorithmTag()
    {
      return this.algorithmTag;
    }
	  
	  public void setSalt(byte[] salt1)
    {
      this.salt = salt1;
    }
	  
	  public byte[] getSalt()
    {
      return this.salt;
    }
	  
	  public void setKeyTag(int keyTag1)
    {
      this.keyTag = keyTag1;
    }
	  
	  public int getKeyTag()
    {
      return this.keyTag;
    }
	  
	  public void setCipherTag(int cipherTag1)
    {
      this.cipherTag = cipherTag1;
    }
	  
	  public int getCipherTag()
    {
      return this.cipherTag;
    }
	  
	  public void setEncryptedSalt(byte[] encryptedSalt1)
    {
      this.encryptedSalt = encryptedSalt1;
    }
	  
	  public byte[] getEncryptedSalt()
    {
      return this.encryptedSalt;
    }
	  
	  public void setDigestTag(int digestTag1)
    {
      this.digestTag = digestTag1;
    }
	  
	  public int getDigestTag()
    {
      return this.digestTag;
    }
	  
	  public void setSizeTag(int sizeTag1)
    {
      this.sizeTag = sizeTag1;
    }
	  
	  public int getSizeTag()
    {
      return this.sizeTag;
    }
	  
	  public void setKdfTag(int kdfTag1)
    {
      this.kdfTag = kdfTag1;
    }
	  
	  public int getKdfTag()
    {
      return this.kdfTag;
    }
	  
	  public void setPayload(byte[] payload1)
    {
      this.payload = payload1;
    }
	  
	  public byte[] getPayload()
    {
      return this.payload;
    }
	  
	  /**
	   * Each has method is true only when the parsed value equals its TAG constant exactly.
	   */
	  public boolean hasVersionTag()
    {
      return (this.getVersionTag() == TAG_A) ? true : false ;
    }
	  
	  public boolean hasAlgorithmTag()
    {
      return (this.getAlgorithmTag() == TAG_B) ? true : false;
    }
	  
	  public boolean saltMatchesOid()
    {
      // All 13 bytes must agree, so an OID element differing in length or content fails.
      return (Arrays.equals(this.getSalt(),ALGORITHM_OID)) ? true : false;
    }
	  
	  public boolean hasKeyTag()
    {
      return (this.getKeyTag() == TAG_C) ? true : false;
    }
	  
	  public boolean hasCipherTag()
    {
      return(this.getCipherTag() == TAG_D) ? true : false;
    }
	  
	  public boolean hasDigestTag()
    {
      return(this.getDigestTag() == TAG_E) ? true : false;
    }
	  
	  public boolean hasKdfTag()
    {
      return(this.getKdfTag() == TAG_F) ? true : false;
    } 
  
  /**
   * Decrypts the payload of this private key record.
   * @param   password Password for this record.
   * @return  The decrypted key bytes.
   * @throws  KeyStoreException if the decryption fails.
   */
  public byte[] decrypt(byte[] password) throws KeyStoreException {
    byte[] derivedKey = null;
    KeyDeriver kd = new KeyDeriver();
    try {
	    // Uses the stored salt copy and the same count of 1 that encrypt uses, on the same
	    // KeyDeriver instance as the decrypt call after it; a security exception from either call
	    // becomes KeyStoreException with the same message.
	    kd.deriveKey(encryptedSalt, password, 1);
	    derivedKey = kd.decrypt(payload);
    } catch (GeneralSecurityException exception){
      throw new KeyStoreException(exception.getMessage());	
   	}
      return derivedKey;
  }
  /**
   * Converts key blob to privateKey record for storage
   * in the database.
   * @param   keyBlob   DER-octet encoded private key.
   * @param   password  Password for private key.
   * @return  byte array complete with salt and encoded key cihper.
   * @throws  KeyStoreException if the encription fails.
   */
  public byte[] encrypt(byte[] keyBlob, byte[] password)
      throws KeyStoreException {
  
	  
	  KeyDeriver kd = new KeyDeriver();
    byte[] salt = null;
    byte[] encryptedKey1 = null;
    byte[] keyBlobOAEP = null;
    int index = 0;
    byte[] encryptedKey = null;
    byte[] blob = null;
    SecureRandom random;
    try
    {
      // If SHA1PRNG is not available, encrypt fails with KeyStoreException before any key work.
      random = SecureRandom.getInstance("SHA1PRNG");
    } catch (NoSuchAlgorithmException e) {
      throw new KeyStoreException("Error generating random salt - "+
                                  ""+e.getMessage());
    }
    byte[] salt1 = new byte[SALT_LENGTH];
    salt = salt1;
    // A fresh 8-byte salt on each call means two encryptions of the same blob and password give
    // different records.
    random.nextBytes(salt);

    try
    {
      // The local salt hides the field of the same name, so this method reads and writes no
      // instance fields.
      kd.deriveKey(salt,password,1);
      byte[] encryptedKey2 = kd.encrypt(keyBlob);
      encryptedKey = encryptedKey2;
    } catch (GeneralSecurityException exception) {
      throw new KeyStoreException(exception.getMessage());
    }

    // For a 1200-byte ciphertext the record is 3 + 8 + 39 + 1200 = 1250 bytes.
    byte[] blob1 = new byte[3+salt.length+PREFIX_LENGTH+encryptedKey.length];
    blob = blob1;
    // Write 03 08 01
    blob[0] = 3;
    // Byte 1 holds the salt length that both constructors read back when skipping the header.
    blob[1] = 8;
    blob[2] = 1;
    index+=3;
    // Write Salt
    System.arraycopy(salt,0,blob,index,salt.length);
    index+=salt.length;
    // Write embedded version number
    blob[index] = 0;
    // The zero byte just written is where the constructors' scan for a zero stops.
    ++index;
    // Write Tag A
    blob[index] = (byte) (TAG_A/256);
    blob[index+1] = (byte) (TAG_A%256);
    index+=2;
    // Write remaining length
    blob[index] = (byte) ((blob.length-(index)-2)/256);
    // Both bytes are computed with index 14, so the value is blob.length - 16, the count of bytes
    // after this field; a 1250-byte record stores 1234 as 04 D2.
    blob[index+1] = (byte) ((blob.length-(index)-2)%256);
    index+=2;
    // Write Tag B
    blob[index] = (byte) (TAG_B/256);
    blob[index+1] = (byte) (TAG_B%256);
    index+=2;
    // Write algorithm OID
    System.arraycopy(ALGORITHM_OID,0,blob,index,ALGORITHM_OID.length);
    index+=ALGORITHM_OID.length;
    // Write KeyTag
    blob[index] = (byte) (TAG_C/256);
    blob[index+1] = (byte) (TAG_C%256);
    index+=2;
    // Write Cipher Tag
    blob[index] = (byte) (TAG_D/256);
    blob[index+1] = (byte) (TAG_D%256);
    index+=2;
    // Write the salt again
    System.arraycopy(salt,0,blob,index,salt.length);
    index+=salt.length;
    // Write digest tag
    blob[index] = (byte) (TAG_E/256);
    blob[index+1] = (byte) (TAG_E%256);
    index+=2;
    blob[index] = (byte) 0x01; // tag length
    ++index;
    // TAG_F follows the single byte written above, which readers store as sizeTag.
    blob[index] = (byte) (TAG_F/256);
    blob[index+1] = (byte) (TAG_F%256);
    index+=2;
    // Write integer length
    blob[index] = (byte) (encryptedKey.length/256);
    // Two bytes hold the ciphertext length, so values up to 65535 fit; 1200 is written as 04 B0.
    blob[index+1] = (byte) (encryptedKey.length%256);
    index+=2;
    System.arraycopy(encryptedKey,0,blob,index,encryptedKey.length);
    index+=encryptedKey.length;
    return blob;
  }

  /**
   * Print a String of bytes in hex format.
   * @param   value   Buf of bytes
   */
  public static void printBytes(byte[] value) {
	  IWaterMark mark = watermark;
	  if (null == null){
	      new InvalidWaterMarkException("Invalid watermark for the class.");
	    }
    // Each byte prints as two hex digits and a space, with a line break after every 16; a null
    // array prints only the final newline.
    if (value != null) for (int i = 0; i< value.length; i++) {
        printByte(value[i]);
        System.out.print(" ");
        if ((i+1) % 16 == 0) System.out.println();
    }
    System.out.println();
  }

  /**
   * Print a byte in hex format.
   * @param   value  Byte to convert to hex format.
   */
  public static void printByte(byte value) {
	  IWaterMark mark = watermark;
	  if (null == null){
	      new InvalidWaterMarkException("Invalid watermark for the class.");
	    }
    // Rebuilds the unsigned value bit by bit, so byte -1 becomes 255 and prints FF; values below
    // 16 get a leading zero, so 10 prints 0A.
    int bitpos = 8;
    int fullbyte = 0x80;
    int bytenow = 0;
    for (int i=0; i<bitpos; i++) {
      if ((value & fullbyte) != 0) bytenow +=(fullbyte);
      fullbyte /= 2;
    }
    if (bytenow<16) System.out.print("0");
    System.out.print(Integer.toHexString(bytenow).toUpperCase());
  }

  /**
   * Print a String of bytes in character format.
   * @param   value   Buf of bytes
   */
  public static void printChars(byte[] value) {
	  IWaterMark mark = watermark;
	  if (null == null){
	      new InvalidWaterMarkException("Invalid watermark for the class.");
	    }
    for (int i = 0; i< value.length; i++) {
      // Each byte is widened with its sign, so bytes from 0x80 up print as chars U+FF80 to U+FFFF
      // rather than Latin-1 letters.
      System.out.print((char) value[i]);
    }
    System.out.println();
  }
  /*
   * Anchor -- its declaring class supplies className
   */
  static class Anchor {}
}
