/*
 * Builds a DER-encoded license record and reads one back. Setters fill a RenewalDetails section
 * with a flag, an integer limit, a product name and a fixed-size counter array. writeLicense
 * attaches the counters, digests the encoded section with a named MessageDigest algorithm, stores
 * that digest and the section in a LicenseHeader, and encodes the whole header, optionally to a
 * file. loadLicense decodes such a header from bytes or a file and rebinds the shared fields,
 * after which the getters and verifyHash read from it.
 */
package lannenor.licensing;

import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.IA5String;
import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.util.ASNDecodeException;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DERCodec;
import lannenor.licensing.model.CounterList;
import lannenor.licensing.model.LicenseHeader;
import lannenor.licensing.model.LicenseVersion;
import lannenor.licensing.model.NameValue;
import lannenor.licensing.model.RenewalDetails;
import lannenor.licensing.model.Uid;
import lannenor.licensing.util.CounterDetails;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;
import lannenor.util.ManagedFileException;

public class LicenseBuilder {
  private LicenseVersion version;
  private CounterList counterList;
  private NameValue counterEntry;
  private Uid countValue;
  private RenewalDetails clientInfo;
  private LicenseHeader license;
  /**
   * Next free slot in counterList.m_val; addCounter stores there and advances it until it reaches
   * maxCounters.
   */
  private int counterIndex = 0 ;
  private int maxCounters = 0;
  
  /**
   * Result of the last successful writeLicense; stays null until then and is returned by
   * getEncodedLicense.
   */
  private byte[] encodedBytes=null;
  private LicenseHeader loadedRecord=null;
  public LicenseBuilder() throws ASNException {
    version=null;
    counterList=null;
    // initCounters also sets maxCounters, and clientInfo is created afterwards, so every setter
    // takes effect straight after construction.
    this.initCounters(6);  // by default reserve for 6 objects
    counterIndex = 0;
    maxCounters=6;
    counterEntry=null;
    clientInfo=null;
    clientInfo=new RenewalDetails();
    license=null;
  }

  public void setFlag(boolean flag) {
    // Does nothing if clientInfo is null, which happens when loadLicense met a header without a
    // renewal section.
    if (clientInfo!=null)
      clientInfo.m_changeServeType=new ASNBoolean(flag);
  }
  public void setLimit(int val) {
    if (clientInfo!=null){
      // A fresh Uid is made on each call, so the last value set wins.
      clientInfo.m_uid=new Uid();
      clientInfo.m_uid.m_val=val;
    }
  }
  public void setProductName(String name) throws ASNException {
    try {
      if (clientInfo!=null)
        clientInfo.m_serverSerialLicNumber=new IA5String(name);
    } catch (ASNException e) {
      throw e;
    }
  }
  /**
   * Replaces the counter array with an empty one of maxCount slots; slots never filled by
   * addCounter stay null but remain in the array. main calls it before any addCounter.
   */
  public void initCounters(int maxCount) {
    if (counterList!=null) {
      counterList=null;
    }
    maxCounters =maxCount;
    counterList=new CounterList();
    counterList.m_val =new NameValue[maxCount];
    
  }
  public boolean addCounter(String name, int value) throws ASNException {
    
    try {
      // Example: after initCounters(4), the first four calls fill slots 0 to 3 and return true; a
      // fifth returns false and changes nothing.
      if (counterIndex<maxCounters) {
        counterEntry =new NameValue();
        counterEntry .m_name =new IA5String(name);
        counterEntry .m_value =new ASNInteger(value);
        counterList.m_val[counterIndex] =counterEntry;
        counterIndex ++;
        return true;
      } else {
        return false;
      }
    } catch (ASNException e) {
      throw e;
    }
  }
  
