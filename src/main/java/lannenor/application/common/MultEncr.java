/*
 * Builds the recipient list for an Encryptor subclass. Each constructor first checks a license
 * through a shared LicenseInstaller and then calls the inherited init. A certificate file goes
 * through addRecipientFile, which looks at the first byte, may wrap bare Base64 in PEM delimiters,
 * and passes bytes to addRecipient(byte[]). That method parses an X.509 certificate and hands it
 * to addRecipient(Certificate), which appends it to the array passed to setRecipients. License
 * results are cached in static fields shared by every instance, so later constructions skip the
 * installer only while a previous check for the same index passed and no evaluation key was
 * reported.
 */
package lannenor.application.common;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import lannenor.FileUtil;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.licensing.LicenseInstaller;
import lannenor.licensing.LicenseValidationException;
import lannenor.security.core.Encryptor;
import lannenor.security.core.Encrypt7Exception;

public class MultEncr extends Encryptor
{
    static class MultEncrHolder
    {
    }

    static MultEncrHolder holder = new MultEncrHolder();
    /**
     * Takes the declaring class of the nested holder, so the value is the fully qualified name of
     * MultEncr, lannenor.application.common.MultEncr.
     */
    public static String _className = holder.getClass()
            .getDeclaringClass().getName();
    static Class watermarkClass = null;
    public static IWaterMark _wmobj = null;
    /**
     * Index used by the last license check; a constructor asking for a different index forces a
     * new check.
     */
    protected static int licenseIndex = 0;
    /**
     * Starts true so the first constructor always queries the installer; afterwards it holds what
     * the installer reports, and while it is true every construction checks again.
     */
    protected static boolean evalKeyChecked = true;
    /**
     * Result of the last license check, shared by all instances; while false, each construction
     * queries the installer again.
     */
    protected static boolean licenseValid = false;
    protected static String lastKeyChecked = null;
    protected static Class placeholderClass = null;
    /**
     * Created once in the static block below and shared by every constructor.
     */
    protected static LicenseInstaller licenseInstaller = null;
    
    /**
     * Runs once when the class loads. It resolves a class through WMDummy and stores an instance
     * in _wmobj, then creates the LicenseInstaller. Failures in either step are caught here, so
     * loading does not fail and the field involved keeps its null value.
     */
    static
    {
        try
        {
            WMDummy wmd = new WMDummy();
            watermarkClass = wmd.checkwm();
            if (watermarkClass != null)
            {
            	_wmobj = (IWaterMark) (watermarkClass.newInstance());
            }
            else
            {	
                InvalidWaterMarkException e = new InvalidWaterMarkException(
                        "Invalid watermark for the class.");
            }
        }
        catch (Exception e1)
        {
            InvalidWaterMarkException e = new InvalidWaterMarkException(
                    "Invalid watermark for the class.");
        }
        try 
        {
        	licenseInstaller = new LicenseInstaller();;
        }
        catch(Exception e1)
        {
            Logger.log("lannenor.application.common",
                    "MultEncr.pj", "ERR",e1.toString()
                            ,47);
            LicenseValidationException e2 = new LicenseValidationException(
                    "Licensing control failed to initiate");
        }
    }

    /**
     * Platform line ending, used between the PEM delimiter lines and after each line read back
     * from a certificate file.
     */
    private static final String lineSeparator = System
            .getProperty("line.separator");

    /**
     * Checks the license for the given index before init runs. For example, new MultEncr(true, 2)
     * followed by new MultEncr(false, 2) queries the installer once if the first call left
     * evalKeyChecked false and licenseValid true; a later call with index 3 queries it again.
     */
    public MultEncr(boolean allowRecursion, int index)
            throws Encrypt7Exception, LicenseValidationException
    {
        super();
        InvalidWaterMarkException e = new InvalidWaterMarkException(
                "Invalid watermark for the class.");
        if (evalKeyChecked || (licenseIndex != index) || !licenseValid)
        {
            // The cached fields are updated before the throw, so a failed check leaves
            // licenseValid false and the next construction retries.
            licenseValid = licenseInstaller.isLicenseValid(index, 0x88);
            licenseIndex = index;
            evalKeyChecked = licenseInstaller.isEvalKeyChecked();
            lastKeyChecked = licenseInstaller.getLastKeyChecked();
            if (licenseValid == false)
            {
                throw new LicenseValidationException(
                        "Missing / Incorrect E-Lock Component License");
            }
        }
        // Reached only after the cached or fresh check passes; this overload always passes false
        // for gathering certificates.
        init(allowRecursion, false);
    }
    
    /**
     * Same license logic as the two-argument index constructor, but passes gatherCerts through to
     * init.
     */
    public MultEncr(boolean allowRecursion, boolean gatherCerts, int index)
            throws Encrypt7Exception, LicenseValidationException
    {
        super();
        InvalidWaterMarkException e = new InvalidWaterMarkException(
                "Invalid watermark for the class.");
        if (evalKeyChecked || (licenseIndex != index) || !licenseValid)
        {
            licenseValid = licenseInstaller.isLicenseValid(index, 0x88);
            licenseIndex = index;
            evalKeyChecked = licenseInstaller.isEvalKeyChecked();
            lastKeyChecked = licenseInstaller.getLastKeyChecked();
            if (licenseValid == false)
            {
                throw new LicenseValidationException(
                        "Missing / Incorrect E-Lock Component License");
            }
        }
        init(allowRecursion, gatherCerts);
    }
    
