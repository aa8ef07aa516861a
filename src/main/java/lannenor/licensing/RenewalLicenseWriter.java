package lannenor.licensing;

import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.IA5String;
import lannenor.asn.util.ASNDecodeException;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DerCodec;
import lannenor.licensing.model.NameValue;
import lannenor.licensing.model.CounterList;
import lannenor.licensing.model.LicenseHeader;
import lannenor.licensing.model.LicenseVersion;
import lannenor.licensing.model.RenewalDetails;
import lannenor.licensing.model.Uid;
import lannenor.licensing.util.CounterDetails;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;
import lannenor.util.ManagedFile;
import lannenor.util.ManagedFileException;

public class RenewalLicenseWriter {

	private LicenseVersion version; //! License version
	private CounterList counters; //! Keeps the counters
	private NameValue csub; //! Keeps the counter
	private Uid uid; //! Keeps the UID
	private RenewalDetails renewalDetails; //! Renewal Object
	private LicenseHeader license; //! License file
	private int counterCount = 0; //! Number of counters added
	private int counterCapacity = 0; //! Maximum number of counters
	private byte[] encoded = null; //! Encoded Bytes
	private LicenseHeader decoded = null; //! Decoded license file

	public RenewalLicenseWriter() throws ASNException {
		this.version = null;
		this.counters = null;
		this.allocateCounters(6);
		counterCount = 0;
		counterCapacity = 6;
		this.csub = null;
		this.renewalDetails = null;
		this.renewalDetails = new RenewalDetails();
		this.license = null;
	}

	public void setChangeServeType(boolean isChangeServer) {
		if (this.renewalDetails != null) {
			this.renewalDetails.m_changeServeType = new ASNBoolean(isChangeServer);
		}
	}

	public void setUid(int uid) {
		if (this.renewalDetails != null) {
			this.renewalDetails.m_uid = new Uid();
			this.renewalDetails.m_uid.m_val = uid;
		}
	}

	public void setServerSerialLicNumber(String serverSerialLicNumber) throws ASNException {
		try {
			if (this.renewalDetails != null) {
				this.renewalDetails.m_serverSerialLicNumber = new IA5String(serverSerialLicNumber);
			}
		} catch (ASNException e) {
			throw e;
		}
	}

	/**
	 * Allocates the array of counters with the size passed in
	 *
	 * @param count
	 *            Counter count
	 */
	public void allocateCounters(int count) {
		if (this.counters != null) {
			this.counters = null;
		}
		counterCapacity = count;
		this.counters = new CounterList();
		this.counters.m_val = new NameValue[count];
	}

	/**
	 * Adds a simple counter to the counter list
	 *
	 * @param name
	 *            Name of the counter
	 * @param value
	 *            Value of the counter
	 * @return true if successful, false otherwise
	 * @throws ASNException
	 */
	public boolean addCounter(String name, int value) throws ASNException {
		try {
			if (counterCount >= counterCapacity) {
				return false;
			}
			csub = new NameValue();
			csub.m_name = new IA5String(name);
			csub.m_value = new ASNInteger(value);
			counters.m_val[counterCount] = csub;
			counterCount++;
			return true;
		} catch (ASNException e) {
			throw e;
		}
	}

