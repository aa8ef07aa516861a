/*
 * Creates, reads and rewrites binary license files that hold named counters (HTML, PDF, TOTAL,
 * CLIENT_LICENSES) and a list of integer uids. Each public operation builds a fresh
 * TransactionLicenseWriter into the shared licenseFile field. The file-based methods follow the
 * same path: check the path, read the whole file into a byte array, load it, optionally verify its
 * hash with hashAlgorithm, then read or change counters. When counters change, the method writes
 * the file back with createLicense. A counter value of -2 means unlimited, and drawing on HTML or
 * PDF also draws on TOTAL. updateCounters merges an update file read through LicenseBuilder and
 * records its count as a uid so the same update is refused a second time.
 */
package lannenor.licensing;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import lannenor.asn.util.ASNException;
import lannenor.licensing.exception.BadInputException;
import lannenor.licensing.exception.ConfigReadException;
import lannenor.licensing.exception.CounterUpdationException;
import lannenor.licensing.exception.DuplicateTLPException;
import lannenor.licensing.exception.KeyUpdationException;
import lannenor.licensing.exception.LicenseCreationException;
import lannenor.licensing.exception.LicenseFileCorruptedException;
import lannenor.licensing.util.CounterDetails;
import lannenor.licensing.util.RandomGenerator;

public class TellusLicenseFile {

	/**
	 * Replaced by every public operation, so it only ever holds the license most recently created
	 * or loaded; overlapping calls on one instance would overwrite each other's state.
	 */
	private TransactionLicenseWriter licenseFile;
	/**
	 * Source of the single uid stored in new licenses and of the random file name used when no
	 * output name is set.
	 */
	private RandomGenerator random = null;
	/**
	 * Passed both to createLicense when writing and to verifyHash when reading, so a file is
	 * checked with whatever algorithm this instance is currently set to, "sha1" unless changed.
	 */
	private String hashAlgorithm = null;
	/**
	 * Null means createServerLicenseFile picks a random name; once set it cannot return to null,
	 * because the setter rejects null.
	 */
	private String outputFileName = null;

	/**
	 * Length of the fixed counter array built by FillCounterDumpyDetails and by
	 * TellusLicenseFileUpdate.FillCounters.
	 */
	public final static int TOTAL_COUNTERS = 4;

	public TellusLicenseFile() {
		random = new RandomGenerator();
		hashAlgorithm = "sha1";
	}

	/**
	 * Only null is rejected; any other string is stored unchecked and takes effect on the next
	 * create or verify call.
	 */
	public void setHashAlgorithm(String algo) throws BadInputException {
		if (algo != null)
			hashAlgorithm = new String(algo);
		else
			throw new BadInputException("The hash algorithm specifies is passes as null.");
	}

	/**
	 * Rejects both null and the empty string; the stored name is later appended to the folder
	 * passed to createServerLicenseFile.
	 */
	public void setOutputFileName(String outputFileName) throws BadInputException {
		if (outputFileName != null && outputFileName.compareTo("") != 0) {
			this.outputFileName = new String(outputFileName);
		} else
			throw new BadInputException("The file name is null.");
	}

	/**
	 * Must run before any addCounter call, since the writer reserves room for exactly
	 * pCounterCount counters; the version starts at 1.
	 */
	private void initLicense(int pCounterCount) throws ASNException {
		licenseFile = new TransactionLicenseWriter();
		licenseFile.allocateCounters(pCounterCount);
		licenseFile.setVersion(1);
	}