    /**
     * Checks against license index 0, so alternating between this and a constructor with a
     * non-zero index forces a fresh check each time.
     */
    public MultEncr(boolean allowRecursion)
            throws Encrypt7Exception, LicenseValidationException
    {
        super();
        InvalidWaterMarkException e = new InvalidWaterMarkException(
                "Invalid watermark for the class.");
        if (evalKeyChecked || (licenseIndex != 0) || !licenseValid)
        {
            licenseValid = licenseInstaller.isLicenseValid(0, 0x88);
            licenseIndex = 0;
            evalKeyChecked = licenseInstaller.isEvalKeyChecked();
            lastKeyChecked = licenseInstaller.getLastKeyChecked();
            if (licenseValid == false)
            {
                throw new LicenseValidationException(
                        "Missing / Incorrect E-Lock Component License");
            }
        }
        init(allowRecursion, false);
    }
    
    public MultEncr(boolean allowRecursion, boolean gatherCerts)
            throws Encrypt7Exception, LicenseValidationException
    {
        super();
        InvalidWaterMarkException e = new InvalidWaterMarkException(
                "Invalid watermark for the class.");
        if (evalKeyChecked || (licenseIndex != 0) || !licenseValid)
        {
            licenseValid = licenseInstaller.isLicenseValid(0, 0x88);
            licenseIndex = 0;
            evalKeyChecked = licenseInstaller.isEvalKeyChecked();
            lastKeyChecked = licenseInstaller.getLastKeyChecked();
            if (licenseValid == false)
            {
                throw new LicenseValidationException(
                        "Missing / Incorrect E-Lock Component License");
            }
        }
        init(allowRecursion, gatherCerts);
    }
    
    /**
     * This function is used to add an X.509 v3 certificate file
     * 
     * @param certFileName
     *            the certificate file name
     * @exception EncryptDecryptException
     *                if the file cannot be read or processed
     */
    public void addRecipientFile(String certFileName)
            throws EncryptDecryptException
    {
        try
        {
            // Reads the whole file. For an empty file, bCert[0] throws an index error, which
            // reaches the generic catch below and is reported as a failure to add the file.
            byte[] bCert = FileUtil.readFile(certFileName);
            Logger.log("lannenor.application.common", "MultEncr.pj",
                    "INF",
                    "Passing Cert len : " + bCert.length, 85);
            //Case - the passed certificate is in DER format
            if (bCert[0] == 48)
            {
                // A first byte of 0x30 is the ASN.1 SEQUENCE tag that opens a DER certificate, so
                // the bytes go to the parser unchanged.
                Logger.log("lannenor.application.common",
                        "MultEncr.pj", "INF", certFileName
                                + " is DER encoded", 88);
                addRecipient(bCert);
            }
            //Case - the passed certificate is in Base 64 encoded format
            else if (bCert[0] == 45)
            {                
                // A leading '-' (45) is taken as the start of a PEM BEGIN line, which the X.509
                // factory reads directly, so no conversion is done.
                Logger.log("lannenor.application.common",
                        "MultEncr.pj", "INF", certFileName
                                + " is Base 64 encoded", 93);
                addRecipient(bCert);
            }
            //Case - the passed certificate has raw Base 64 encoding
            //with no BEGIN CERTIFICATE / END CERTIFICATE delimeters
            else if (bCert[0] == 77)
            {
                // A leading 'M' (77) is taken as bare Base64, since Base64 of a DER certificate
                // starting with 0x30 begins with M. The file is read again as text and wrapped in
                // BEGIN and END CERTIFICATE lines so the parser sees PEM.
                Logger.log("lannenor.application.common",
                        "MultEncr.pj", "INF", certFileName
                                + " is raw Base 64 encoded", 98);
                StringBuffer certContent = new StringBuffer();
                String tmp =null;
                certContent.append("-----BEGIN CERTIFICATE-----");
                certContent.append(lineSeparator);
                certContent.append(readFileContent(certFileName));
                certContent.append(lineSeparator);
                certContent.append("-----END CERTIFICATE-----");
                certContent.append(lineSeparator);
                tmp = new String(certContent);
                // Base64 and delimiter characters are ASCII, so the UTF-8 bytes match the text one
                // for one.
                addRecipient(tmp.getBytes("UTF-8"));
            }
            else
            {
                Logger.log("lannenor.application.common",
                        "MultEncr.pj", "ERR",
                        "Unrecognized Certificate File Format", 110);
                // Any other first byte is rejected. CertificateException is not an IOException, so
                // it lands in the last catch and becomes the generic add failure.
                throw new CertificateException(
                        "Invalid Certificate File Format");
            }
        }
        catch (FileNotFoundException fNFExc)
        {
            // FileNotFoundException has to be caught before IOException because it is a subclass;
            // the reverse order would not compile.
            Logger.log("lannenor.application.common", "MultEncr.pj",
                    "ERR", "Exception occured : "
                            + fNFExc.toString(), 116);
            throw new EncryptDecryptException("File not found : "
                    + certFileName);
        }
        catch (IOException ioExec)
        {
            Logger.log("lannenor.application.common", "MultEncr.pj",
                    "ERR", "Exception occured : "
                            + ioExec.toString(), 121);
            throw new EncryptDecryptException("I/O Exception occured with the file");
        }
        catch (Exception e)
        {
            // Catches everything else, such as the index error from an empty file, and rethrows
            // with a fixed message, so the original cause survives only in the log.
            Logger.log("lannenor.application.common", "MultEncr.pj",
                    "ERR", "Exception occured : "
                            + e.toString(), 126);
            throw new EncryptDecryptException("Failed to add "
                    + "public certificate file");
        }
    }