  public boolean writeLicense(int version,String hashAlgo, boolean writeFile, String filePath)throws ASNException, Exception {
     license=new LicenseHeader();
     // Only versions 0 to 3 are accepted; any other value returns false before anything is
     // encoded.
     if (!setVersion(version))
       return false;
     license.m_version=this.version;
    if (counterList == null)
      return false;
    // Counters are attached before hashing so the digest covers them.
    clientInfo.m_listOfCounters = counterList;    
    if (hashAlgo==null)
      return false;
    // compute the hash for the renewal section
    byte[] renewal =encodeLicense(clientInfo);
    FileOutputStream fos=null;
    // Throws NoSuchAlgorithmException for an algorithm name the platform does not provide, after
    // license and version have already been replaced.
    MessageDigest md=MessageDigest.getInstance(hashAlgo);
    md.update(renewal,0,renewal.length);
    byte[] signedBlob=md.digest();
    license.m_fileHash=new ASNBaseType(signedBlob);
    
    license.m_counterAndRenewalDetails = clientInfo;
    // Encode license data with hash
    encodedBytes=encodeLicense(license);
    if (writeFile) {
      try {
        // Writes the full encoded bytes, replacing any existing file at filePath; a failure is
        // printed to standard output and rethrown.
        fos = new FileOutputStream(filePath);
        fos.write(encodedBytes);
        fos.flush();
        fos.close();
      } catch (Exception e) {
        System.out.println("fileio exp:"+e.getMessage());
        throw e;
      }
    }
    return true;
  }
  public byte[] getEncodedLicense() {
    return encodedBytes;
  }
  private byte[] encodeLicense(ASNTypeConstants license) throws ASNException{
    DataContainer dc = null;
    DERCodec ae = null;
    AsnNode ec = null;
    try {
      ae = new DERCodec();
      ec = AsnNode.fromObject(license);
      // The static indent reset runs before every encode, both for the renewal section and for the
      // full header.
      AsnNode.resetIndent();
      ec.setCodec(ae);
      dc = new DataContainer();
      ec.encode(dc);
      dc.close();
      byte[] arr=dc.toByteArray();
      return arr;
    } catch (Exception ex) {
        // Any failure from the codec or the container is rethrown as ASNException carrying only
        // the message.
        throw new ASNException(ex.getMessage());
    }
  }
  private boolean setVersion(int ver){
    // A new LicenseVersion replaces the field even when ver is rejected.
    version=new LicenseVersion();
    if (ver==0) { 
      version.m_val=0; 
      return true;
    }
    if (ver ==1) { version.m_val=1; return true;}
    if (ver ==2) { version.m_val=2; return true;}
    if (ver ==3) { version.m_val=3; return true;}
    return false;
  }
  public void loadLicense(boolean fromMemory, byte[] licenseBlob, String filePath) throws DataContainerException, ASNException, ASNDecodeException, ManagedFileException {
    if (fromMemory) {
      loadedRecord=new LicenseHeader();
      // Decodes the whole blob; a null licenseBlob fails on its length before decoding.
      lannenor.util.DataContainer dc = new lannenor.util.DataContainer(licenseBlob,licenseBlob.length);
      AsnNode.decode(CodecRegistry.derCodec,dc).decodeInto(loadedRecord);
    } else {
      loadedRecord=new LicenseHeader();
      lannenor.util.ManagedFile mf = null;
      // Reads the encoded header from filePath through ManagedFile instead of a byte array.
      mf = new lannenor.util.ManagedFile(filePath, false);
      lannenor.util.DataContainer dc = new lannenor.util.DataContainer(mf);
      AsnNode.decode(CodecRegistry.derCodec, dc).decodeInto(loadedRecord);
    }
    // Decoded data replaces the shared fields, so later getters, verifyHash and a further
    // writeLicense all work on the loaded record. A header without a renewal section throws
    // NullPointerException when its counter list is read.
    this.license=loadedRecord;
    this.version=license.m_version;
    
    this.clientInfo=license.m_counterAndRenewalDetails ;
    this.counterList=this.clientInfo.m_listOfCounters ;
     
    
  }
  public CounterDetails[] getCounterDetails() throws ASNException {
    // Works after either writeLicense or loadLicense; each slot of the counter array becomes one
    // CounterDetails with the name string and integer value, in slot order.
    if ((this.license !=null) && (this.license.m_counterAndRenewalDetails !=null) && (this.license.m_counterAndRenewalDetails.m_listOfCounters!=null) && (this.license.m_counterAndRenewalDetails.m_listOfCounters.m_val!=null))  {
      int currArraySize=  this.license.m_counterAndRenewalDetails.m_listOfCounters.m_val.length;
      // An empty array is an error, not an empty result.
      if (currArraySize<=0) 
        throw new ASNException("No counter present");
      CounterDetails[] result = new CounterDetails[currArraySize];
      for (int m = 0;m<currArraySize;m++) {
        NameValue nv = this.license.m_counterAndRenewalDetails.m_listOfCounters.m_val[m];
        IA5String type=nv.m_name;
        ASNInteger val=nv.m_value;
        result[m]=new CounterDetails();
        result[m].strName =type.getString();
        result[m].iValue =val.m_val;
      }
      return result;
    } else {
      throw new ASNException("Transaction license update asn object is not initialed");
    }
  }
  public int getVersion() throws ASNException {
    if ((this.license !=null) && (this.license .m_counterAndRenewalDetails !=null) && (this.license .m_counterAndRenewalDetails .m_changeServeType !=null)){
      return this.license.m_version.m_val;
    } else {
      throw new ASNException("Transaction license update asn object is not initialed");
       
    }
  }
  public boolean getFlag() throws ASNException {
    if ((this.license !=null) && (this.license .m_counterAndRenewalDetails !=null) && (this.license .m_counterAndRenewalDetails .m_changeServeType !=null)){
      return this.license.m_counterAndRenewalDetails .m_changeServeType.m_val;
    } else {
      throw new ASNException("Transaction license update asn object is not initialed");
       
    }
  }
  public String getProductName() throws ASNException {
    if ((this.license !=null) && (this.license .m_counterAndRenewalDetails !=null) && (this.license .m_counterAndRenewalDetails .m_serverSerialLicNumber !=null)){
      // The product name's bytes are turned into a String with the platform default charset.
      byte[] ret=this.license.m_counterAndRenewalDetails .m_serverSerialLicNumber.getBytes2();
      return new String(ret);
    } else {
      throw new ASNException("Transaction license update asn object is not initialed");
       
    }
  }
  public int getCount() throws ASNException {
    if ((this.license !=null) && (this.license .m_counterAndRenewalDetails !=null) && (this.license .m_counterAndRenewalDetails .m_uid !=null)){
      // Returns the integer stored by setLimit or decoded from the file; main stores seconds since
      // the epoch there.
      return this.license.m_counterAndRenewalDetails .m_uid.m_val;
    } else {
      throw new ASNException("Transaction license update asn object is not initialed");
       
    }
  }
  public boolean verifyHash(String algo) throws ASNException {
    try {
      if ((this.license !=null) && (this.license .m_fileHash !=null) && (this.license .m_counterAndRenewalDetails !=null)){
        // compute the hash for the renewal section and compare it with the
        // stored one
        if (algo==null)
          throw new ASNException("Algorithm not specified");
        // Re-encodes the renewal section and digests it exactly as writeLicense did, so the
        // comparison reflects the section's current contents.
        byte[] renewal =encodeLicense(this.license.m_counterAndRenewalDetails);
        MessageDigest md=MessageDigest.getInstance(algo);
        md.update(renewal,0,renewal.length);
        byte[] signedBlob=md.digest();
        byte[] ret1=this.license .m_fileHash.getBytes2();
        // Both digests are turned into Strings with the default charset and compared; equal
        // strings return true.
        String newhash=new String(signedBlob);
        String oldhash=new String(ret1);
        if (oldhash.compareTo(newhash)!=0)
          return false;
        return true;
      } else {
        throw new ASNException("Transaction license update asn object is not initialed");
      }
    } catch (NoSuchAlgorithmException e) {
      // An unknown algorithm name surfaces as ASNException rather than NoSuchAlgorithmException.
      throw new ASNException("No such algorithm");
    }
  }
  public static void main(String[] args) {
    try {
      LicenseBuilder lu=new LicenseBuilder();
      lu.setFlag(false);
      // Seconds since the epoch, cast to int, used as the limit that getCount later returns.
      int intSecs=(int)(new Date().getTime()/1000);
      lu.setLimit(intSecs);
      // Shrinks the counter array to four slots before the four addCounter calls, so each returns
      // true and no slot stays null.
      lu.initCounters(4);
      lu.setProductName("84-463-000-50" + "," + "122-546-cf");
      boolean status=lu.addCounter("HTML",-1);
      System.out.println("the result 3 "+status);
      status=lu.addCounter("PDF",-1);
      System.out.println("the result 3 "+status);
      status=lu.addCounter("TOTAL",-1);
      System.out.println("the result 2 "+status);
      status=lu.addCounter("CLIENT_LICENSES",-2);
      System.out.println("the result 1 "+status);
      // Writes version 0 with a SHA-1 digest of the renewal section to a file.
      lu.writeLicense(0,"sha1",true,"c:\\renew.bin");
    } catch (Exception e) {
      System.out.println("exception is "+e.getMessage());
    }
  }

}
