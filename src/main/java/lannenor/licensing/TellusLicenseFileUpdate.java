package lannenor.licensing;

import lannenor.asn.util.ASNException;
import lannenor.licensing.exception.TLPGenerationException;
import lannenor.licensing.util.CounterDetails;
import lannenor.licensing.util.RandomGenerator;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;

public class TellusLicenseFileUpdate {

	private LicenseBuilder license;
	private RandomGenerator random = null;
	private String hashAlgorithm = null;

	public TellusLicenseFileUpdate() throws ASNException {
		license = new LicenseBuilder();
		random = new RandomGenerator();
		hashAlgorithm = "sha1";
	}

	public void setHashAlgorithm(String algo) throws TLPGenerationException {
		if (algo != null)
			hashAlgorithm = new String(algo);
		else
			throw new TLPGenerationException("The hash algorithm specifies is passes as null.");
	}

	private void initLicense(int pCounterCount) {
		license.initCounters(pCounterCount);
	}

	/*
	 * This function is used only to create the update files to be used
	 * by customers for altering the capabilities of a particular .TLP file.
	 * 
	 * It takes the counter details encapsulated in the array of CounterDetails
	 * objects and a folder name as the inputs. It populates the ASN structure
	 * with the array and use another function to encode the information into a
	 * binary file in java.
	 * 
	 * The function returns the encoded file name.
	 */
	public String GenTransLicense(CounterDetails[] pCounters, String pLicenseKey, String strFolderName)
			throws TLPGenerationException {
		try {
			if (pCounters == null)
				throw new TLPGenerationException("Empty counter list.");
			if (strFolderName == null || strFolderName.compareTo("") == 0)
				throw new TLPGenerationException("Empty Folder name.");
			if (pLicenseKey == null || pLicenseKey.compareTo("") == 0)
				throw new TLPGenerationException("Server License Key is empty.");

			initLicense(pCounters.length);
			for (int i = 0; i < pCounters.length; i++)
				license.addCounter(pCounters[i].strName, pCounters[i].iValue);

			license.setLimit(random.randomInt(0, 199999));
			license.setFlag(false);

					
			/*
			 * Validate the license key before it is stored in the update file.
			 */			
			
			try
			{	
				String strKey = pLicenseKey.trim();	
				int iIndex = strKey.indexOf('-');
				String strID = strKey.substring(0,iIndex);
				long i = 0;
				i = Long.decode("0x" + strID).longValue();
				String strMainKey = strKey.substring(iIndex+1);
				String strSubKey = strKey.substring(iIndex+1,iIndex+3);	
				strSubKey = strSubKey.concat(strID);
				String strKeyToTest1 = strMainKey.split(",")[0];				
				boolean isValidAuthKey = false;			
				
				isValidAuthKey = AuthKey.keyValidate(i, strMainKey, strMainKey);
				
				if(false == isValidAuthKey) {
					throw new TLPGenerationException("Invalid License Key Passed");
				}				
			}
			catch(IndexOutOfBoundsException indexOutOfBoundsException)
			{
				throw new TLPGenerationException("Invalid License Key Format, use xx-xxx-xxx-xx,xxx-xxx-xx");			
			}
			
			license.setProductName(pLicenseKey);
					
			/*
			 * Generate the Update file, return the name of file.
			*/
			String strFileName = new String(strFolderName + System.getProperty("file.separator") + random.randomString(5, 10) + ".lic");
			if (license.writeLicense(0, hashAlgorithm, true, strFileName))
				return strFileName;
			else
				throw new TLPGenerationException("Could not generate update file as ASN encoding failed");
		} catch (TLPGenerationException tle) {
			throw tle;
		} catch (Exception e) {
			throw new TLPGenerationException(e.getMessage());
		}
	}

	public CounterDetails[] FillCounters(int iCounterValues[]) {
		CounterDetails[] pCounters = new CounterDetails[TellusLicenseFile.TOTAL_COUNTERS];
		for (int i = 0; i < TellusLicenseFile.TOTAL_COUNTERS; i++) {
			pCounters[i] = new CounterDetails();
			switch (i) {
			case 0:
				pCounters[i].strName = new String("HTML");
				break;
			case 1:
				pCounters[i].strName = new String("PDF");
				break;
			case 2:
				pCounters[i].strName = new String("TOTAL");
				break;
			case 3:
				pCounters[i].strName = new String("CLIENT_LICENSES");
				break;
			default:
				break;
			}
			pCounters[i].iValue = iCounterValues[i];
		}
		return pCounters;
	}
}