	/*
	 * This function is used only to create the license files for customers
	 * based on their requirement.
	 * 
	 * It takes the counter details encapsulated in the array of CounterDetails
	 * objects and a folder name as the inputs. It populates the ASN structure
	 * with the array and use another function to encode the information into a
	 * binary file in java.
	 * 
	 * The function returns the encoded file name.
	 */
	public String createServerLicenseFile(CounterDetails pCounters[], String strFolderName)
			throws LicenseCreationException {
		// Every failure in this block, including the two validation exceptions thrown just below,
		// is rewrapped as a LicenseCreationException that keeps only the message.
		try {
			if (pCounters == null)
				throw new LicenseCreationException("Empty counter list.");
			if (strFolderName == null || strFolderName.compareTo("") == 0)
				throw new LicenseCreationException("Empty Folder name.");

			// The allocated counter count equals the array length, so every element of pCounters
			// is added, in array order.
			initLicense(pCounters.length);
			for (int i = 0; i < pCounters.length; i++)
				licenseFile.addCounter(pCounters[i].strName, pCounters[i].iValue);

			// A new license carries one uid, drawn by randomInt(0, 199999); updateCounters later
			// appends the ids of applied update files to this list.
			licenseFile.allocateUids(1);
			licenseFile.addUid(random.randomInt(0, 199999));

			String strFileName = null;
			// A file separator is always inserted between folder and name: on Unix, folder "out"
			// with outputFileName "tt.lic" gives "out/tt.lic"; without an output name the file
			// gets a random name from randomString(5, 10) followed by ".lic".
			if (outputFileName == null)
				strFileName = new String(strFolderName + System.getProperty("file.separator")
						+ random.randomString(5, 10) + ".lic");
			else
				strFileName = new String(strFolderName + System.getProperty("file.separator")
						+ outputFileName);

			// Encodes the populated counters and uid and writes them to strFileName, hashed with
			// the current hashAlgorithm.
			licenseFile.createLicense(0, hashAlgorithm, strFileName);
			return strFileName;
		} catch (Exception e) {
			throw new LicenseCreationException(e.getMessage());
		}
	}

	/*
	 * This function is called with the asked counter to see whether the TLP can
	 * be used for a particular function of the TAS. It opens the file and check
	 * whether the transaction can be allowed by returning true. It returns
	 * false otherwise.
	 */
	public boolean IsTransactionAllowed(int pWantedCounter, String strCfgFileName,
			boolean pHashCheck) throws ConfigReadException, LicenseFileCorruptedException {
		// A null or empty name, a path that is not a regular file, and an unreadable file all end
		// with ConfigReadException before any bytes are read.
		if (strCfgFileName == null || strCfgFileName.compareTo("") == 0)
			throw new ConfigReadException("Empty file name.");

		File objFile = new File(strCfgFileName);
		if (!objFile.isFile())
			throw new ConfigReadException(strCfgFileName + " file path is not a file.");

		if (!objFile.canRead())
			throw new ConfigReadException(strCfgFileName + " file cannot be read.");

		FileInputStream objInStream = null;
		byte iInBuffer[] = null;
		try {
			objInStream = new FileInputStream(strCfgFileName);
			// The buffer is sized from available() and filled by a single read call, taking the
			// whole file as one encoded license.
			iInBuffer = new byte[objInStream.available()];
			objInStream.read(iInBuffer);
			objInStream.close();
		} catch (Exception e) {
			throw new ConfigReadException(e.getMessage());
		}

		// An empty file is rejected here, before any decoding is attempted.
		if (iInBuffer == null || iInBuffer.length == 0)
			throw new ConfigReadException("the contents of the file are 0.");
		else {
			String strCounter = null;
			try {
				// Loading replaces licenseFile, so this instance now holds the file being checked.
				licenseFile = new TransactionLicenseWriter();
				licenseFile.loadLicense(iInBuffer);
				// The hash is checked only when the caller asks for it; a mismatch ends the call
				// with an exception rather than a false result.
				if (pHashCheck == true) {
					if(licenseFile.verifyHash(hashAlgorithm) != true)
						throw new LicenseFileCorruptedException("The integrity check of license file failed.");
				}
				CounterDetails[] pCounters = licenseFile.getCounters();

				// Maps the request code to a counter name: 0 is HTML, 1 is PDF, 3 is
				// CLIENT_LICENSES; every other code, 2 included, is refused.
				switch (pWantedCounter) {
					case 0 :
						strCounter = new String("HTML");
						break;
					case 1 :
						strCounter = new String("PDF");
						break;
					case 3 :
						strCounter = new String("CLIENT_LICENSES");
						break;
					default :
						throw new LicenseFileCorruptedException("the asked counter does not exists.");
				}

				// getCounterValue throws when a name is absent, so a file without a TOTAL counter
				// fails here even when CLIENT_LICENSES is asked for.
				int iVal = getCounterValue(pCounters, strCounter);
				int iVal1 = getCounterValue(pCounters, "TOTAL");
				
				// -2 marks an unlimited counter
				if (iVal == -2)
					return true;
				
				else if (iVal > 0)
					return true;

				// Fallback when the asked counter is used up. With HTML 0, PDF -2 and TOTAL 5, an
				// HTML request returns true; with TOTAL 0 it returns false. For CLIENT_LICENSES
				// the partner value stays 0, so the result is false.
				int iNotReqCounter = 0;
				if (strCounter.compareTo("PDF") == 0)
					iNotReqCounter = getCounterValue(pCounters, "HTML");
				else if (strCounter.compareTo("HTML") == 0)
					iNotReqCounter = getCounterValue(pCounters, "PDF");
					
				if(iNotReqCounter == -2 && iVal1 > 0)
					return true;
				else if(iNotReqCounter == -2 && iVal1 == 0)
					return false;
					
				return false;
				
			} catch (ASNException e) {
				throw new LicenseFileCorruptedException(e.getMessage());
			} catch (Exception e) {
				throw new ConfigReadException(e.getMessage());
			}
		}
	}

