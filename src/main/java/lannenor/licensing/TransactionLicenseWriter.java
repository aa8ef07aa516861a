package lannenor.licensing;

import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.IA5String;
import lannenor.asn.util.ASNDecodeException;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DerCodec;
import lannenor.licensing.license.CountersAndUids;
import lannenor.licensing.license.LicenseFile;
import lannenor.licensing.license.UidList;
import lannenor.licensing.model.NameValue;
import lannenor.licensing.model.CounterList;
import lannenor.licensing.model.LicenseVersion;
import lannenor.licensing.model.Uid;
import lannenor.licensing.util.CounterDetails;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;

/**
 * A <code>TransactionLicenseWriter</code> object fills an object of ASN.1 class {@link LicenseFile}<br/>
 * with values passed to it.
 */
public class TransactionLicenseWriter {
	private LicenseFile currentLicense;              //! Current license
	public LicenseFile result = null;            //! Stores the license object
	private LicenseVersion version;                     //! License version
	private CountersAndUids cntAndUidDetails;        //! Keeps the counter and UID details
	private UidList uids;          //! Keeps the UIDs in the license
	private CounterList counters;                       //! Keeps the counter
	private Uid uid;                                    //! Keeps the UID
	private int counterCount = 0;                       //! Keeps track of number of counters in the counter list
	private int counterCapacity = 0;                    //! Keeps track of the maximum number of counters
	private int uidCount = 0;                           //! Keeps track of number of uid in the uid list
	private int uidCapacity;                      //! Keeps the maximum number of uid in the uid list
	private byte[] encoded = null;                      //! Keeps the ASN.1 encoded bytes.

	/**
	 * Sets the Version of the license file
	 * @param value = 0 - Version value is set to 0
	 * value = 1 - Version value is set to 1 and so on.
	 * @return true on success, false otherwise
	 */
	public boolean setVersion(int value) throws ASNException  {
		version = new LicenseVersion();
		if (value == 0) {
			version.m_val = 0;
			return true;
		} else if (value == 1) {
			version.m_val = 1;
			return true;
		} else if (value == 2) {
			version.m_val = 2;
			return true;
		} else if (value == 3) {
			version.m_val = 3;
			return true;
		} else
			return false;
	}

	/**
	 * Returns the version of the license file
	 * @return -1 if the license version has not been initialed
	 * 0 if the license version is 0
	 * 1 if the license version is 1 and so on    */
	public int getVersion() throws ASNException {
		if (version == null)
			return -1;
		else
			return version.m_val;
	}

	/**
	 * Allocates the array of counters with the size passed in
	 * @param count Counter count
	 */
	public void allocateCounters(int count){
		if (counters != null)
			counters = null;
		counterCapacity = count;
		counters = new CounterList();
		counters.m_val = new NameValue[count];
	}

	/**
	  * Adds a simple counter to transaction license ASN.1 structure
	  * @param name name of the counter
	  * @param value value of the counter
	  * @return true if successful or false if storage has not been allocated
	  */
	public boolean addCounter(String name, int value) throws ASNException {
		try {
			if (counterCount >= counterCapacity) {
				return false;
			}
			NameValue csub = new NameValue();
			csub.m_name = new IA5String(name);
			csub.m_value = new ASNInteger(value);
			counters.m_val[counterCount] = csub;
			counterCount++;
			return true;
		} catch (ASNException e) {
			throw e;
		}
	}

	/** Allocates the array of UIDs with the size passed in.
	 * @param count Dynamic UID count
	 */
	public void allocateUids(int count) {
		if (uids != null) {
			uids = null;
		}
		uidCapacity = count;
		uidCount = 0;
		uids = new UidList();
		uids.m_val = new Uid[count];
	}