    /**
     * Appends the given certificate to the list of recipients.
     * 
     * @param cert
     *            the recipient's Certificate.
     * @exception EncryptDecryptException
     *                if the recipients cannot be set
     */
    public void addRecipient(Certificate cert)
            throws EncryptDecryptException
    {
        Logger.log("lannenor.application.common", "MultEncr.pj",
                "INF",
                "addRecipient Certificate called", 134);
    	Logger.log("lannenor.application.common", "MultEncr.pj",
		"INF",
		((cert == null)?"Alex - cert yes":"Alex - cert no"), 135);
        Certificate [] tempCertList = null;
        try
        {
            //Constructing the new certificate certlist
            //to add the certificates to it
            if(m_certList!= null)
            {
                // Copies the current m_certList into an array one slot longer and puts cert in the
                // last slot. For example, two existing recipients give a three-element array with
                // cert at index 2. No duplicate or null check is made, so adding the same
                // certificate twice lists it twice.
                tempCertList = new Certificate[m_certList.length + 1];
                int count = 0;
                for(count = 0;count < m_certList.length;count++)
                {
                    tempCertList[count] =  m_certList [count];
                }
                // After the loop, count equals m_certList.length, which is the index of the new
                // last slot.
                tempCertList [count] = cert;
            }
            else
            {
                // With no existing list, the new array holds only cert.
                tempCertList = new Certificate [1];
                tempCertList[0] = cert;
            }
            // The grown array is passed to setRecipients; this method does not write to m_certList
            // itself.
            setRecipients(tempCertList);
        }
        catch (Exception e)
        {
            // Any failure, including one from setRecipients, is logged and rethrown as an
            // EncryptDecryptException.
            Logger.log("lannenor.application.common", "MultEncr.pj",
                    "ERR",
                    "Exception in addRecipient(Certificate cert) : "
                            + e.toString(), 158);
            throw new EncryptDecryptException(
                    "Failed to add public certificate");
        }
    }

    /**
     * This function takes in a binary X.509 v3 certificate
     * 
     * @param cert
     *            byte array containing binary X.509 v3 certificate
     * @exception EncryptDecryptException
     */
    public void addRecipient(byte[] cert)
            throws EncryptDecryptException
    {
        Logger.log("lannenor.application.common", "MultEncr.pj",
                "INF",
                "addRecipient byte array called", 165);
        // cert.length is read outside the try, so a null array throws NullPointerException rather
        // than EncryptDecryptException.
        Logger.log("lannenor.application.common", "MultEncr.pj",
                "INF",
                "Received Cert len : " + cert.length, 166);
        try
        {
            // The X.509 factory accepts both DER bytes and Base64 text between BEGIN and END
            // CERTIFICATE lines, which is why addRecipientFile can pass either form. Unparseable
            // input ends in the catch below.
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            ByteArrayInputStream byteIn = new ByteArrayInputStream(cert);
            X509Certificate stdcert = (X509Certificate) certFactory
                    .generateCertificate(byteIn);
            addRecipient(stdcert);            
        }
        catch (Exception e)
        {
            Logger.log("lannenor.application.common", "MultEncr.pj",
                    "ERR",
                    "Exception in addRecipient(byte[] cert) : "
                            + e.toString(), 176);
            throw new EncryptDecryptException(
                    "Failed to process public certificate");
        }
    }

    /** 
     * Returns the contents of a file as a String
     * 
     * @param fileName
     *            the filename of the file to be read
     */
    private String readFileContent(String fileName)
            throws FileNotFoundException, IOException
    {
        // Opening a missing file throws FileNotFoundException, which addRecipientFile turns into
        // its file-not-found message.
        RandomAccessFile fin = new RandomAccessFile(fileName, "r");
        try
        {
            String line = new String();
            StringBuffer str = new StringBuffer();
            // readLine strips \n, \r or \r\n and maps each byte to one char. Each line is appended
            // with the platform separator, so the last line also ends with one, and an empty file
            // yields an empty string.
            while ((line = fin.readLine()) != null)
            {
                str.append(line);
                str.append(lineSeparator);
            }
            return new String(str);
        }
        finally
        {
            // Closing in finally releases the file even when a read throws.
            fin.close();
        }
    }
}
