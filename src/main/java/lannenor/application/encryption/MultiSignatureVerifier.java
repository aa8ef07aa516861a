package lannenor.application.encryption;

import com.sun.crypto.provider.SunJCE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.InvalidParameterException;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.application.securewebforms.common.Base64;
import lannenor.application.securewebforms.server.ClSigningDetails;
import lannenor.asn.gentypes.cms.ASNSignedData;
import lannenor.asn.util.ASNDecodeException;
import lannenor.asn.util.ASNException;
import lannenor.crl.CrlReasonReader;
import lannenor.crl.NoCRLReasonPresentException;
import lannenor.licensing.LicenseInstaller;
import lannenor.licensing.LicenseValidationException;
import lannenor.security.core.CertChainValidator;
import lannenor.security.core.CrlStatus;
import lannenor.security.core.IssuerCertNotFoundException;
import lannenor.security.core.SecurityCoreException;
import lannenor.security.core.SignatureVerifier;
import lannenor.security.core.SystemDotGetPropertyException;
import lannenor.security.core.ValPropFileLoadFailedException;
import lannenor.security.core.ValPropFileNotFoundException;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.security.core.pkcs7.G;
import lannenor.security.core.timestamp.TSToken;
import lannenor.security.csp.CredentialInfo;
import lannenor.security.csp.WatermarkedBlock;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;

public class MultiSignatureVerifier {


    static Anchor anchor=new Anchor();
    public static String outerClassName = anchor.getClass().getDeclaringClass().getName();
    static Class watermarkClass    = null;
    public static IWaterMark watermark = null;

    static {
        try {
            watermarkClass = new lannenor.WaterMark.WMDummy().checkwm();
            watermark = (IWaterMark) watermarkClass.newInstance();

        } catch (Exception ex) {
            ex=new InvalidWaterMarkException("Invalid watermark for the class." );
        }
    }

    protected static int     licenseKeyId = 0;
    protected static boolean evalKeyChecked = true;
    protected static boolean licenseValid = false;
    protected static String lastKeyChecked = null;

    protected static Class installerClass = null;
    protected static LicenseInstaller licenseInstaller = null;

    static {
        try
        {
            licenseInstaller = new LicenseInstaller();
        }
        catch(Exception ex)
        {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", ex.toString(), 72);
            ex= new LicenseValidationException("Licensing control failed to initiate");
        }
    }

    private  G[]  signatureExceptions         = null;

    public  static int pendingCount = 0;
    public  static int processedCount = 0;

    public    long              elapsedTime                  = 0;
    public    long              verifyTimeMs               = 0;  // for storing time taken to verify signature
    public    long              trustCheckTime             = 0;  // for storing time taken to check chain
    public    long              revocationCheckTime        = 0;  // for storing time taken to check revocation
    private   static final String      TEMP_FILE_PREFIX                 ="Corvid";
    private   static final String      LICENSE_INVALID_MESSAGE      ="License could not be validated";
    private   static final String      THRESHOLD_TIME_KEY    ="tellus.server.ThresholdTime";
    private   static final String      THRESH_HOLD_TIME_KEY  ="tellus.server.ThreshHoldTime";
    private   static final String      SERVER_CFG_NAME       ="tellus.servercfg";

    private static boolean   jcaLicenseValid       = true;
    private static String configPath ;

    private Base64 encoder = null;
    private SignatureVerifier signatureVerifier = null;
    private byte[] signature = null;

    private long       thresholdTime;
    private static boolean noTimeLimit;


    private String dataPath = null;
    private static WatermarkedBlock[] validationProviders ;