	/**
	  * Adds a UID to TransactionLicense ASN.1 structure
	  * @param uidValue The UID
	  * @return True if successful and false if storage has not been allocated
	  */
	public boolean addUid(int uidValue) throws ASNException {
		try {
			if (uidCount >= uidCapacity) {
				return false;
			}
			uids.m_val[uidCount] = new Uid();
			uids.m_val[uidCount].m_val = uidValue;
			uidCount++;
			return true;
		} catch (Exception e) {
			throw new ASNException(e.getMessage());
		}
	}

//	 generating file transaction and file hash
	/**
	  * Creates the license. It also creates the UIDs and counters structure,
	  * calculates file hash over the UIDs and counters,
	  * and sets the file hash into the file.
	  * @param version Version of the license
	  * @param algorithm Algorithm to be used for file hash
	  * @param fileName If not null and not empty, the encoded license is also
	  * written to a file with this name
	  * @return true if successful or false otherwise.
	  */
	public boolean createLicense(int version, String algorithm, String fileName) throws ASNException, Exception {
		try {
			currentLicense = new LicenseFile();
			this.setVersion(version);
			currentLicense.m_version = this.version;
			currentLicense.m_cntAndUidDetails = new CountersAndUids();
			if (uids == null) {
				return false;
			} else if (counters == null) {
				return false;
			}
			currentLicense.m_cntAndUidDetails.m_uids = uids;
			currentLicense.m_cntAndUidDetails.m_counters = counters;
			if (algorithm == null) {
				return false;
			}
			byte[] b = encodeValue(currentLicense.m_cntAndUidDetails);
			MessageDigest md = null;
			md = MessageDigest.getInstance(algorithm);
			md.update(b, 0, b.length);
			byte[] hashVal = md.digest();
			currentLicense.m_fileHash = new ASNBaseType(hashVal);
			encoded = encodeValue(currentLicense);
			if (fileName != null && fileName.compareTo("") != 0) {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(fileName);
					fos.write(encoded);
					fos.flush();
					fos.close();
				} catch (Exception ex) {
					System.out.println("fileio exp:" + ex.getMessage());
					throw ex;
				}
			}
			result = null;
			result = currentLicense;
			return true;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	  * Returns the encoded license.
	  * @return The encoded license
	  */
	public byte[] getEncoded() {
		return encoded;
	}

	/**
	  * Encodes the transactionLicense asn object
	  * @param value the object to be encoded
	  * @return The file in encoded format
	  */
	private byte[] encodeValue(ASNTypeConstants value) throws ASNException {
		byte[] result;
		try {
			DerCodec codec = new DerCodec();
			AsnNode asnout = AsnNode.fromObject(value);
			AsnNode.resetIndent();
			asnout.setCodec(codec);
			DataContainer bOut = new DataContainer();
			asnout.encode(bOut);
			bOut.close();
			result = bOut.toByteArray();
		} catch (Exception e) {
			throw new ASNException(e.getMessage());
		}
		return result;
	}

	public void loadLicense(byte[] licenseData) throws DataContainerException, ASNException, ASNDecodeException, ASNDecodeException {
		result = new LicenseFile();
		DataContainer bIn = new DataContainer(licenseData, licenseData.length);
		AsnNode asnin = AsnNode.decode(CodecRegistry.derCodec, bIn);
		asnin.decodeInto(result);
		currentLicense = result;
		version = currentLicense.m_version;
		uids = currentLicense.m_cntAndUidDetails.m_uids;
		counters = currentLicense.m_cntAndUidDetails.m_counters;
	}
	/**
	  * Checks to see if the specified UID is present in the transaction license
	  * @param uidValue The UID to check for
	  * @return True if the uid specified is present, false otherwise
	  */
	public boolean hasUid(int uidValue) throws ASNException {
		if(currentLicense != null &&
				currentLicense.m_cntAndUidDetails != null &&
				currentLicense.m_cntAndUidDetails.m_uids != null &&
				currentLicense.m_cntAndUidDetails.m_uids.m_val != null){
			for (int i = 0; i < currentLicense.m_cntAndUidDetails.m_uids.m_val.length; i++) {
				if (currentLicense.m_cntAndUidDetails.m_uids.m_val[i].m_val == uidValue) {
					return true;
				}
			}
			return false;
		}else{
			throw new ASNException("Transaction license asn object is not initialed");
		}
	}

	/**set the counter with the name and value
	* @param name String for the name of counter
	* @param value int for the value of counter
	* @return True if the counter specified is found, false otherwise
	*/
	public boolean setCounter(String name, int value) throws ASNException {
		if(currentLicense != null &&
				currentLicense.m_cntAndUidDetails != null &&
				currentLicense.m_cntAndUidDetails.m_counters != null &&
				currentLicense.m_cntAndUidDetails.m_counters.m_val != null){
			for (int i = 0; i < currentLicense.m_cntAndUidDetails.m_counters.m_val.length; i++) {
				//found, then set the counter and return true(success)
				IA5String n = currentLicense.m_cntAndUidDetails.m_counters.m_val[i].m_name;
				String sName = n.getString();
				if (sName.compareTo(name) == 0) {
					currentLicense.m_cntAndUidDetails.m_counters.m_val[i].
							m_value.m_val = value;
					return true;
				}
			}
			return false;
		}else{
			throw new ASNException("Transaction license asn object is not initialed");
		}
	}

	/**increment the counter with the name and increment(can be negative)
	* @param name String for the name of counter
	* @param increment int the value for increment
	* @return True if the counter specified is found and incremented, false otherwise
	*/
	public boolean incrementCounter(String name, int increment) throws ASNException {
		if(currentLicense != null && currentLicense.m_cntAndUidDetails != null &&
				currentLicense.m_cntAndUidDetails.m_counters != null &&
				currentLicense.m_cntAndUidDetails.m_counters.m_val != null){
			for (int i = 0; i < currentLicense.m_cntAndUidDetails.m_counters.m_val.length; i++) {
				//found, then increase the counter and return true(success)
				IA5String n = currentLicense.m_cntAndUidDetails.m_counters.m_val[i].m_name;
				String sName = n.getString();
				ASNInteger v = currentLicense.m_cntAndUidDetails.m_counters.m_val[i].m_value;
				int iValue = v.m_val;
				//a counter with value -2 is never incremented
				if (sName.compareTo(name) == 0 && iValue != -2) {
					currentLicense.m_cntAndUidDetails.m_counters.m_val[i].
							m_value.m_val = iValue + increment;
					return true;
				}
			}
			return false;
		}else{
			throw new ASNException("Transaction license asn object is not initialed");
		}
	}

	/**
	 * get all counters detailed info
	 * @return the details of all counters
	 * @throws ASNException if there is no counter or the license is not initialed
	 */
	public CounterDetails[] getCounters() throws ASNException {
		if(currentLicense != null &&
				currentLicense.m_cntAndUidDetails != null &&
				currentLicense.m_cntAndUidDetails.m_counters != null &&
				currentLicense.m_cntAndUidDetails.m_counters.m_val != null){
			int i;
			int l = currentLicense.m_cntAndUidDetails.m_counters.m_val.length;
			if (l > 0) {
				CounterDetails[] details = new CounterDetails[l];
				NameValue entry;
				IA5String sName;
				ASNInteger ivalue;
				for (i = 0; i < l; i++) {
					entry = currentLicense.m_cntAndUidDetails.m_counters.m_val[i];
					sName = entry.m_name;
					ivalue = entry.m_value;
					details[i] = new CounterDetails();
					details[i].strName = sName.getString();
					details[i].iValue = ivalue.m_val;
				}
				return details;
			} else {
				throw new ASNException("No counter present");
			}
		}else{
			throw new ASNException("Transaction license update asn object is not initialed");
		}
	}

	/**verify the hash of the counter and UID details
	  * @param algorithm the hash algorithm to verify the hash value
	  * @return true if verified, false otherwise
	  */
	public boolean verifyHash(String algorithm) throws ASNException{
		if(currentLicense == null ||
				currentLicense.m_fileHash == null ||
				currentLicense.m_cntAndUidDetails == null   ){
			throw new ASNException("Transaction license asn object is not initialed");
		}
		try{
			if (algorithm == null) {
				throw new ASNException("Algorithm not specified");
			}
			byte[] b = this.encodeValue(currentLicense.m_cntAndUidDetails);
			MessageDigest md = null;
			md = MessageDigest.getInstance(algorithm);
			md.update(b, 0, b.length);
			byte[] txFile = currentLicense.m_fileHash.getBytes2();
			String v1 = new String(md.digest());
			String v2 = new String(txFile);
			if (v2.compareTo(v1)==0) return true;
			else return false;
		}catch(NoSuchAlgorithmException e){
		throw new ASNException("No such algorithm");
		}
	}

	/**
	 * Grows the counter list by one slot, keeping the existing counters
	 * @return false if the counter list has not been allocated
	 */
	private boolean growCounters() {
		if (counters != null) {
			counterCapacity = counters.m_val.length;
			counterCapacity++;
			counterCount = 0;
			CounterList tmpcounters = new CounterList();
			tmpcounters.m_val = new NameValue[counterCapacity];
			int i;
			for (i = 0; i < counterCapacity - 1; i++) {
				tmpcounters.m_val[i] = counters.m_val[i];
				counterCount++;
			}
			counters = null;
			counters = tmpcounters;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Grows the uid list by one slot, keeping the existing uids
	 * @return false if the uid list has not been allocated
	 */
	private boolean growUids() {
		if (uids != null) {
			uidCapacity = uids.m_val.length;
			uidCapacity++;
			uidCount = 0;
			UidList tmpUids = new UidList();
			tmpUids.m_val = new Uid[uidCapacity];
			int i;
			for (i = 0; i < uidCapacity - 1; i++) {
				tmpUids.m_val[i] = uids.m_val[i];
				uidCount++;
			}
			uids = null;
			uids = tmpUids;
			return true;
		} else {
			return false;
		}
	}

	/**
	  * append a uid to transaction license ASN.1 structure
	  * @param uidValue the UID
	  * @return true if successful, false if storage is not allocated
	  */
	public boolean appendUid(int uidValue) throws ASNException{
		//incase store has not been allocated
		if (this.growUids()!=true) return false;
		return this.addUid(uidValue);
	}

	public boolean appendCounter(String name,int value) throws ASNException{
		//incase store has not been allocated
		if (this.growCounters()!=true) return false;
		return this.addCounter(name,value);
	}
}