	/*
	 * This function is called with the asked counter to see whether the TLP can
	 * be used for a particular function of the TAS. It opens the file and
	 * decrements the counter value. It returns true if the value is decremented
	 * and it returns false otherwise. It updates the file, so it need write
	 * access to the license file.
	 */
	public boolean decrementCounters(int pWantedCounter, String strLicenseFileName,
			boolean pHashCheck) throws ConfigReadException, LicenseFileCorruptedException,
			CounterUpdationException {
		// Same path checks as IsTransactionAllowed, plus write access, because a successful
		// decrement rewrites this file in place.
		if (strLicenseFileName == null || strLicenseFileName.compareTo("") == 0)
			throw new ConfigReadException("Empty file name.");

		File objFile = new File(strLicenseFileName);
		if (!objFile.isFile())
			throw new ConfigReadException(strLicenseFileName + " file path is not a file.");

		if (!objFile.canRead())
			throw new ConfigReadException(strLicenseFileName + " file cannot be read.");

		if (!objFile.canWrite())
			throw new ConfigReadException(strLicenseFileName
					+ " file cannot be updated, no write access");

		FileInputStream objInStream = null;
		byte iInBuffer[] = null;
		try {
			objInStream = new FileInputStream(strLicenseFileName);
			iInBuffer = new byte[objInStream.available()];
			objInStream.read(iInBuffer);
			objInStream.close();
		} catch (Exception e) {
			throw new ConfigReadException(e.getMessage());
		}

		if (iInBuffer == null || iInBuffer.length == 0)
			throw new ConfigReadException("the contents of the file are 0.");
		else {
			String strCounter = null;
			try {
				licenseFile = new TransactionLicenseWriter();
				licenseFile.loadLicense(iInBuffer);
				if (pHashCheck == true) {
					if(licenseFile.verifyHash(hashAlgorithm) != true)
						throw new LicenseFileCorruptedException("The integrity check of license file failed.");
				}

				CounterDetails[] pCounters = licenseFile.getCounters();
				switch (pWantedCounter) {
					case 0 :
						strCounter = new String("HTML");
						break;
					case 1 :
						strCounter = new String("PDF");
						break;
					case 3 :
						strCounter = new String("CLIENT_LICENSES");
						break;
					default :
						throw new LicenseFileCorruptedException("The asked counter does not exists.");
				}
				
				// The asked counter and TOTAL must both exist in the file, or getCounterValue
				// throws and the call fails.
				int iVal = getCounterValue(pCounters, strCounter);
				int iVal1 = getCounterValue(pCounters, "TOTAL");
				
				// The partner counter is looked up only for HTML and PDF; it decides below whether
				// TOTAL alone may be drawn on.
				int iNotReqCounter = 0;
				if (strCounter.compareTo("PDF") == 0)
					iNotReqCounter = getCounterValue(pCounters, "HTML");
				else if (strCounter.compareTo("HTML") == 0)
					iNotReqCounter = getCounterValue(pCounters, "PDF");
				
				// -2 marks an unlimited counter
				if (iVal == -2)
					return true;
				
				else if (iVal > 0)
				{
					/*
					 * So now we have to decrement the counter.
					 * Unless the counter is for Clients, we also have to decrement the total.
					 */
					
					if (licenseFile.incrementCounter(strCounter, -1)) {
						
						// Only HTML and PDF also draw on TOTAL. With HTML 3 and TOTAL 10, one call
						// leaves HTML 2 and TOTAL 9; CLIENT_LICENSES drops alone.
						if(pWantedCounter != 3)
						{
							// Returning here skips createLicense, so the in-memory HTML or PDF
							// decrement is never written and the file stays unchanged.
							if(!licenseFile.incrementCounter("TOTAL", -1))
								return false;
						}

						// The file is rewritten with the version it was loaded with; true is
						// returned only when the write reports success.
						if (licenseFile.createLicense(licenseFile.getVersion(), hashAlgorithm,
								strLicenseFileName))
							return true;
						else
							throw new CounterUpdationException(
									"could not update, ASN encode failed.");
					} else
						return false;
				}
				else if(iVal1 > 0)
				{
					/*
					 * The wanted counter is used up, so we decrement the Total instead if the other one among PDF and HTML is unlimited.
					 */
					if(iVal == 0 && pWantedCounter != 3)
					{
						// The asked HTML or PDF counter is at 0 and its partner is unlimited, so
						// TOTAL alone pays. With PDF 0, HTML -2 and TOTAL 4, TOTAL becomes 3.
						// Negative values other than -2 reach a false result.
						if(iNotReqCounter == -2 && iVal1 > 0)
						{
							// As in the branch above, a failed TOTAL decrement returns false
							// before anything is written.
							if(!licenseFile.incrementCounter("TOTAL", -1))
								return false;
							
							// Persists the lowered TOTAL under the loaded version.
							if (licenseFile.createLicense(licenseFile.getVersion(), hashAlgorithm,
								strLicenseFileName))
								return true;
							else
								throw new CounterUpdationException(
										"could not update, ASN encode failed.");
						}
						else
							return false;
					}
					else
						return false;
				}
				else
					return false;
			} catch (ASNException e) {
				// Decoding errors surface as LicenseFileCorruptedException; anything else raised
				// in the block is reported as ConfigReadException.
				throw new LicenseFileCorruptedException(e.getMessage());
			} catch (Exception e) {
				throw new ConfigReadException(e.getMessage());
			}
		}
	}