    static {
        Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "In static code", 138);
        jcaLicenseValid = loadProviderConfig();
        if (jcaLicenseValid)
        {
            try
            {
                Security.addProvider(new TellusProvider());
            }
            catch (Exception ex)
            {
                Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "This License could not be validated: " + ex.getMessage(), 150);
                jcaLicenseValid = false;
            }
        }
        Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "JCA license status : " + jcaLicenseValid, 155);
    }

    // status variables
    private       boolean     revocationEnabled;


    // output of last verify operation; status codes: 0 = valid, 1 = invalid, 2 = unknown
    private int verifyStatus = 2;
    private int trustStatus = 2;
    private boolean certValid = false;
    private boolean withinThreshold = true;
    private boolean firstPass = true;
    private int     validationMode;

    private int revocationStatus = 2;
    private String resultMessage = null;
    private     Certificate[] certificateChain = null;
    private int[] revocationCodes = null;
    private Date signingTime;
    private X509CRLEntry[] revokedEntries = null;
    private ClSigningDetails signerDetails = null;
    private G lastException = null;

    private int[]     verifyStatuses = null;
    private int[]     trustStatuses  = null;
    private int[]     expiryStatuses = null;
    private boolean[] transactionLapsed = null;
    private int[]     validationStatuses = null;
    private String[]  finalResults = null;

    private Date[] signingTimes = null;

    private     ClSigningDetails[]  signerDetailsArray  = null;
    private String[]  dataFiles = null;
    private String[]  signerInfos = null;
    private String[]  hashAlgorithms = null;
    private String[]  revocationReasons = null;
    private Date[]    revocationTimes = null;
    private X509Certificate[] signerCertificates = null;
    private     TSToken[]       timestamps  = null;
    private     Integer[]       sortedIndices  = null;
    private     boolean         resultsInitialized = false;
    private     Date            serverTime  = null;

    /** Creates an instance of MultiSignatureVerifier
     * @throws    Exception thrown in initialize method if signatureVerifier onject can't be created
     */
    public MultiSignatureVerifier(String licenseKey) throws Exception {
        IWaterMark mark = watermark;
        if (0 == 0)
        {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        noTimeLimit=false;
        if(!validateLicenseKey(licenseKey) )
        {
            throw new Exception(LICENSE_INVALID_MESSAGE);
        }
        initialize();
    }

    public MultiSignatureVerifier ( int key) throws Exception
    {
        IWaterMark mark = watermark;
        if (0 == 0)
        {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        noTimeLimit=false;
        try
        {
            if (((evalKeyChecked == true) || licenseKeyId != key )  || licenseValid != true)
            {
                licenseValid   = licenseInstaller.isLicenseValid(key, 0x84);
                licenseKeyId   = key;
                evalKeyChecked = licenseInstaller.isEvalKeyChecked();
                lastKeyChecked = licenseInstaller.getLastKeyChecked();
                if (!licenseValid)
                {
                    throw new LicenseValidationException("Missing / Incorrect Vantor Component License");
                }
            }
        }
        catch (LicenseValidationException wpEx)
        {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "PkgCode 84 : " + wpEx.getMessage(), 189);
            try
            {
                if ( ((evalKeyChecked == true) || licenseKeyId != key)  || licenseValid != true )
                {
                    licenseValid   = licenseInstaller.isLicenseValid(key, 0x8c);
                    licenseKeyId   = key;
                    evalKeyChecked = licenseInstaller.isEvalKeyChecked();
                    lastKeyChecked = licenseInstaller.getLastKeyChecked();
                    if (!licenseValid)
                    {
                        throw new LicenseValidationException("Missing / Incorrect Vantor Component License");
                    }
                }
            }
            catch (LicenseValidationException spEx)
            {
                Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "PkgCode 8c : " + spEx.getMessage(), 196);
                try
                {
                    if ( ((evalKeyChecked == true) || licenseKeyId != key)  || licenseValid != true  )
                    {
                        licenseValid   = licenseInstaller.isLicenseValid(key, 0x8d);
                        licenseKeyId   = key;
                        evalKeyChecked = licenseInstaller.isEvalKeyChecked();
                        lastKeyChecked = licenseInstaller.getLastKeyChecked();
                        if (!licenseValid)
                        {
                            throw new LicenseValidationException("Missing / Incorrect Vantor Component License");
                        }
                    }
                }
                catch (LicenseValidationException dpEx)
                {
                    Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "PkgCode 8d : " + dpEx.getMessage(), 203);
                    throw dpEx;
                }
            }

        }
        if ((lastKeyChecked.substring(5,10)).compareTo("00-00")==0)
              {
                      noTimeLimit=true;

              }
        initialize();

    }

    /* Creates an instance of MultiSignatureVerifier
     *  @param licensePkgCode contains the package code for verifier to verify with respect to the package code.
     *  @throws    Exception thrown in initialize method if signatureVerifier onject can't be created
     */
    public MultiSignatureVerifier(int licensePkgCode,int licenseType) throws Exception {

        IWaterMark mark = watermark;
        if (0 == 0)
        {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
         noTimeLimit=false;
        if ( ((evalKeyChecked == true) || licenseKeyId != licensePkgCode)  || licenseValid != true )
        {
            licenseValid   = licenseInstaller.isLicenseValid(licensePkgCode, licenseType);
            licenseKeyId   = licensePkgCode;
            evalKeyChecked = licenseInstaller.isEvalKeyChecked();
            lastKeyChecked = licenseInstaller.getLastKeyChecked();
            if (!licenseValid)
            {
                throw new LicenseValidationException("Missing / Incorrect Vantor Component License");
            }
        }
         if((lastKeyChecked.substring(5,10)).compareTo("00-00")==0)
              {
                      noTimeLimit=true;
              }
        initialize();
    }

     /**
     * Creates an instance of MultiSignatureVerifier
     * @throws    Exception thrown in initialize method if signatureVerifier onject can't be created
     */
    public MultiSignatureVerifier() throws Exception{
        IWaterMark mark = watermark;
        if (0 == 0)
        {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        int key = 0;
        noTimeLimit=false;
        try
        {
            if (((evalKeyChecked == true) || licenseKeyId != key )  || licenseValid != true)
            {
                licenseValid   = licenseInstaller.isLicenseValid(key, 0x84);
                licenseKeyId   = key;
                evalKeyChecked = licenseInstaller.isEvalKeyChecked();
                lastKeyChecked = licenseInstaller.getLastKeyChecked();
                if (!licenseValid)
                {
                    throw new LicenseValidationException("Missing / Incorrect Vantor Component License");
                }
            }
        }
        catch (LicenseValidationException wpEx)
        {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "PkgCode 84 : " + wpEx.getMessage(), 245);
            try
            {
                if ( ((evalKeyChecked == true) || licenseKeyId != key)  || licenseValid != true )
                {
                    licenseValid   = licenseInstaller.isLicenseValid(key, 0x8c);
                    licenseKeyId   = key;
                    evalKeyChecked = licenseInstaller.isEvalKeyChecked();
                    lastKeyChecked = licenseInstaller.getLastKeyChecked();
                    if (!licenseValid)
                    {
                        throw new LicenseValidationException("Missing / Incorrect Vantor Component License");
                    }
                }
            }
            catch (LicenseValidationException spEx)
            {
                Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "PkgCode 8c : " + spEx.getMessage(), 252);
                try
                {
                    if ( ((evalKeyChecked == true) || licenseKeyId != key)  || licenseValid != true  )
                    {
                        licenseValid   = licenseInstaller.isLicenseValid(key, 0x8d);
                        licenseKeyId   = key;
                        evalKeyChecked = licenseInstaller.isEvalKeyChecked();
                        lastKeyChecked = licenseInstaller.getLastKeyChecked();
                        if (!licenseValid)
                        {
                            throw new LicenseValidationException("Missing / Incorrect Vantor Component License");
                        }
                    }
                }
                catch (LicenseValidationException dpEx)
                {
                    Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "PkgCode 8d : " + dpEx.getMessage(), 259);
                    throw dpEx;
                }
            }

        }
        if((lastKeyChecked.substring(5,10)).compareTo("00-00")==0)
              {
                      noTimeLimit=true;
              }
        initialize();
    }



    /** Does the initialization of prvate variables */
    private void initialize() throws Exception
    {
        try
        {
            Security.addProvider(new SunJCE());

            signatureVerifier = new SignatureVerifier("SHA1withRSA");
            if(signatureVerifier ==null)
 {
     Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "verify() object creation failed", 278);
     throw new Exception("Verify7() object creation failed");
 }
            encoder = new Base64();
            signerDetails = null;
            verifyStatus = 2;
            trustStatus = 2;
            certValid = false;
            revocationStatus = 2;
            resultMessage = null;
            certificateChain = null;
            revocationCodes = null;
            signingTime = null;
            withinThreshold = true;
            firstPass = true;
            revocationEnabled = true;
            thresholdTime = Long.parseLong("120000");
            serverTime = null;
        } catch(Exception ex)
        {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception" + ex.getMessage(), 301);
            throw ex;

        }
    }

    /**
     * Verifies multi signed data.
     * @param  srcName path of the source file that contains signed data.
     * @param  b64Signature ASCII (base-64) encoded signature.
     * @param  derSignature binary signature or signed bytes.
     * @param  dPath      path of the detached signature.
     * @param  keepFiles indicate whether to keep the file or not.
     *
     * @return  number of signatures in the signed object
     */
    public int verifyMultiSigned (String srcName, String b64Signature, byte[] derSignature, String dPath,
                                  boolean keepFiles) {

        if(srcName == null && b64Signature == null && derSignature == null )
            return 0;

        String        inputSignature        = null;
        File          tempSigFile           = null;
        String        detFilePath           = null;
        String        signedContentFile     = null;
        int           nSignerInfos          = 0;
        int           nSigAttribute         = 0;
        byte[]        bSignature            = null;
        Pkcs7Utils pObjUOk           = null;
        String        tempPath              = null;
        boolean       detSig                = false;
        byte[]        content               = null;
        String[]      previousFiles         = dataFiles;

        try
        {

            if (b64Signature != null)
            {
                bSignature = encoder.decode(b64Signature);   // Binary signature
            }
            else
                bSignature = derSignature;


            // convert bytes to file
            pObjUOk = new Pkcs7Utils();
            if(dPath != null)   // detached signature.
            {
                tempSigFile = File.createTempFile(TEMP_FILE_PREFIX, null);
                tempPath = tempSigFile.getAbsolutePath();
                if(srcName != null)    // Signature file is given.
                {
                    FileInputStream inStream = new FileInputStream(srcName);
                    int nLength = inStream.available();
                    bSignature = new byte[nLength];
                    inStream.read(bSignature, 0, nLength);
                    inStream.close();
                    inputSignature = srcName;
                }
                else    // Signature buffer is given.
                {
                    FileOutputStream fos = new FileOutputStream(tempPath);
                    fos.write(bSignature);
                    fos.close();
                    inputSignature = tempPath;
                }
            }
            else                // attached signature
            {

                if(bSignature != null)      // signature buffer is given.
                {
                    tempSigFile = File.createTempFile(TEMP_FILE_PREFIX, null);
                    tempPath = tempSigFile.getAbsolutePath();
                    FileOutputStream fos = new FileOutputStream(tempPath);
                    fos.write(bSignature);
                    fos.close();
                }
                else
                {
                    tempPath = srcName;
                    FileInputStream inStream =  new FileInputStream(srcName);
                    int nLength = inStream.available();
                    bSignature = new byte [ nLength];
                    inStream.read(bSignature, 0, nLength);
                    inStream.close();
                }
                inputSignature = tempPath;
            }

            int nSig[] = new int[1];
            nSig[0] = 0;
            nSignerInfos = countSignatures (inputSignature,pObjUOk,nSig);
            nSigAttribute = nSig[0];
            Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "nSignerInfos = " +nSignerInfos + ", nSig attribute = " +nSigAttribute, 406);

            // ParallelSignature
            if (nSignerInfos >= 1 && nSigAttribute == 0)
            {
                Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "Inside Parallel Sig", 412);
                // Prepare  the output variables.
                allocateResults(nSignerInfos);
                ASNSignedData[] signedData = new ASNSignedData[1];
                signedData[0] = null;


                content =extractUserData(signedData,null,pObjUOk);
                String userdataFile = null;
                File userDataFile = null;
                if (content != null)
                {

                    Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "Got userdata" , 426);
                    try
                    {
                        userDataFile = File.createTempFile(TEMP_FILE_PREFIX, null);
                        userdataFile = userDataFile.getAbsolutePath();
                        FileOutputStream fos = new FileOutputStream(userdataFile);
                        fos.write(content);
                        fos.close();
                        dataPath = userdataFile;


                    } catch (Exception ex)
                    {

                        Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "file ex:" + ex.getMessage(), 438);
                        return 0;
                    }
                }

                else
                {
                    Logger.log("lannenor.application.common", "MultVerify.pj", "INF",  "not Got userdata", 444);
                    if(dPath != null)
                    {

                        dataPath = dPath;
                    }
                    else
                    {

                        return 0;
                    }

                }

                signature = bSignature;  // for parrallel
                if(signedData[0] != null)
                      signatureVerifier.setSignedData(signedData[0]);
                else
                {
                    Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "not set signed data", 467);

                }

                firstPass = true;
                for (int nIndex = nSignerInfos-1; nIndex>=0; nIndex-- )
                {
                    signatureVerifier.setFlags(nIndex);
                    Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "Calling verify for index: " + nIndex, 477);
                    verifySignature(revocationEnabled);

                    // Extract information here.
                    storeResults(nIndex);
                    dataFiles[nIndex] = userdataFile;
                }

                sortBySigningTime();
                if (tempSigFile != null)
                    tempSigFile.delete();

                if (keepFiles == false && detSig == false && userDataFile != null)
                    userDataFile.delete();

                return nSignerInfos;
            } // Parallel Signature

            // Handle case when user has put signature in command line
            if( dPath != null )
            {
                if (nSigAttribute > 1)
                    nSigAttribute = pObjUOk.attachData(dPath, bSignature, tempPath);
                else {
                    Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "detected detached sigle signature", 510);
                    detSig = true;
                }

            }

            if ((nSigAttribute == 0) && !noTimeLimit)
                    nSigAttribute=nSigAttribute+1;  // for non-signed data signature

            allocateResults(nSigAttribute);

            for (int nIndex = nSigAttribute-1; nIndex>=0; nIndex-- )
            {

                File curTempFile;

                String detFile = null;
                Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "Calling verify for index: " + nIndex, 522);
                if(detSig == true)
                {
                    signature = bSignature;
                    detFile = dPath;

                } else
                {
                    curTempFile = File.createTempFile(TEMP_FILE_PREFIX, null);
                    detFile = curTempFile.getAbsolutePath();
                    signature = pObjUOk.detachData(tempPath, detFile, true);
                }
               dataPath = detFile;
                verifySignature(revocationEnabled);
                storeResults(nIndex);

                dataFiles[nIndex] = detFile;
                tempPath = detFile;
            }

            if (tempSigFile != null)
                tempSigFile.delete();


            if (keepFiles == false && detSig == false)
            {
                for ( int nIndex = 0; nIndex < nSigAttribute; nIndex ++)
                {
                    File tempFile = new File(dataFiles[nIndex]);
                    tempFile.delete();
                }
            }


            return nSigAttribute;
        } catch (Exception ex)
        {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "VerifyMultiSigned: got exception " + ex.getMessage(),574);
            if (tempSigFile != null)
                tempSigFile.delete();

            if (dataFiles != previousFiles)
            for ( int nIndex = 0; nIndex < nSigAttribute; nIndex ++)
            {
                if (dataFiles[nIndex] != null)
                {
                    File tempFile = new File(dataFiles[nIndex]);
                    tempFile.delete();
                }
            }
            nSignerInfos = 0;
        }

        return nSignerInfos;
    } // End of verifyMultiSigned method

    /**
     * Verifies signed bytes.
     * @param dataFile      File that contains src data which is signed separately.
     * @param b64Content    Src data that is signed separately, base-64 encoded.
     * @param srcData       Src data signed separately, raw bytes.
     * @param pkcs7Mime     Signed bytes, BER encoded
     * @param keepFiles     if true, the temp files are kept.
     *
     * @return  number of signatures in the signed object
     */
    public int verifyMultiSignedBytes (String dataFile, String b64Content, byte[] srcData, byte[] pkcs7Mime,
                                       boolean keepFiles ) {
        int nSignerInfos =0;
        String inputSignature = null;
        File tempSigFile = null;


        try
        {
            if (pkcs7Mime != null)
            {
                tempSigFile = File.createTempFile(TEMP_FILE_PREFIX, null);
                inputSignature = tempSigFile.getAbsolutePath();
                FileOutputStream fos = new FileOutputStream(inputSignature);
                fos.write(pkcs7Mime);
                fos.close();
            }

            nSignerInfos = verifyMultiSigned(dataFile,b64Content,srcData, inputSignature,keepFiles);

            if (tempSigFile != null)
                tempSigFile.delete();
        } catch (Exception ex)
        {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "VerifyMultiSigned: got exception " + ex.getMessage(), 629);
        }

        return nSignerInfos;
    }

    /**
     * Verifies unsupported signature types
     * @param dataFile      File that contains src data which is signed separately.
     * @param b64Content    Src data that is signed separately, base-64 encoded.
     * @param srcData       Src data signed separately, raw bytes.
     * @param extSigFile    Signed bytes, BER encoded
     * @param keepFiles     if true, the temp files are kept.
     * @throws Exception    Unsupported methods
     */
    public int verifyUnsupported (String dataFile, String b64Content, byte[] srcData, DataContainer extSigFile, boolean keepFiles ) throws Exception {
        throw new Exception("Method not implemented");
    }

    /**
     * Counts the signer info also checks whether signed attribute exist
     * @param infileName input file name ( signature file )
     * @param pObjUOk reference of the AlgorithmMapper
     * @param nSig receives the number of signed attributes.
     * @return number of signer infos
     */
    public int countSignatures (String infileName, Pkcs7Utils pObjUOk, int nSig[])
    throws Exception
    {

        int nSignatures[] = new int[1];
        nSignatures[0] = 0;
        int nSignerInfos = 0;

        if ( pObjUOk.getSignerInfoDetail(infileName, nSig, nSignatures, null, (byte[][])null) )
            nSignerInfos = nSignatures[0];
        return nSignerInfos;
    }

    /**
     * Stores the revocation status to enable revocation
     * @param status true to indicate that revocation needs to enabled
     */
    public void setRevocationEnabled(boolean status) {
        revocationEnabled = status;
    }

    /**
     * Verifies the current signature against the data path, checks the signing time against
     * the server time and checks the signer certificate.
     * @param checkRevocation whether to check the signer certificate for revocation
     * @return true if signature is verified successfully, otherwise false
     * @throws Exception if the signature could not be verified
     */
    private boolean verifySignature(boolean checkRevocation) throws Exception
    {
        IWaterMark mark = watermark;
        if (0 == 0)
        {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        revocationStatus = 2;
        //check signature
        String detSigFile= null;


        try
        {
            signatureVerifier.setDataPath(dataPath);

            if(signature == null)
            {
                Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "signature is null", 711);
                return false;
            } // end of if()

            signatureVerifier.setSignature(signature);


            long startTime=new Date().getTime();

            if (signatureVerifier.verify()) {
                verifyStatus = 0;
            } else
            {
                verifyStatus = 1;
            }

            verifyTimeMs= new Date().getTime()-startTime;



        } // end of try
        catch(InvalidParameterException ife)
        {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "InvalidParameterException-"+ife.getMessage(), 727);
            throw new Exception(ife.getMessage());
        }
        catch( Exception ex )
        {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception-" + ex.getMessage(),731);
            throw ex;
        } // end of catch()

        if ( verifyStatus == 0)
            resultMessage = new String("Data integrity check succeeded. ");
        else
            resultMessage = new String("Data integrity check failed.  ");
        // SigningTime
        lastException = null;
        try{
        signingTime = signatureVerifier.getSigningTime();
        }catch ( G pobj ) {
             lastException = pobj;
        } catch( Exception ex )
        {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception-" + ex.getMessage(), 751);
            throw ex;
        }
        if (firstPass) {
            firstPass = false;
            try
            {
                if (serverTime == null)
                {

                    serverTime = new Date();
                }

                if ( thresholdTime != 0 && validationMode == 2)
                {

                    long serverTimeMS = serverTime.getTime();
                    long signingTimeMS;
                    if (signingTime != null) {
                        signingTimeMS = signingTime.getTime();
                        long delay = Math.abs(serverTimeMS - signingTimeMS);
                        if ( delay <= thresholdTime)
                        {
                            withinThreshold = true;

                        } else {
                            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "Client signing time: " + signingTime + ". Server time: " + serverTime , 784);
                            withinThreshold = false;
                        }
                    } // signing time is null
                    else
                        withinThreshold = true;

                }  // if ( thresholdTime != 0 )
                else withinThreshold = true;
            }// End of try
            catch ( Exception ex)
            {
                Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception-" + ex.getMessage(), 795);
                throw ex;
            }

            if ( withinThreshold == false)
                resultMessage = "Transaction lapsed.";

        } // end of if

	   X509Certificate cert =(X509Certificate)signatureVerifier.getSigningCertificate();
        if(cert != null)
            return checkSignerCertificate(cert, signingTime, checkRevocation);
        else {
            trustStatus = 2;
            certValid = false;
            revocationStatus = 2;
            return false;
        } // end of else


    }
    /**
     * Allocates the internal array to store signature information
     * @param size of the one dimensional array
     */
    private void allocateResults(int size) {
        verifyStatuses = new int[size];
        trustStatuses  = new int[size];
        expiryStatuses = new int[size];
        transactionLapsed = new boolean[size];
        validationStatuses = new int[size];
        finalResults = new String[size];

        signingTimes = new Date[size];

        signerDetailsArray  = new ClSigningDetails[size];
        dataFiles = new String[size];
        hashAlgorithms = new String[size];
        signerInfos = new String[size];
        revocationReasons = new String[size];
        revocationTimes = new Date[size];
        signatureExceptions = new G[size];
        signerCertificates = new X509Certificate[size];
        timestamps         = new TSToken[size];

        sortedIndices  = new Integer[size];
        for (int nIndex = 0; nIndex < size; nIndex++)
            sortedIndices[nIndex] = new Integer(nIndex);
        resultsInitialized = true;

    }

    /**
     * Stores the information about the signature in internal array
     * @param index integer to index into internal array
     */
    private void    storeResults(int index) {
        if (!resultsInitialized)
            return;
        verifyStatuses[index] = verifyStatus;
        trustStatuses[index]  = trustStatus;
        expiryStatuses[index] = computeExpiryStatus();
        transactionLapsed[index] = !withinThreshold;
        validationStatuses[index] = computeRevocationStatus();
        finalResults[index] = resultMessage;
        signingTimes[index] = signingTime;
        signerDetailsArray[index] = signerDetails;
        hashAlgorithms[index] = signatureVerifier.getAlgorithm();
        signerInfos[index] = signatureVerifier.getSignerName();
        revocationTimes[index] = computeRevocationTime();
        try {
            revocationReasons[index] = computeRevocationReason();
        }catch (Exception ex) {
            revocationReasons[index] = ex.getMessage();
        }
        signatureExceptions[index] = lastException;
        signerCertificates[index]  = signatureVerifier.getX509Certificate();
        timestamps[index]  = signatureVerifier.getTimestamp();
    }

    /**
     * Indicates whether at the time of signing the client and server times were not within the threshold time
     * @param index integer to index ato signature information. First signature is at index 1.
     * @return true if the transaction lapsed
     */
    public boolean isTransactionLapsed(int index) {
        if (index == 0)
            index = 1;
        Logger.log("lannenor.application.common", "MultVerify.pj", "INF",  "the m_boolTransactionElapsed is " + transactionLapsed[ index - 1], 896);
        return transactionLapsed [ sortedIndices[index-1].intValue()];
    }

    /**
     * Returns the signing time of the signature. The return value may be NULL, if either the
     * signature doesnot contain signing time or signature was invalid.
     * @param index integer to index ato signature information. First signature is at index 1.
     * @return signing time time of signing of the signature at specified index
     */
    public Date getSigningTime(int index) throws G {
        if (index == 0)
            index = 1;
if(signatureExceptions[sortedIndices[index - 1].intValue()] !=null)
           throw signatureExceptions[sortedIndices[index - 1].intValue()];
           return signingTimes [sortedIndices[index - 1].intValue()];

    }

    /**
     * Returns the Signer Certificate
     * @param index integer to index ato signature information. First signature is at index 1.
     * @return signer certificate
     */
    public X509Certificate  getSignerCertificate(int index) {
        if (index == 0)
            index = 1;
        return signerCertificates[sortedIndices[index - 1].intValue()];
    }

    /**
     * Returns the timestamp token
     * @param index integer to index ato signature information. First signature is at index 1.
     * @return timestamptoken
     */
    public TSToken  getTimestampToken(int index) {
        if (index == 0)
            index = 1;
        return timestamps[sortedIndices[index - 1].intValue()];
    }

    /**
     * Returns the result of  verification of signature
     * @param index integer to index ato signature information. First signature is at index 1.
     * @return verification status
     */
    public int getVerifyStatus(int index) {
        if (index == 0)
            index = 1;
        Logger.log("lannenor.application.common", "MultVerify.pj", "INF",  " the m_intVerfStatus is " + verifyStatuses[sortedIndices[index - 1].intValue()] , 948);
        return verifyStatuses[sortedIndices[index - 1].intValue()];
    }

    /**
     * Returns the result of  trust check
     * @param index integer to index to signature information. First signature is at index 1.
     * @return trust status
     */
    public int getTrustStatus(int index) {
        if (index == 0)
            index = 1;
        Logger.log("lannenor.application.common", "MultVerify.pj", "INF",  " the m_intTrustStatus is " + trustStatuses[sortedIndices[index - 1].intValue()], 962);
        return trustStatuses[sortedIndices[index - 1].intValue()];
    }

    /**
     * Returns the result of  expiry check
     * @param index integer to index into signature information. First signature is at index 1.
     * @return expiry status
     */
    public int getExpiryStatus(int index) {
        if (index == 0)
            index = 1;
        return expiryStatuses[sortedIndices[index - 1].intValue()];
    }

    /**
     * Returns the result of validation  check
     * @param index integer to index to signature information. First signature is at index 1.
     * @return validation status
     */
    public int getValidationStatus(int index) {
        if (index == 0)
            index = 1;
        Logger.log("lannenor.application.common", "MultVerify.pj", "INF",  " the validation status " + validationStatuses[sortedIndices[index - 1].intValue()], 993);
        return validationStatuses[sortedIndices[index - 1].intValue()];
    }

    /**
     * Returns the final result of the validation
     * @param index integer to index into signature information. First signature is at index 1.
     * @return final result message
     */
    public String getFinalResult(int index) {
        if (index == 0)
            index = 1;
        Logger.log("lannenor.application.common", "MultVerify.pj", "INF",  " the m_strFinalResult is " + finalResults[sortedIndices[index - 1].intValue()], 1004);
        return finalResults[sortedIndices[index - 1].intValue()];
    }

    /**
     * Returns the Signer Details
     * @param index integer to index to signature information. First signature is at index 1.
     * @return an instance of ClSigningDetails
     */
    public ClSigningDetails getSignerDetails(int index) throws NullPointerException {
        if (index == 0)
            index = 1;
        if (signerDetailsArray[sortedIndices[index - 1].intValue()] == null)
            throw new NullPointerException("Signer Certificate is not initialized.");
        return signerDetailsArray[sortedIndices[index - 1].intValue()];
    }

    /**
     * Returns the Data File containing source data
     * @param index integer to index into signature information. First signature is at index 1.
     * @return data file name. If the returned name starts with temp, then the temporary file should be deleted
     */
    public String getDataFile(int index) {
        if (index == 0)
            index = 1;
        if (dataFiles.length < sortedIndices[index - 1].intValue())
            throw new NullPointerException("Data File is not available for specified signature number.");
        return dataFiles[sortedIndices[index - 1].intValue()];
    }

    /**
     * Combines the signature and content. The signature may be either detached or attached.
     * @param srcData Data used to create the signature. The parameter may be null, if b64Content is given.
     * @param b64Content Data used to create signature, base 64 encoded. The parameter may be null, if srcData is not null.
     * @param sigFile File containing the signature of the file.
     * @param outFile File to store the combined signature.
     *
     * @return true if everything goes right
     */
    public boolean combineDataAndSignature(byte[] srcData, String b64Content,
    String sigFile, String outFile)

    {
        byte[] srcBytes = null;
        if ( srcData == null && b64Content == null)
            return false;

        if ( sigFile == null|| outFile == null)
            return false;

        try
        {
            if (b64Content != null && b64Content.length() > 0)
            srcBytes = encoder.decodeBytes(b64Content.getBytes(), 0, b64Content.length());
              else srcBytes = srcData;
            Pkcs7Utils pObjUOk = new Pkcs7Utils();

            pObjUOk.attachData(sigFile, srcBytes, outFile);

        } catch (Exception ex)
        {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "CombineDataNSignature: Exception got " + ex.getMessage(), 1071);
            return false;
        }

        return true;
    }

    /**
     * Detaches signatures from the signed file and returns the messages without signatures
     * @param signedFile File containing the signed data.
     * @param srcfileName Output file to receive the message.
     *
     * @return detached signature. The encoding of this buffer is in base64 format.
     */
    public String detachSignatures(String signedFile, String srcfileName) {
        if ( signedFile == null || signedFile != null && signedFile.length() <= 0)
            return null;
        if ( srcfileName == null || srcfileName != null && srcfileName.length() <=0)
            return null;


        byte[] encodedBuffer = null;
        try
        {
            Pkcs7Utils pObjUOk = new Pkcs7Utils();
            byte[] sigBuffer = pObjUOk.detachData(signedFile, srcfileName, false);

            // Encode it.
            String encodedSig = encoder.encode(sigBuffer);

            return encodedSig;
        } catch ( Exception ex)
        {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "detachSignatures: Exception got " + ex.getMessage(), 1104);
            return null;
        }
    }

    /**
     * Returns the signer information from the signed file
     * @param index integer to index into signature information. First signature is at index 1.
     * @return  string that specifies the signer information.
     */
    public String getSignerInfo(int index) {
        if (index == 0)
            index = 1;
        return signerInfos[sortedIndices[index - 1].intValue()];
    }

    /**
     * Returns the Revocation reason
     * @param index integer to index into signature information. First signature is at index 1.
     * @return  revocation reason if any
     */
    public String getRevocationReason(int index) {
        if (index == 0)
            index = 1;
        return revocationReasons[sortedIndices[index - 1].intValue()];
    }

    /**
     * Returns the revocation time
     * @param index integer to index into signature information. First signature is at index 1.
     * @return  time of revocation if any
     */
    public Date getRevocationTime(int index) {
        if (index == 0)
            index = 1;
        return revocationTimes[sortedIndices[index - 1].intValue()];
    }

    /**
     * Returns the hash algorithm of the signature.
     * @param index integer to index into signature information. First signature is at index 1.
     * @return  hash algorithm
     */
    public String  getHashAlgorithm(int index) {
        if (index == 0)
            index = 1;
        return hashAlgorithms[sortedIndices[index - 1].intValue()];
    }

    /**
     * Sets the maximum allowed time gap between client and server times while the document is signed.
     * By default the threshold time is 2 minutes.
     *
     * @param tmThreshold maximum threshold time in milli seconds
     */
    public void setThresholdTime(long   tmThreshold) {

        Logger.log("lannenor.application.common", "MultVerify.pj", "INF",  "threshold time set to "+ tmThreshold, 1157);
        this.thresholdTime = tmThreshold;
    }

    /** Method which actually checks and validates the license key
     *  Members whose scope is controlled by this method are
     *  evalKeyChecked, licenseValid, licenseKeyId, lastKeyChecked and noTimeLimit
     *  @param licenseKey the license key to be validated
     *  @return whether or not the key is valid
     */
    private boolean validateLicenseKey(String licenseKey) throws Exception
    {
        if(licenseKey!=null  && licenseKey.length() != 0)
        {
            int Key_Header = 0;
            try
            {
                //parse package id and type

                String pkgIDstr = licenseKey.substring(0,2);
                String typeStr = licenseKey.substring(2,4);
                int pkgID;
                int type;
                pkgID = ( int ) Long.parseLong ( pkgIDstr, 16 );
                pkgID= pkgID^0xAC; // the package id is stored xored with 0xAC
                type = ( int ) Long.parseLong ( typeStr, 16 );

                if ( ( ( evalKeyChecked == true ) || licenseKeyId != pkgID ) ||  licenseValid != true )
                {


                    licenseValid = licenseInstaller.isLicenseValid( pkgID , type );
                    licenseKeyId = pkgID;
                    evalKeyChecked = licenseInstaller.isEvalKeyChecked();
                    lastKeyChecked = licenseInstaller.getLastKeyChecked();

                    if( !licenseValid )
                    {
                        throw new LicenseValidationException("Missing / Incorrect Vantor Component License");
                    }
                }
                if((lastKeyChecked.substring(5,10)).compareTo("00-00")==0)
                {

                     noTimeLimit=true;
                }
            }
            catch(Exception ex)
            {
                Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "This license could not be validated : " + ex.toString(), 1182);
                throw ex;
            }


        }
        else
        {
            return false;
        }
        return true;
    }

    /** Loads/initializes the protected providers stored in the server configuration file.
     *  @return returns true if the providers loaded. otherwise false.
     */
    private static boolean loadProviderConfig(){

        try {
            int         srcFile         = 1;
            Properties  properties      = new Properties();
            FileInputStream fin         = null;
            String      fileSeparator;

            try {
                fileSeparator = System.getProperty("file.separator");
            } catch (Exception e) {
                Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "System.getProperty() for file separation failed" + e.getMessage(), 1204 );
                return false;
            }

            try {
                configPath      = System.getProperty("java.home");
                if (configPath == null){
                    Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Error-java.home is not present", 1211);
                    return false;
                }
                configPath  =    configPath.concat( fileSeparator + "lannenor" + fileSeparator +
                "properties" + fileSeparator + "tellus.servercfg");
                fin = new FileInputStream(configPath);
                srcFile = 0;
            }
            catch ( Exception ex ) {
                try {
                    srcFile     = 1;
                    configPath  = System.getProperty("user.home");
                    if (configPath == null){
                        Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Error-user.home is not present", 1223);
                        return false;
                    }
                    configPath  =    configPath.concat( fileSeparator + "lannenor" + fileSeparator +
                    "properties" + fileSeparator + "tellus.servercfg");
                    try {
                        fin     = new   FileInputStream(configPath);
                    }
                    catch ( Exception ex2 ) {
                        Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "Exception - " + ex2.getMessage(), 1232);
                    }
                }
                catch ( Exception ex2 ) {
                    Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "Could not read the user.home ( do not have the permission to do that" + ex2.getMessage(), 1236);
                    srcFile     = 1;
                }
            }

            try {
                if ( fin == null){
                    Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "The tellus.servercfg file could not be located", 1243);
                }
                properties.load(fin);
                fin.close();
            } catch (java.io.FileNotFoundException  fe) {
                Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "tellus.servercfg properties file not found!" + fe.getMessage(), 1249);
                return false;
            }catch ( Exception ex) {
                Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "Failed to load server cfg properties file." + ex.getMessage(), 1253);
                return false;
            }



            // Load the JCA supported  providers some times the vendor supports more than one validation provider.
            String  validationProviderName;
            String  keyStoreName;
            String  keyStorePassword;
            String  alias;
            int     iProviderCount = 0;

            try {
                validationProviderName = properties.getProperty("tellus.server.validation.provider.count");
                Integer providerCount= new Integer (validationProviderName);
                iProviderCount          = providerCount.intValue();
                validationProviders     = new WatermarkedBlock[iProviderCount];
            } catch (Exception e) {
                Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "No Validation provider is configured yet" , 1267);
            }

            String  strKeyStoreCount;
            int     iAliasListCount;
            String  strAliasListCount;
            for ( int iPrc = 0; iPrc < iProviderCount; iPrc++) {
                validationProviderName  = properties.getProperty("tellus.server.validation.provider." + (iPrc + 1));
                strKeyStoreCount        = properties.getProperty("tellus.server.validation.provider." + (iPrc + 1) + ".keystore.count");
                Integer kStC            =new Integer (strKeyStoreCount);
                int iKeyStoreCount      = kStC.intValue();
                CredentialInfo[] keyStores        = new CredentialInfo[iKeyStoreCount];
                for ( int iKs = 0; iKs < iKeyStoreCount; iKs++ ) {
                    keyStoreName            = properties.getProperty("tellus.server.validation.provider." + (iPrc + 1) + ".keystore." + (iKs + 1) + ".name");
                    keyStorePassword        = properties.getProperty("tellus.server.validation.provider." + (iPrc + 1) + ".keystore." + (iKs + 1) + ".password");
                    try {
                        strAliasListCount   = properties.getProperty("tellus.server.validation.provider." + (iPrc + 1) + ".keystore." + (iKs + 1) + ".trustedAlias.Count");
                        Integer aLC         = new Integer(strAliasListCount);
                        iAliasListCount     = aLC.intValue();
                    } catch (Exception e){
                        iAliasListCount     =       0;
                    }
                    String[] aliasList  = null;
                    if(iAliasListCount > 0) {
                        Logger.log("lannenor.application.common", "MultVerify.pj", "INF",  "iAliasListCount=" + iAliasListCount, 1305);
                        aliasList       = new String[iAliasListCount];
                        for ( int iAl = 0; iAl < iAliasListCount; iAl++) {

                            aliasList[iAl]  = new String(properties.getProperty("tellus.server.validation.provider." + (iPrc + 1) + ".keystore." + (iKs + 1) + ".trustedAlias." + (iAl + 1)));
                        }
                    } //Don't handle else part now.
                    String keyStoreAlias = keyStoreName.replaceAll(" ", "_");
                    keyStores[iKs]= new CredentialInfo(keyStoreAlias, keyStoreName, keyStorePassword, aliasList);
                }
                validationProviders[iPrc] = new WatermarkedBlock(validationProviderName, keyStores);
            }

            AuthKey.setJcaAuthStatus(129, "ddd-000-30,0b7-7d5-10");
            if ( !AuthKey.isJcaAuthorized()) {
                Logger.log("lannenor.application.common", "MultVerify.pj", "INF",  "getJCAAuthStatus returned false", 1329);
            } else {
                Logger.log("lannenor.application.common", "MultVerify.pj", "INF",  "getJCAAuthStatus returned true", 1331);
            }
            return true;
        } catch ( Exception ex) {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "Exception - " + ex.toString(), 1335);
        }
        return false;
    }

    /**
     * Computes the expiry status of the signing certificate at the signing time
     * @return expiry status
     */
    private int computeExpiryStatus() {
        int expStatus = 2;
        certValid = false;

        try {


                if ( signerDetails != null)
                {
                        certValid = !(signerDetails.isValid(null));
                        if (!certValid)
                            expStatus = 0;
                        else if  (signingTime != null && signingTime.before(signerDetails.getValidTo()))
                            expStatus = 3;
                        else expStatus = 1;
                        }



         } catch (Exception e)        {
             Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "Exception in getExpiryStatus - " + e.getMessage(), 1379);
        }
        Logger.log("lannenor.application.common", "MultVerify.pj", "INF",  " the expiry status is " + expStatus, 1381);
        return expStatus;
    }

    /**
     * Computes the Valiadtion status of the signing certificate at the signing time
     * @return revocation status at signing time
     */
    private int computeRevocationStatus() {
        int vStatus   = revocationStatus;

        try
        {
            if (revocationStatus == 1)
            {
                if (signingTime != null && signingTime.before(revokedEntries[0].getRevocationDate())) {
                    vStatus = 3;
                }
            }
        }
        catch (Exception e)
        {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "Exception in getRevocationStatus - " + e.getMessage(), 1407);
        }
        Logger.log("lannenor.application.common", "MultVerify.pj", "INF",  " validation is " + vStatus, 1410);
        return vStatus;
    }

    /**
     * Returns the Revocation Time of the signer certificate , if the certificate was revoked
     * @return revocation time. Revocation time is NULL if Certificate was not revoked at validation time or not validated for revocation.
     */
    private Date computeRevocationTime() {

        if (revocationStatus == 1)
        {
        Logger.log("lannenor.application.common", "MultVerify.pj", "INF",  "rev time " + revokedEntries[0].getRevocationDate(), 1423);
            return revokedEntries[0].getRevocationDate();
        }
        else
            return null;
    }

    /**
     * Returns the revocation reason of signer certificate, if  Certificate was revoked
     * @return revocation reason. An exception is thrown if the certificate is not revoked.
     */
    private String  computeRevocationReason() throws NoCRLReasonPresentException,DataContainerException,ASNException,ASNDecodeException,Exception {
        try {
            if (revocationStatus == 1)
            {
                CrlReasonReader reader = new CrlReasonReader();
                return   reader.getReasonTextFromEntry(revokedEntries[0]);
            }
        } catch (Exception e) {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "Exception in getRevocationReason - " + e.getMessage(), 1452);
            throw e;
        }
        throw new Exception("Not revoked or revocation not checked");
    }

    /**
     * Checks revocation of Certificate chain. This method first checks whether the Certificates are already checked for revocation.
     * If validator values are null, then each certificate is checked for revocation.
     * @return status Indicates the overall revocation status of the certificate chain.
     */
    private int checkRevocation() {
        CrlStatus uValResponse           = signatureVerifier.getValidationResult();
        if(uValResponse != null){
            Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "getRevocationValidationResponse of PathValidator returned NON null response object so NO revocation checking will be done", 1475);
            revocationCodes = uValResponse.reasons;
            revokedEntries = uValResponse.revokedEntries;
            return uValResponse.reasons[0];
        }
        Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "getRevocationValidationResponse of PathValidator null response object so checking revocation", 1481);
        int status = 2;
        try {
            certificateChain            = signatureVerifier.getCertificateChain();
            if(certificateChain != null)
            {

                CertChainValidator    uValidator = new CertChainValidator();

                CrlStatus uStatus = new  CrlStatus();
                try {
                    status = uValidator.validateCertChain(certificateChain,uStatus);
                    revocationCodes = uStatus.reasons;
                    revokedEntries = uStatus.revokedEntries;
                } catch (ValPropFileNotFoundException em) {
                    Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "ValPropFileNotFoundException-" + em.getMessage(), 1502);
                } catch (ValPropFileLoadFailedException ev) {
                    Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "ValPropFileLoadFailedException-" + ev.getMessage(), 1505);
                } catch (IssuerCertNotFoundException ei) {
                    Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "IssuerCertNotFoundException-" + ei.getMessage(), 1508);
                } catch (SystemDotGetPropertyException es) {
                    Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "SystemDotGetPropertyException-" + es.getMessage(), 1511);
                }
            }
        } catch (Exception e) {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "Exception-" + e.getMessage(), 1520);
        }
        return status;
    }

    /**
     * Sets the Validation Mode
     * @param validationMode  validation mode; 2 enables the signing time threshold check
     */
    public void setValidationMode(int validationMode) {
        this.validationMode = validationMode;

    }

    /**
     * set the server Time
     * @param serverTime  local time
     */
    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    /**
      * <p>Verifis the given certificate for integrity of chain, expiry at signing time and revocation </p>
      *
      * @param cert given certificate
      * @param signTime is the signing time
      * @param revChk whether to check revocation or not
      * @return  true if all the above conditions are true otherwise false
      */

    public boolean verifyCertificate(Certificate cert, Date signTime, boolean revChk) {
        if ( signTime != null && cert != null) {
            allocateResults(1);
            boolean bRet =  checkSignerCertificate(cert, signTime, revChk);
            storeResults(0);
            return bRet;
        }
        return false;
    }
    /**
      * <p>Verifies certificate for its validity against signign time and revocation if revocation status is true</p>
      *
      * @param cert      given certificate
      * @param signTime  is the signing time
      * @param revChk    whether to check for revocation or not
      * @return true if all the such conditions are true otherwise false
      */

    private boolean checkSignerCertificate(Certificate cert, Date signTime, boolean revChk)
    {
        Certificate[] chain                   =null;
        long curTime=0;

        try
        {
            signerDetails = new ClSigningDetails();

            if( resultMessage == null)
            {
                resultMessage = new String();
            }

            if (serverTime == null)
                serverTime = new Date();

            signingTime = signTime;

            signerDetails.setDate(serverTime);
            signerDetails.setCertificate(cert);
            certValid = signerDetails.isValid(null);

            if ( !certValid ) {
                resultMessage = resultMessage.concat("The signer certificate is expired ");
            } else {
                resultMessage = resultMessage.concat("The signer certificate is not expired ");
            }
        } catch (Exception ex) {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "Exception during expiry checking - " + ex.getMessage(), 1578);
            resultMessage = resultMessage.concat("The signer certificate expiry is unknown ");
        }
        try
        {
            if( cert != null)
            {

                chain   = null;

                long currTime = new Date().getTime();
                chain= signatureVerifier.getCertificateChain();
       signatureVerifier.setCspInfos(validationProviders);
       Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "about to check trust", 1603);
       if(signatureVerifier.isSignerCertTrusted2(cert,null, chain, null, null))
    {
        trustStatus = 0;
    } // End of if
                else
     trustStatus =   1;

                trustCheckTime= new Date().getTime()-currTime;

                if ( trustStatus == 1) {
                    resultMessage = resultMessage.concat( " and untrusted." );
                    return false;
                } // End of if

            } // End of if()
            else
            {
                trustStatus = 2;
                resultMessage = resultMessage.concat( "and trust status is unknown." );
                return false;
            }
        } // End of try()
        catch ( SecurityCoreException se)
        {
            trustStatus = 2;
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "Exception in path validation - " + se.getMessage(), 1624);
            resultMessage = resultMessage.concat( "and " + se.getMessage());
            return false;
        }
        catch ( Exception ex)
        {
            trustStatus = 2;
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "Exception during trust checking - " + ex.getMessage(), 1632);
            resultMessage = resultMessage.concat( "and trust status is unknown." );
            return false;
        } // end of catch ()

        if ( revChk )
        {
            try
            {
                // It checks whether the certificates already checked or not
                long currTime = new Date().getTime();
                if (signatureVerifier.isSelfSigned())
                {
                    CrlStatus uStatus = new CrlStatus();
                    revocationStatus = 0;
                }
                else // otherwise check revocation here
                    revocationStatus = checkRevocation();
                revocationCheckTime = new Date().getTime() - currTime;
            } // end of try()
            catch ( Exception ex)
            {
                revocationStatus = 2;
                Logger.log("lannenor.application.common", "MultVerify.pj", "ERR",  "Exception during revocation checking - " + ex.getMessage(), 1659);
            }
            // Adjust the return value
            switch ( revocationStatus)
            {
            case 0 :
            resultMessage = resultMessage.concat(", trusted and not revoked.");
            if ( !certValid )
                return false;
            else return true;
            case 1 :
            resultMessage = resultMessage.concat(", trusted but revoked.");
            try
            {
                CrlReasonReader reader = new CrlReasonReader();
                resultMessage += " The revocation reason is '" + reader.getReasonTextFromEntry(revokedEntries[0]) + "'.";
            } catch (Exception e)
            {
                resultMessage += " No revocation reason available.";
            }
            return false;
            case 2 :
            resultMessage = resultMessage.concat(", trusted but revocation status is unknown." );
            return false;
            default :
            return certValid;
            } // End of switch.
        } // End of if
        else
        {
            revocationStatus = 2;
            resultMessage = resultMessage.concat("and trusted but revocation checking was not done." );
            return certValid;
        }
    }

    /**
     * Obtains user data from signed object.
     *
     * @param signedData array to hold the signed data.
     * @param infileName signature file path.
     * @param pObjUOk AlgorithmMapper object reference
     * @return the user data, or null if none was found
     */
    public byte[] extractUserData(ASNSignedData[] signedData,String infileName, Pkcs7Utils pObjUOk)
    throws Exception
    {
    byte[][]    content = new byte[1][];


    if (   pObjUOk .getSignerInfoDetail( infileName , null , null , signedData , content ) )
    {
        if ( content[0] != null )
            {

                Logger.log("lannenor.application.common", "MultVerify.pj", "INF",  "getsignerinfo details:" + content[0].length, 1724);
                return content[0];
            }

    else
    {

        Logger.log("lannenor.application.common", "MultVerify.pj", "INF",  "getsignerinfo: user data not found:", 1729);

    }
    }
        return null;
    }
    private void sortBySigningTime () {
        IndexedDateComparator comparator = new IndexedDateComparator();
        comparator.dates = signingTimes;
        java.util.Arrays.sort(sortedIndices, comparator);
    }
    static class Anchor{}
}