	/**
	 * Creates the renewal. It also creates the versions and counters structure,
	 * calculates file hash over the renewal details, and sets the file hash into
	 * the file.
	 *
	 * @param version
	 *            0 - License version 0
	 * @param algorithm
	 *            Hash algorithm
	 * @param createFile
	 * 			  true to create a file, else false
	 * @param fileName
	 *            File name, if <code>createFile</code> parameter is true
	 * @return true if successful
	 * @throws Exception
	 */
	public boolean createRenewal(int version, String algorithm, boolean createFile, String fileName)
		throws ASNException, Exception {
		this.license = new LicenseHeader();
		//write version
		if (this.setVersion(version) != true) {
			return false;
		}
		this.license.m_version = this.version;
		//write counters
		if (this.counters == null)
			return false;
		this.renewalDetails.m_listOfCounters = counters;
		// calculate the hash on the counter structures
		if (algorithm == null) {
			return false;
		}
		byte[] b = this.encode(this.renewalDetails);
		MessageDigest md = null;
		md = MessageDigest.getInstance(algorithm);
		md.update(b, 0, b.length);
		byte[] hashVal = md.digest();
		this.license.m_fileHash = new ASNBaseType(hashVal);
		//write file hash
		//write file
		this.license.m_counterAndRenewalDetails = this.renewalDetails;
		this.encoded = this.encode(this.license);
		if (createFile) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(fileName);
				fos.write(this.encoded);
				fos.flush();
				fos.close();
			} catch (Exception ex) {
				System.out.println("fileio exp:" + ex.getMessage());
				throw ex;
			}
		}
		return true;
	}

	/**
	 * Returns the encoded renewal license.
	 *
	 * @return The encoded renewal license.
	 */
	public byte[] getEncoded() {
		return encoded;
	}

	/**
	 * Encodes an asn object
	 *
	 * @param value
	 *            the object to be encoded
	 * @throws ASNException
	 * @return The file in encoded format
	 */
	private byte[] encode(ASNTypeConstants value) throws ASNException {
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

	private boolean setVersion(int value) {
		this.version = new LicenseVersion();
		if (value == 0) {
			this.version.m_val = 0;
			return true;
		} else if (value == 1) {
			this.version.m_val = 1;
			return true;
		} else if (value == 2) {
			this.version.m_val = 2;
			return true;
		} else if (value == 3) {
			this.version.m_val = 3;
			return true;
		} else
			return false;
	}

	/**
	 * Loads the renewal details
	 *
	 * @param readFromBytes
	 *            <code>false</code> = From File, <code>true</code> = From
	 *            Bytes
	 * @param content
	 *            The bytes of the file, used if readFromBytes is true
	 * @param file
	 *            The file name, used if readFromBytes is false
	 */
	public void loadRenewal(boolean readFromBytes, byte[] content, String file)
		throws DataContainerException, ASNException, ASNDecodeException,
		ManagedFileException {
		LicenseHeader file2;
		if (readFromBytes) {
			decoded = new LicenseHeader();
			DataContainer bIn = new DataContainer(content, content.length);
			AsnNode asnin = AsnNode.decode(CodecRegistry.derCodec, bIn);
			asnin.decodeInto(decoded);
			file2 = decoded;
		} else {
			decoded = new LicenseHeader();
			ManagedFile fc = new ManagedFile(file, false);
			DataContainer bIn = new DataContainer(fc);
			AsnNode asnin = AsnNode.decode(CodecRegistry.derCodec, bIn);
			asnin.decodeInto(decoded);
			file2 = decoded;
		}
		license = file2;
		version = license.m_version;
		renewalDetails = license.m_counterAndRenewalDetails;
		counters = renewalDetails.m_listOfCounters;
	}

	/**
	 * get all counters detailed info
	 *
	 * @return the details of all counters
	 * @throws ASNException if there is no counter or the license is not initialed
	 */
	public CounterDetails[] getCounters() throws ASNException {
		if (this.license == null || this.license.
				m_counterAndRenewalDetails == null ||
				this.license.m_counterAndRenewalDetails.m_listOfCounters == null ||
				this.license.m_counterAndRenewalDetails.m_listOfCounters.m_val == null) {
			throw new ASNException(
					"Transaction license update asn object is not initialed");
		}
		int l = this.license.m_counterAndRenewalDetails.m_listOfCounters.m_val.length;
		if (l > 0) {
			CounterDetails[] details = new CounterDetails[l];
			NameValue entry;
			IA5String sName;
			ASNInteger ivalue;
			for (int i = 0; i < l; i++) {
				entry = this.license.m_counterAndRenewalDetails.m_listOfCounters.
						m_val[i];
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
	}

	/**
	 * get renewal detail's version
	 */
	public int getVersion() throws ASNException {
		if(this.license == null ||
				this.license.m_counterAndRenewalDetails == null ||
				this.license.m_counterAndRenewalDetails.m_changeServeType == null ){
			throw new ASNException("Transaction license update asn object is not initialed");
		}
			return this.license.m_version.m_val;
	}

	/**
	 * get renewal detail's m_changeServeType
	 */
	public boolean getChangeServeType() throws ASNException {
		if(this.license == null ||
				this.license.m_counterAndRenewalDetails == null ||
				this.license.m_counterAndRenewalDetails.m_changeServeType == null ){
			throw new ASNException("Transaction license update asn object is not initialed");
		}
			return this.license.m_counterAndRenewalDetails.m_changeServeType.m_val;
	}

	/**
	 * get renewal detail's m_serverSerialLicNumber
	 */
	public String getServerSerialLicNumber() throws ASNException {
		if(this.license == null ||
				this.license.m_counterAndRenewalDetails == null ||
				this.license.m_counterAndRenewalDetails.m_serverSerialLicNumber == null ){
			throw new ASNException("Transaction license update asn object is not initialed");
		}
			byte[] b = this.license.m_counterAndRenewalDetails.m_serverSerialLicNumber.
					getBytes2();
			return new String(b);
	}

	/**
	 * get renewal detail's m_uid
	 */
	public int getUid() throws ASNException {
		if(this.license == null ||
				this.license.m_counterAndRenewalDetails == null ||
				this.license.m_counterAndRenewalDetails.m_uid == null ){
			throw new ASNException("Transaction license update asn object is not initialed");
		}
			return this.license.m_counterAndRenewalDetails.m_uid.m_val;
	}


	/**verify the hash of the renewal details
	 * @param algorithm the hash algorithm to verify the hash value
	 * @return true if verified, false otherwise
	 */
	public boolean verifyHash(String algorithm) throws ASNException{
		if(this.license==null ||
				this.license.m_fileHash==null ||
				this.license.m_counterAndRenewalDetails==null   ){
			throw new ASNException("Transaction license update asn object is not initialed");
		}
		try{
			if (algorithm == null) {
				throw new ASNException("Algorithm not specified");
			}
			byte[] b = this.encode(this.license.m_counterAndRenewalDetails);
			MessageDigest md = null;
			md = MessageDigest.getInstance(algorithm);
			md.update(b, 0, b.length);
			byte[] txFile = this.license.m_fileHash.getBytes2();
			String v1 = new String(md.digest());
			String v2 = new String(txFile);
			if (v2.compareTo(v1)==0) return true;
			else return false;
		}catch(NoSuchAlgorithmException e){
		throw new ASNException("No such algorithm");
		}
	}


	public static void writeSampleRenewal(String[] args) {
		try {
			RenewalLicenseWriter c = new RenewalLicenseWriter();
			c.setChangeServeType(false);
			c.setUid((int) (new Date().getTime() / 1000));
			c.allocateCounters(4);
			c.setServerSerialLicNumber("00-000-000-00,000-000-00");
			System.out.println("the result 3 " +
							   c.addCounter("HTML", -1));
			System.out.println("the result 3 " +
							   c.addCounter("PDF", -1));
			System.out.println("the result 2 " +
							   c.addCounter("TOTAL", -1));
			System.out.println("the result 1 " +
							   c.addCounter("CLIENT_LICENSES", -2));
			c.createRenewal(0, "sha1", true, "c:\\renew.bin");
		}
		catch (Exception e) {
			System.out.println("exception is " + e.getMessage());
		}
	}
}