	/*
	 * This is the function which is called when a TLP Update file is uploaded
	 * to a server. This file updates the counter of already made TLP.
	 * 
	 * The function requires the path of the TLP to be modified and the path of
	 * the TLP Update file that is used to modify the counters.
	 */
	public boolean updateCounters(String strFileName, boolean pHashCheck, String strKeyFileName, String strAuthKeyPath)
			throws BadInputException, DuplicateTLPException, CounterUpdationException, KeyUpdationException, LicenseFileCorruptedException {
		// Needs three paths: the license to change (readable and writable), the update file
		// (readable), and strAuthKeyPath, which is only checked for being a readable and writable
		// file.
		if (strFileName == null || strFileName.compareTo("") == 0)
			throw new BadInputException("Empty file name.");

		File objFile = new File(strFileName);
		if (!objFile.isFile())
			throw new BadInputException(strFileName + " file path is not a file.");

		if (!objFile.canRead())
			throw new BadInputException(strFileName + " file cannot be read.");

		if (!objFile.canWrite())
			throw new BadInputException(strFileName + " file cannot be updated, no write access");

		FileInputStream objInStream = null;
		byte iInBuffer[] = null;
		try {
			objInStream = new FileInputStream(strFileName);
			iInBuffer = new byte[objInStream.available()];
			objInStream.read(iInBuffer);
			objInStream.close();
		} catch (Exception e) {
			throw new BadInputException(e.getMessage());
		}
		if (iInBuffer == null || iInBuffer.length == 0)
			throw new BadInputException("the contents of the file are 0.");

		// The update file is checked only after the license bytes have been read, so a bad license
		// path is reported first.
		if (strKeyFileName == null || strKeyFileName.compareTo("") == 0)
			throw new BadInputException("Empty file name.");

		objFile = new File(strKeyFileName);
		if (!objFile.isFile())
			throw new BadInputException(strKeyFileName + " file path is not a file.");

		if (!objFile.canRead())
			throw new BadInputException(strKeyFileName + " file cannot be read.");

		FileInputStream objInStream2 = null;
		byte iInBuffer2[] = null;
		try {
			objInStream2 = new FileInputStream(strKeyFileName);
			iInBuffer2 = new byte[objInStream2.available()];
			objInStream2.read(iInBuffer2);
			objInStream2.close();
		} catch (Exception e) {
			throw new BadInputException(e.getMessage());
		}

		if (iInBuffer2 == null || iInBuffer2.length == 0)
			throw new BadInputException("the contents of the file are 0.");
		else {
			if (strAuthKeyPath == null || strAuthKeyPath.compareTo("") == 0)
				throw new BadInputException("Empty file name.");

			objFile = new File(strAuthKeyPath);
			if (!objFile.isFile())
				throw new BadInputException(strAuthKeyPath + " file path is not a file.");

			if (!objFile.canRead())
				throw new BadInputException(strAuthKeyPath + " file cannot be read.");
			if (!objFile.canWrite())
				throw new BadInputException(strAuthKeyPath
						+ " file cannot be updated, no write access");

			try {
				// pActualCounters is read before any change, so the merge below works from the
				// original values even as licenseFile is modified.
				licenseFile = new TransactionLicenseWriter();
				licenseFile.loadLicense(iInBuffer);
				if (pHashCheck == true) {
					if(licenseFile.verifyHash(hashAlgorithm) != true)
					{
						throw new LicenseFileCorruptedException("The integrity check of license file failed.");
					}
				}
				CounterDetails[] pActualCounters = licenseFile.getCounters();									
				// The update file is decoded through LicenseBuilder and, when requested, verified
				// with the same hash algorithm as the license.
				LicenseBuilder objLicenseFile = new LicenseBuilder();
				objLicenseFile.loadLicense(true, iInBuffer2, null);
				if (pHashCheck == true) {
					if(objLicenseFile.verifyHash(hashAlgorithm) != true)
					{
						throw new LicenseFileCorruptedException("The integrity check of license file failed.");
					}
				}
				// The update file's count serves as its identity; the license's uid list decides
				// whether this update has been applied before.
				int iTLP = objLicenseFile.getCount();

				if (licenseFile.hasUid(iTLP))
					throw new DuplicateTLPException(
							"Uploaded License Upgrade file is already used once for license renewal.");
				else {
					CounterDetails[] pCounters = objLicenseFile.getCounterDetails();

					// Merge rules: license counters already at -2 stay untouched, TOTAL is never
					// taken from the update, and update counters absent from the license are
					// ignored. With HTML 5, PDF 2 and TOTAL 7, an update of PDF 3 gives PDF 5 with
					// TOTAL still 7. An update with no counters is refused.
					if (pCounters.length > 0) {
						for (int j = 0; j < pActualCounters.length; j++) {
							// -2 marks an unlimited counter
							if (pActualCounters[j].iValue != -2) {
							for (int i = 0; i < pCounters.length; i++) {
									if (pActualCounters[j].strName.compareTo(pCounters[i].strName) == 0
										&& pActualCounters[j].strName.compareTo("TOTAL") != 0) {
									if(pCounters[i].iValue == -2)
									{
										/*
										 * The counter becomes unlimited. Except for the client count, its
										 * former value is taken off the total.
										 */
										if (!licenseFile.setCounter(pActualCounters[j].strName, -2))
											throw new CounterUpdationException("Changing of the counter could not happen");
										if(pActualCounters[j].strName.compareTo("CLIENT_LICENSES") != 0)
										{
											// Negates the old value so it is removed from TOTAL:
											// turning HTML 5 unlimited with TOTAL 7 leaves TOTAL
											// 2.
											int iValueOfCounter = (-1)*pActualCounters[j].iValue;									
											if (!licenseFile.incrementCounter("TOTAL", iValueOfCounter))
												throw new CounterUpdationException("Updating of the counter Total could not happen");					
										}
									}												
									else
									{
										// A finite update value is added to the license counter,
										// so a negative value lowers it.
										if (!licenseFile.incrementCounter(pActualCounters[j].strName, pCounters[i].iValue))
											throw new CounterUpdationException("Updating of the counter could not happen");															
									}									
								}
							}
							}
							}
						} else
							throw new KeyUpdationException(
									"No counter information to update, counters are not present.");
					// Records this update's id in the license; a false result is treated as a
					// repeat use.
					if(!licenseFile.appendUid(iTLP))
						throw new DuplicateTLPException(
									"Uploaded License Upgrade file is already used once for license renewal.");
					else
					{
						// Checks the update file's product name, of the form ID-REST: ID must
						// parse as hexadecimal. The first two characters after the dash, followed
						// by ID, complete the property name "tellus.server.authentication.Key.",
						// and that property's value must equal REST. For "1A-BCxy", the lookup key
						// ends in "BC1A" and the value must be "BCxy". Any failure, such as no
						// dash, a missing config file or property, or a mismatch, becomes
						// KeyUpdationException. The counters changed above are then never written.
						try
						{
							String strKey = objLicenseFile.getProductName();
							int iIndex = strKey.indexOf('-');
							String strID = strKey.substring(0,iIndex);
							long i = 0;
							i = Long.decode("0x" + strID).longValue();
							String strMainKey = strKey.substring(iIndex+1);
							String strSubKey = strKey.substring(iIndex+1,iIndex+3);	
							strSubKey = strSubKey.concat(strID);
							String strBaseKey = System.getProperty("java.home");
							String separator = System.getProperty("file.separator");
							strBaseKey = (strBaseKey+separator+"lannenor"+separator+"properties"+separator+"tellus.servercfg");
							
							FileInputStream objFileInputStream = new FileInputStream(strBaseKey);
							Properties props = new Properties();
							props.load(objFileInputStream);
							String strAuthenticatedKey = props.getProperty("tellus.server.authentication.Key."+strSubKey);
							
							if(!strAuthenticatedKey.equals(strMainKey)) {
								throw new Exception(new String("Key Mismatch"));
							}
						}
						catch(Exception d)
						{
							throw new KeyUpdationException(
								"This updation file is not for the present key installed");
						}						
						
						// Writes the merged counters and the appended uid back over the original
						// license file, keeping its version.
						if (licenseFile.createLicense(licenseFile.getVersion(), hashAlgorithm, strFileName))
							return true;
						else
							throw new CounterUpdationException("could not update, ASN encode failed.");
					}
				}
			} catch (ASNException e) {
				// Decoding errors become LicenseFileCorruptedException, and every other failure,
				// including the exceptions thrown deliberately above, is reported through
				// CounterUpdationException.
				throw new LicenseFileCorruptedException(e.getMessage());
			} catch (Exception e) {
				throw new CounterUpdationException(e.getMessage());
			}
		}
	}

