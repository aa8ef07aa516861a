package lannenor.security.core;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Properties;

import lannenor.ExceptionFactory;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.crl.CrlChecker;
import lannenor.crl.RevocationCheckException;
import lannenor.security.csp.NullParameterException;

/**
 * Checks whether the first certificate of a chain is revoked. It asks the shared CRL checker
 * first, then uses the CRL files listed in tellus.validation. Only index 0 of the status arrays is
 * ever set to a result.
 */
public class CertChainValidator
{
  static Anchor anchor = new Anchor();
  /**
   * Anchor is nested in this class, so ownerName is "lannenor.security.core.CertChainValidator".
   */
  public static String ownerName = anchor.getClass().getDeclaringClass().getName();
  static Class watermarkClass = null;
  public static IWaterMark watermark = null;


// literal for exceptions.
private static final long VAL_PROP_NOT_FOUND_CODE      =           16777472L;
private static final String VAL_PROP_NOT_FOUND_CLASS   =           "lannenor.security.core.ValPropFileNotFoundException";
/**
 * Holds the same value as VAL_PROP_NOT_FOUND_CODE.
 */
private static final long VAL_PROP_NOT_FOUND_CODE_ALT  =           16777472L;
private static final String VAL_PROP_NOT_FOUND_MSG     =           "Validation property file not found.";
private static final String ISSUER_NOT_FOUND_CLASS     =           "lannenor.security.core.IssuerCertNotFoundException";
/**
 * The codes are passed on as int. All of them are below 2^31, so the cast keeps each value.
 */
private static final long ISSUER_NOT_FOUND_CODE        =           16777473L;
private static final String ISSUER_NOT_FOUND_MSG       =           "Issuer certificate for given signer certificate not found in the given cert list.";
private static final String VAL_PROP_LOAD_FAILED_CLASS =           "lannenor.security.core.ValPropFileLoadFailedException";
private static final long VAL_PROP_LOAD_FAILED_CODE    =           16777474L;
private static final String VAL_PROP_LOAD_FAILED_MSG   =           "Failed to load validation property file.";
private static final String GET_PROPERTY_EXCEPTION_CLASS =         "lannenor.security.core.SystemDotGetPropertyException";
private static final long GET_PROPERTY_EXCEPTION_CODE    =         16777475L;
private static final String GET_PROPERTY_FAILED_MSG    =           "System.getProperty failed.";
/**
 * Paired with the SystemDotGetPropertyException class and code, so a bad configuration entry and a
 * failed property lookup share one exception type.
 */
private static final String INVALID_CONFIG_MSG         =           "Invalid entry in the Validation Configuration File.";