	/*
	 * The function returns the list of counters and the maximum value for each
	 * counter. It returns the value as an array of counter details.
	 */
	public CounterDetails[] getServerConfiguration(String strLicenseFileName, boolean pHashCheck)
			throws ConfigReadException, LicenseFileCorruptedException {
		// Performs the same path checks as decrementCounters, write access included, although this
		// method does not write.
		if (strLicenseFileName == null || strLicenseFileName.compareTo("") == 0)
			throw new ConfigReadException("Empty file name.");

		File objFile = new File(strLicenseFileName);
		if (!objFile.isFile())
			throw new ConfigReadException(strLicenseFileName + " file path is not a file.");

		if (!objFile.canRead())
			throw new ConfigReadException(strLicenseFileName + " file cannot be read.");

		if (!objFile.canWrite())
			throw new ConfigReadException(strLicenseFileName
					+ " file cannot be updated, no write access");

		FileInputStream objInStream = null;
		byte iInBuffer[] = null;
		try {
			objInStream = new FileInputStream(strLicenseFileName);
			iInBuffer = new byte[objInStream.available()];
			objInStream.read(iInBuffer);
			objInStream.close();
		} catch (Exception e) {
			throw new ConfigReadException(e.getMessage());
		}

		if (iInBuffer == null || iInBuffer.length == 0)
			throw new ConfigReadException("the contents of the file are 0.");
		else {
			try {
				licenseFile = new TransactionLicenseWriter();
				licenseFile.loadLicense(iInBuffer);
				if (pHashCheck == true)
					if(licenseFile.verifyHash(hashAlgorithm) != true)
						throw new LicenseFileCorruptedException("The integrity check of license file failed.");

				CounterDetails[] pCounters = licenseFile.getCounters();
				// Sets iType from the name: HTML 0, PDF 1, TOTAL 2, CLIENT_LICENSES 3; counters
				// with other names keep their iType. The array returned is the one from
				// getCounters.
				if (pCounters.length > 0) {
					for (int i = 0; i < pCounters.length; i++) {
						if (pCounters[i].strName.compareTo("HTML") == 0)
							pCounters[i].iType = 0;
						else if (pCounters[i].strName.compareTo("PDF") == 0)
							pCounters[i].iType = 1;
						else if (pCounters[i].strName.compareTo("TOTAL") == 0)
							pCounters[i].iType = 2;
						else if (pCounters[i].strName.compareTo("CLIENT_LICENSES") == 0)
							pCounters[i].iType = 3;
					}
					return pCounters;
				} else
					throw new LicenseFileCorruptedException(
							"No counter information, counters are not present.");
			} catch (LicenseFileCorruptedException cfce) {
				// Rethrown unchanged so the generic catch below does not wrap it a second time.
				throw cfce;
			} catch (Exception e) {
				throw new LicenseFileCorruptedException(e.getMessage());
			}
		}
	}

	/**
	 * Builds the four counters in a fixed order: HTML, PDF, TOTAL, CLIENT_LICENSES. iCounterValues
	 * must hold at least four values in that order, and extra values are ignored.
	 */
	public CounterDetails[] FillCounterDumpyDetails(int iCounterValues[]) {
		CounterDetails[] pCounters = new CounterDetails[TellusLicenseFile.TOTAL_COUNTERS];
		pCounters[0] = new CounterDetails();
		pCounters[1] = new CounterDetails();
		pCounters[2] = new CounterDetails();
		pCounters[3] = new CounterDetails();
		pCounters[0].strName = new String("HTML");
		pCounters[1].strName = new String("PDF");
		pCounters[2].strName = new String("TOTAL");
		pCounters[3].strName = new String("CLIENT_LICENSES");
		pCounters[0].iValue = iCounterValues[0];
		pCounters[1].iValue = iCounterValues[1];
		pCounters[2].iValue = iCounterValues[2];
		pCounters[3].iValue = iCounterValues[3];
		return pCounters;
	}

	/**
	 * Linear search that returns the first counter whose name matches exactly; a missing name is
	 * an exception, not a default value.
	 */
	private int getCounterValue(CounterDetails pCounters[], String pCounterName) throws Exception {
		for (int i = 0; i < pCounters.length; i++) {
			if (pCounters[i].strName.compareTo(pCounterName) == 0)
				return pCounters[i].iValue;
		}
		throw new Exception("Queried Counter does not exist.");
	}

	/**
	 * Manual driver: builds four counters set to 0, fixes the output name to "tt.lic", writes the
	 * license into the given folder, then exits; errors are only printed.
	 */
	public static void main(String[] args) {

		try {
			/*
			 * Just replace the contents with required arguments to test the
			 * functions
			 */
			TellusLicenseFile objLicenseFile = new TellusLicenseFile();
			CounterDetails[] pCounters = objLicenseFile.FillCounterDumpyDetails(new int[] {
					0, 0, 0,0});
			objLicenseFile.setHashAlgorithm("sha1");
			objLicenseFile.setOutputFileName("tt.lic");
			objLicenseFile.createServerLicenseFile(pCounters, "c:\\");

			System.exit(0);
		} catch (Exception e) {
			System.out.println("exception is " + e.getMessage());
		}
	}
}