    static
    {
        try
        {
            watermarkClass = new  WMDummy().checkwm();    
            watermark = (IWaterMark)watermarkClass.newInstance();
                
        }
        catch(Exception e)
        {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        // Runs outside the try, so the checker exists even when the watermark lookup fails. The
        // field declared below has no initializer, so this assignment is kept.
        crlFetcher = new CrlChecker();

    }

private String issuerDn;
private String configPath;
private boolean validated;
/**
 * One checker is shared by every instance and every call.
 */
private static CrlChecker crlFetcher;



/**
 * Constructor for CertChainValidator.
 *
 */
public CertChainValidator()
{
        new InvalidWaterMarkException("Invalid watermark for the class.");
}

/**
 *   This method checks whether the given signer certificate (certs[0]) has been revoked or not.
 *   It also consults the Validation configuration file.
 *
 *  1. In the given list of X.509 certificates, the issuer of the signer certificate
 *     must be present. If not, IssuerCertNotFoundException is thrown.
 *
 *  2. The CRL checker is asked whether the signer certificate is revoked.
 *     If it answers, its result is returned.
 *
 *  3. Otherwise it loads the Tellus Validation File from
 *     $java.home/lannenor/properties or $user.home/lannenor/properties
 *     ( Whichever is found first )
 *     For each entry whose issuer DN matches the issuer DN of the signer
 *     certificate, the CRL file of the entry is loaded. If the CRL has not expired,
 *     its issuer DN equals the subject DN of the issuer certificate and its
 *     signature verifies with the issuer's public key, it checks whether the
 *     signer certificate is revoked.
 *
 * @param certs: array of certificates, signer certificate first
 * @param gStatus: parallels this certificate array, receives a reason and
 *     a revoked entry for each certificate
 * @throws      ValPropFileNotFoundException
 *  if tellus.validation file can not be opened
 * @throws      ValPropFileLoadFailedException
 *  if tellus.validation file can not be loaded
 * @throws      SystemDotGetPropertyException
 *  when System.getProperty function is not able to get a system property,
 *  or an entry of the Validation Configuration File is invalid.
 *
 *  @throws    IssuerCertNotFoundException:
 *  when the Issuer certificate for the given signer certificate not found in
 *  the given list.
 *
 * @returns    1 if the signer certificate is revoked, 0 if it is not revoked,
 * 2 if it could not be validated.
 */
public int  validateCertChain (Certificate	[] certs, CrlStatus gStatus) throws ValPropFileNotFoundException,
        IssuerCertNotFoundException, ValPropFileLoadFailedException, SystemDotGetPropertyException
{
    // 2 means not validated. It stays the result unless a listed CRL verifies and is then checked.
    int nValidation = 2;   // not validated
    String propFilePath = null;
    int nIssuerCertIndex = -1;

    InputStream fisCrlFile = null;
    String sLineSeparation = new String();

    Properties validationProp = new Properties();

    // When certs or gStatus is null this block is skipped and nIssuerCertIndex stays -1.
    if ( certs != null && gStatus != null )
    {
      gStatus.reasons = new int[certs.length];
      gStatus.revokedEntries = new X509CRLEntry[certs.length];

      for(int nIndex = 0;  nIndex < certs.length; nIndex++ )
      {
          // Every position starts as 2, not validated. Later steps only ever overwrite position 0.
          gStatus.reasons[nIndex]=2;
      }

      try{
          nIssuerCertIndex = lannenor.security.csp.KeyStoreManager.getIssuerCertIndexFromList(certs[0],certs);
      }
      catch(NullParameterException e)
      {
          // This failure is only logged. The index stays -1, and the check below turns that into
          // IssuerCertNotFoundException.
          lannenor.Logger.log("lannenor.security.core",  //Section
                   "ValidationInfo.pj",                          //File Name
                   "ERR",                                        //Sub Category
                   "getIssuerCertIndexFromList failed." + e.getMessage(), 127   );  //LOG MESSAGE
      }

      lannenor.Logger.log("lannenor.security.core",  //Section
               "ValidationInfo.pj",                          //File Name
               "INF",                                        //Sub Category
               "nIssuerCertIndex = " + nIssuerCertIndex +" No of certs in chain = " +certs.length, 130   );  //LOG MESSAGE
      if ( nIssuerCertIndex == -1 )
      {
          lannenor.Logger.log("lannenor.security.core",  //Section
                   "ValidationInfo.pj",                          //File Name
                   "INF",                                        //Sub Category
                   "CRL cannot be verified since issuer cert (for given signer cert in the list) not found in the given list.", 134   );  //LOG MESSAGE

          throw ((IssuerCertNotFoundException)
                ExceptionFactory.create(
                    ISSUER_NOT_FOUND_CLASS,
                    ISSUER_NOT_FOUND_MSG,
                    (int) ISSUER_NOT_FOUND_CODE, null));

      }
    }
      lannenor.Logger.log("lannenor.security.core",  //Section
               "ValidationInfo.pj",                          //File Name
               "INF",                                        //Sub Category
               "about to use GetCRL", 139   );  //LOG MESSAGE

       try
       {
           // A definite answer from the checker ends the call: 1 with its revoked entry, or 0 with
           // no entry. The file-based path below runs only after the checker throws.
           if(crlFetcher.isRevoked(certs[0].getEncoded(), null)){
             gStatus.reasons[0]= 1;
                     gStatus.revokedEntries[0] = crlFetcher.getRevokedEntry();

             return 1;
           }
           else{
             gStatus.reasons[0]= 0;
             gStatus.revokedEntries[0]=null;

           return 0;
           }
       }
       catch(RevocationCheckException e)
       {
           lannenor.Logger.log("lannenor.security.core",  //Section
                    "ValidationInfo.pj",                          //File Name
                    "ERR",                                        //Sub Category
                    "GetCrl threw exception: " + e.getMessage() , 160);  //LOG MESSAGE

       }
       catch(Exception e)
       {
           lannenor.Logger.log("lannenor.security.core",  //Section
                    "ValidationInfo.pj",                          //File Name
                    "ERR",                                        //Sub Category
                    "GetCrl threw exception: " + e.getMessage() , 164);  //LOG MESSAGE

       }

    try
    {
      // file.separator joins the parts of both candidate paths.
      sLineSeparation = System.getProperty("file.separator");
    }
    catch(Exception e)
    {
      lannenor.Logger.log("lannenor.security.core",  //Section
               "ValidationInfo.pj",                          //File Name
               "ERR",                                        //Sub Category
               "System.getProperty() for line separation failed" + e.getMessage() , 175   );  //LOG MESSAGE

        throw ((SystemDotGetPropertyException)
          ExceptionFactory.create( GET_PROPERTY_EXCEPTION_CLASS,
              GET_PROPERTY_FAILED_MSG,
              (int) GET_PROPERTY_EXCEPTION_CODE, e));

    }

    // Opens tellus.validation from 'java.home/lannenor/properties', or from 'user.home/lannenor/properties' if that fails
    InputStream validationPropStream = null;
    try
    {
      try {
        propFilePath = System.getProperty("java.home");
        // A missing java.home ends the call with 2. In that case user.home is not tried.
        if( propFilePath == null)
        {
           lannenor.Logger.log("lannenor.security.core",  //Section
               "ValidationInfo.pj",                          //File Name
               "ERR",                                        //Sub Category
               "Error-java.home is not present", 186   );  //LOG MESSAGE

           //It could not load the properties file.
           return nValidation;
        }
        // With a file.separator of "/", a java.home of "/opt/jre" gives
        // "/opt/jre/lannenor/properties/tellus.validation".
        propFilePath = propFilePath.concat(sLineSeparation+"lannenor"+sLineSeparation+"properties"+sLineSeparation+"tellus.validation" );

        lannenor.Logger.log("lannenor.security.core",  //Section
            "ValidationInfo.pj",                          //File Name
            "INF",                                        //Sub Category
            "Property file for validation is " + propFilePath, 192   );  //LOG MESSAGE

        validationPropStream = new FileInputStream(propFilePath);
      }
      catch(Exception e) {
            // Any failure to open the file under java.home, including a missing file, leads to the
            // user.home location.
            lannenor.Logger.log("lannenor.security.core",  //Section
                    "ValidationInfo.pj",                          //File Name
                    "INF",                                        //Sub Category
                    "Loading of validation property file from java.home failed. " +  propFilePath + " Trying for user.home.", 197   );  //LOG MESSAGE

            String userHome = new String();
            try {
                userHome = System.getProperty("user.home");
            }
            catch(Exception ex) {
                lannenor.Logger.log("lannenor.security.core",  //Section
                        "ValidationInfo.pj",                          //File Name
                        "ERR",                                        //Sub Category
                        "Failed System.getProperty() for user.home" + ex.getMessage() , 204   );  //LOG MESSAGE
                // This is thrown inside the outer try. The outer handler for other exceptions
                // rewraps it as SystemDotGetPropertyException with this exception as the cause.
                throw ((SystemDotGetPropertyException)
                        ExceptionFactory.create( GET_PROPERTY_EXCEPTION_CLASS,
                            GET_PROPERTY_FAILED_MSG,
                            (int) GET_PROPERTY_EXCEPTION_CODE, ex));
            }
            if( userHome != null) {
                userHome = userHome.concat(sLineSeparation+"lannenor"+sLineSeparation+"properties"+sLineSeparation+"tellus.validation" );

                lannenor.Logger.log("lannenor.security.core",  //Section
                        "ValidationInfo.pj",                          //File Name
                        "INF",                                        //Sub Category
                        "Property file for validation is " + userHome , 216   );  //LOG MESSAGE

                // A FileNotFoundException here reaches the outer handler and becomes
                // ValPropFileNotFoundException.
                validationPropStream = new FileInputStream(userHome);
            }
            else{
                lannenor.Logger.log("lannenor.security.core",  //Section
                        "ValidationInfo.pj",                          //File Name
                        "ERR",                                        //Sub Category
                        "user.home could not be read( no Access)." , 210   );  //LOG MESSAGE
                return nValidation;
            }
      }

      if ( null == validationPropStream  ) {
           lannenor.Logger.log("lannenor.security.core",  //Section
               "ValidationInfo.pj",                          //File Name
               "ERR",                                        //Sub Category
               "The tellus.validation file could not be located." , 223   );  //LOG MESSAGE

           //It could not load the properties file.
           return nValidation;
      }
    }
    catch ( FileNotFoundException fnf)
    {
       lannenor.Logger.log("lannenor.security.core",  //Section
               "ValidationInfo.pj",                          //File Name
               "ERR",                                        //Sub Category
               "tellus.validation properties file not found!" + fnf.getMessage() , 229   );  //LOG MESSAGE

       throw ((ValPropFileNotFoundException)
              ExceptionFactory.create(   VAL_PROP_NOT_FOUND_CLASS,
                VAL_PROP_NOT_FOUND_MSG,
                   (int) VAL_PROP_NOT_FOUND_CODE,
                   fnf) );
    }
    catch( Exception e )
    {
       // Failures other than a missing file, including the rethrown property lookup failure, leave
       // the method as SystemDotGetPropertyException.
       lannenor.Logger.log("lannenor.security.core",  //Section
                  "ValidationInfo.pj",                           //File Name
                  "ERR",                                         //Sub Category
                  "Failed to load tellus.validation properties file." +
                    e.getMessage(),
                    234 );       //LOG MESSAGE

       throw ((SystemDotGetPropertyException)
               ExceptionFactory.create(    GET_PROPERTY_EXCEPTION_CLASS,
              GET_PROPERTY_FAILED_MSG,
              (int) GET_PROPERTY_EXCEPTION_CODE,
                 e ));
    }

    try
    {
      validationProp.load(validationPropStream);
    }
    catch( IOException e )
    {
       lannenor.Logger.log("lannenor.security.core",  //Section
                  "ValidationInfo.pj",                           //File Name
                  "ERR",                                         //Sub Category
                  "Failed to load tellus.validation properties file." +
                    e.getMessage(),
                    244 );       //LOG MESSAGE

       // A read failure of the properties file is reported apart from a missing file.
       throw ((ValPropFileLoadFailedException)
               ExceptionFactory.create( VAL_PROP_LOAD_FAILED_CLASS,
              VAL_PROP_LOAD_FAILED_MSG,
              (int) VAL_PROP_LOAD_FAILED_CODE,
                 e ));
    }
    finally
    {
      try
      {
        validationPropStream.close();
      }
      catch( IOException e )
      {
        // A failure to close here is retried once all entries are processed.
      }
    }


    String strCount = new String();
    strCount = validationProp.getProperty("tellus.validation.count");
    // A missing or non-numeric count throws NumberFormatException out of the method. A count of 0
    // or less skips the loop and returns 2.
    int nCount = (new Integer(strCount)).intValue();
    String strIssuerDN = null;
    String strCRLFilePath=null;

    for ( int nIndex = 0; nIndex < nCount; nIndex ++ )
    {
        // Entries are numbered from 1. A count of 2 reads tellus.issuerdn.1, tellus.crlfilepath.1,
        // tellus.issuerdn.2 and tellus.crlfilepath.2.
        strIssuerDN = validationProp.getProperty(("tellus.issuerdn."+(nIndex +1)));
        strCRLFilePath = validationProp.getProperty(("tellus.crlfilepath."+(nIndex +1)));

        lannenor.Logger.log("lannenor.security.core",  //Section
                "ValidationInfo.pj",                          //File Name
                "INF",                                        //Sub Category
                "issuer DN from tellus.validation = " + strIssuerDN , 258   );  //LOG MESSAGE

        try
        {
            // These calls act as a null check. A missing DN or path in any entry ends the whole
            // call with SystemDotGetPropertyException, even after an earlier entry has given a
            // result.
            strIssuerDN.toString();
            strCRLFilePath.toString();
        }
        catch( Exception e )
        {
            lannenor.Logger.log("lannenor.security.core",  //Section
                    "ValidationInfo.pj",                          //File Name
                    "ERR",                                        //Sub Category
                    "strIssuerDN = null || strCRLFilePath = null" , 266   );  //LOG MESSAGE

            throw ((SystemDotGetPropertyException)
                    ExceptionFactory.create( GET_PROPERTY_EXCEPTION_CLASS,
                        INVALID_CONFIG_MSG,
                        (int) GET_PROPERTY_EXCEPTION_CODE,
                        null ));
        }

        fisCrlFile = null;
        // The signer's issuer DN is read again for each entry. certs[0] must be an
        // X509Certificate, or the cast fails.
        String strSignerIssuerDN = ((X509Certificate)certs[0]).getIssuerDN().toString() ;
        X509CRL x509CRL = null;

        lannenor.Logger.log("lannenor.security.core",  //Section
                "ValidationInfo.pj",                          //File Name
                "INF",                                        //Sub Category
                "issuer DN from signer cert = " + strSignerIssuerDN , 276   );  //LOG MESSAGE

        // The configured DN is compared as text, ignoring case only. Spacing and the order of name
        // parts must match the issuer DN string of the signer certificate.
        if(strIssuerDN.compareToIgnoreCase(strSignerIssuerDN) ==  0 )        // dn matches
        {
          try
          {
             fisCrlFile = new FileInputStream(strCRLFilePath);
          }
          catch( FileNotFoundException e)
          {
            lannenor.Logger.log("lannenor.security.core",  //Section
                    "ValidationInfo.pj",                          //File Name
                    "ERR",                                        //Sub Category
                    "CRL file not found = " + strCRLFilePath , 290   );  //LOG MESSAGE
          }

          try
          {
             // A parse failure is only logged and leaves x509CRL null, which skips this entry.
             x509CRL = (X509CRL)CertificateFactory.getInstance("X.509").generateCRL(fisCrlFile);
          }
          catch( CertificateException e )
          {
            lannenor.Logger.log("lannenor.security.core",  //Section
                    "ValidationInfo.pj",                          //File Name
                    "ERR",                                        //Sub Category
                    "Certificate factory getInstance failed. Exception ->" + e.getMessage() , 300   );  //LOG MESSAGE
          }
          catch( CRLException e )
          {
            lannenor.Logger.log("lannenor.security.core",  //Section
                    "ValidationInfo.pj",                          //File Name
                    "ERR",                                        //Sub Category
                    "Certificate factory generateCRL failed.  Exception ->" + e.getMessage() , 304   );  //LOG MESSAGE
          }

          if( x509CRL != null)
          {
              boolean oAreTimesValid = true;
              Date oSystemDate = new Date();

              Date oNextCrlUpdate = x509CRL.getNextUpdate();

               if( oSystemDate != null && oNextCrlUpdate != null )
               {
                   // The CRL counts as current up to and including its next update time. A CRL
                   // without a next update is passed over silently, neither checked nor reported
                   // as expired.
                   if ( oSystemDate.compareTo(x509CRL.getNextUpdate()) > 0 )
                       oAreTimesValid = false;

                  if(   true == oAreTimesValid  )
                  {

                    boolean bRet = false;

                    Principal crlIssuerDN = x509CRL.getIssuerDN();
                    // nIssuerCertIndex was found earlier in the same list. That certificate's
                    // subject must equal the CRL issuer.
                    Principal issuerDN = ((X509Certificate)certs[nIssuerCertIndex]).getSubjectDN();
                    if( null != crlIssuerDN && null != issuerDN )
                    {
                        // Here the names are compared as Principal objects, not as
                        // case-insensitive text as for the configuration entry.
                        if( crlIssuerDN.equals(issuerDN) == true )
                        {
                          /* Issuer DN equals of the CRL and issuer certificate */
                          PublicKey publicKey = certs[nIssuerCertIndex].getPublicKey();

                          if( publicKey != null )
                          {
                              try{
                                  // Only a CRL whose signature verifies with the issuer
                                  // certificate's key can decide the result.
                                  x509CRL.verify(publicKey);
                                  bRet = true;
                              }
                              catch( NoSuchAlgorithmException  nsae )
                              {
                                  // Each verification failure is only logged. bRet stays false, so
                                  // this entry leaves the result unchanged.
                                  lannenor.Logger.log("lannenor.security.core",  //Section
                                          "ValidationInfo.pj",                          //File Name
                                          "ERR",                                        //Sub Category
                                          "CRL verify failed." + nsae.getMessage() , 335   );  //LOG MESSAGE
                              }
                              catch( InvalidKeyException ike )
                              {
                                  lannenor.Logger.log("lannenor.security.core",  //Section
                                          "ValidationInfo.pj",                          //File Name
                                          "ERR",                                        //Sub Category
                                          "CRL verify failed." + ike.getMessage() , 339   );  //LOG MESSAGE
                              }
                              catch( NoSuchProviderException nspe )
                              {
                                  lannenor.Logger.log("lannenor.security.core",  //Section
                                          "ValidationInfo.pj",                          //File Name
                                          "ERR",                                        //Sub Category
                                          "CRL verify failed." + nspe.getMessage() , 343   );  //LOG MESSAGE
                              }
                              catch( SignatureException se )
                              {
                                  lannenor.Logger.log("lannenor.security.core",  //Section
                                          "ValidationInfo.pj",                          //File Name
                                          "ERR",                                        //Sub Category
                                          "CRL verify failed." + se.getMessage() , 347   );  //LOG MESSAGE
                              }
                              catch( CRLException crle )
                              {
                                  lannenor.Logger.log("lannenor.security.core",  //Section
                                          "ValidationInfo.pj",                          //File Name
                                          "ERR",                                        //Sub Category
                                          "CRL verify failed." + crle.getMessage() , 351   );  //LOG MESSAGE
                              }
                          }
                        }
                        else
                           lannenor.Logger.log("lannenor.security.core",  //Section
                               "ValidationInfo.pj",                          //File Name
                               "INF",                                        //Sub Category
                               "Issuer DN of CRL = " + crlIssuerDN +" and subject DN of issuer certificate = " + issuerDN +" are different."  , 357   );  //LOG MESSAGE

                    }
                    //if IssuerDN matches.

                    if( bRet == true )
                    {
                        // Every matching entry that verifies overwrites the result, so with
                        // several such entries the last one listed decides.
                        if( x509CRL.isRevoked(certs[0]) == true )
                        {
                            X509Certificate revokedCert = (X509Certificate) certs[0] ;

                            gStatus.reasons[0]= 1;
                              // The revoked entry is looked up by the signer certificate's serial
                              // number.
                              gStatus.revokedEntries[0]= x509CRL.getRevokedCertificate(revokedCert.getSerialNumber());
                            nValidation = 1;

                        }
                        else
                        {
                            gStatus.reasons[0]= 0;
                            gStatus.revokedEntries[0]=null;
                             nValidation = 0;
                      }
                    }
                  } // crl date valid
                  else
                  {
                    lannenor.Logger.log("lannenor.security.core",  //Section
                        "ValidationInfo.pj",                          //File Name
                        "INF",                                        //Sub Category
                        "CRL EXPIRED. CRL File name = " + strCRLFilePath , 384   );  //LOG MESSAGE
                }
              }// time values
          } // crl not null
          else
          {
            lannenor.Logger.log("lannenor.security.core",  //Section
                    "ValidationInfo.pj",                          //File Name
                    "INF",                                        //Sub Category
                    "CRL is null. value = " + x509CRL , 389   );  //LOG MESSAGE
          }
        }
          // Closed after every entry, whether or not its DN matched.
          if( fisCrlFile != null )
          {
            try{
              fisCrlFile.close();
            }
            catch( IOException e)
            {
              lannenor.Logger.log("lannenor.security.core",  //Section
                  "ValidationInfo.pj",                          //File Name
                  "ERR",                                        //Sub Category
                  "Failed to close crl file." +e.getMessage() , 401   );  //LOG MESSAGE
          }

        }
    }  // FOR loop for number of entries in the file

    try
    {
      // Already closed after loading; closing again has no effect. A failure to close is only
      // logged and does not change the result.
      validationPropStream.close();
    }
    catch( IOException e )
    {
      lannenor.Logger.log("lannenor.security.core",  //Section
              "ValidationInfo.pj",                          //File Name
              "ERR",                                        //Sub Category
              "Failed to close validation property file." + e.getMessage() , 412   );  //LOG MESSAGE
    }
    catch ( Exception e )
    {
      lannenor.Logger.log("lannenor.security.core",  //Section
              "ValidationInfo.pj",                          //File Name
              "ERR",                                        //Sub Category
              "inside validateCertChain Exception -> " + e.getMessage()       , 416   );  //LOG MESSAGE
    }

    // 1 means revoked, 0 means not revoked, and 2 means no listed CRL could be applied.
    return nValidation;
  }

  static class Anchor {}

}
