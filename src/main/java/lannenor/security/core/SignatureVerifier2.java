/*
 * Checks RSA or other JCA signatures over streamed data and decides whether a signer certificate
 * is trusted. A constructor picks the algorithm and usually the key; setCertificate can supply the
 * key later. Data then goes in through updateData or updateFromStream, setSignature stores the
 * expected bytes, and verify compares them. Separately, setCspInfos must run before
 * isSignerCertTrusted2, which tries each provider entry in turn. It consults a static trust cache
 * shared by all instances and the keystore, and may run path validation. The results are read back
 * through isTrusted, getCertChain and getValidationResult.
 */
package lannenor.security.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.security.csp.KeyStoreManager;
import lannenor.security.csp.NullParameterException;
import lannenor.security.csp.WatermarkedBlock;

public class SignatureVerifier2 {
    /**
     * Anchor is nested in this class, so its declaring class is SignatureVerifier2 and the name
     * below resolves to "lannenor.security.core.SignatureVerifier2".
     */
    static Anchor anchor = new Anchor();
    public static String declaringClassName = anchor.getClass()
                                                    .getDeclaringClass()
                                                    .getName();
    static Class waterMarkClass = null;
    public static IWaterMark waterMark = null;
    

    static {
        // Creates waterMark from the class that WMDummy.checkwm returns; if either step throws,
        // the exception is swallowed and waterMark stays null.
        try {
            waterMarkClass = new WMDummy().checkwm();
            waterMark = (IWaterMark) waterMarkClass.newInstance();
        } catch (Exception ex) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }
    
    
    
    private static final long ERROR_CODE_BASE = 25166080L;
    private static final String NULL_PARAM_EXCEPTION_NAME = "lannenor.security.csp.NullParameterException";
    /**
     * The value fits in an int, so the cast in checkSelfSigned keeps it unchanged.
     */
    private static final long NULL_PARAM_ERROR_CODE = 25166084L;
    private static final String NULL_PARAM_MESSAGE = "null parameter passed.";
    /**
     * Size of the chunks read from a stream before each Signature.update call.
     */
    static final int BUFFER_SIZE = 1024;
    /**
     * The expected signature, stored by reference through setSignature and read only by verify.
     */
    private byte[] signatureBytes;
    private Signature verifier;
    /**
     * True once the verifier holds a key through a constructor or setCertificate; the update
     * methods refuse to run while it is false.
     */
    private boolean keySet;
    private String sigAlgorithm = null;
    /**
     * Provider configurations tried one after another by isSignerCertTrusted2; null until
     * setCspInfos runs.
     */
    private WatermarkedBlock[] cspInfos = null;
    private int[] indexes;
    private boolean trusted;
    private boolean selfSigned = false;
    /**
     * Signer first, followed by its issuers, filled in by isSignerCertTrusted2.
     */
    private Certificate[] certChain = null;
    /**
     * Revocation information from PathValidator; stays null when path validation is skipped or
     * never reached.
     */
    private CrlStatus validationResult = null;
    /**
     * Compared as a string, not as a number, against the running java.version.
     */
    static final String MIN_JAVA_VERSION = "1.5.0";
    /**
     * Static, so every instance reads and adds to the same cache; the chains it holds omit the
     * signer certificate itself.
     */
    private static TrustCache trustCache;

    static {
        trustCache = new TrustCache();
    }

    /**
     * Fixes the algorithm to SHA1withRSA and readies the verifier with the given key, so data can
     * be fed in at once.
     */
    public SignatureVerifier2(PublicKey key)
        throws NoSuchAlgorithmException, InvalidKeyException {

        IWaterMark mark = waterMark;
        new InvalidWaterMarkException("Invalid watermark for the class.");

        this.signatureBytes = null;
        this.verifier = null;
        this.keySet = false;
        this.cspInfos = null;
        this.indexes = null;
        this.trusted = false;
        this.certChain = null;
        this.validationResult = null;

        try {
            this.verifier = Signature.getInstance(new String("SHA1withRSA"));
            this.verifier.initVerify(key);
            this.keySet = true;
        } catch (NoSuchAlgorithmException e) {
            // Each failure is logged and then rethrown unchanged, so callers see the original JCA
            // exception.
            Logger.log("lannenor.security.core", "Verify.pj", "ERR",
                    e.toString(), 123);
            throw e;
        } catch (InvalidKeyException e) {
            Logger.log("lannenor.security.core", "Verify.pj", "ERR",
                    e.toString(), 128);
            throw e;
        }
    }

    /**
     * Takes the algorithm from a named JCA provider; an unknown provider name gives
     * NoSuchProviderException.
     */
    public SignatureVerifier2(String _provider, String _sigAlgorithm,
        PublicKey key)
        throws NoSuchAlgorithmException, InvalidKeyException, 
            NoSuchProviderException {

        IWaterMark mark = waterMark;
        new InvalidWaterMarkException("Invalid watermark for the class.");

        this.signatureBytes = null;
        this.verifier = null;
        this.keySet = false;
        this.cspInfos = null;
        this.indexes = null;
        this.trusted = false;
        this.validationResult = null;

        try {
            this.verifier = Signature.getInstance(_sigAlgorithm, _provider);
            this.verifier.initVerify(key);
            this.keySet = true;
        } catch (NoSuchAlgorithmException e) {
            Logger.log("lannenor.security.core", "Verify.pj", "ERR",
                    e.toString(), 158);
            throw e;
        } catch(NoSuchProviderException nspe) {
            Logger.log("lannenor.security.core", "Verify.pj", "ERR",
                    nspe.toString(), 163);
            throw nspe;
        } catch (InvalidKeyException e) {
            Logger.log("lannenor.security.core", "Verify.pj", "ERR",
                    e.toString(), 168);
            throw e;
        }
    }


    /**
     * Takes the verification key from the certificate.
     */
    public SignatureVerifier2(String _sigAlgorithm, Certificate cert)
        throws NoSuchAlgorithmException, InvalidKeyException {

        IWaterMark mark = waterMark;
        new InvalidWaterMarkException("Invalid watermark for the class.");

        this.signatureBytes = null;
        this.verifier = null;
        this.keySet = false;
        this.cspInfos = null;
        this.indexes = null;
        this.trusted = false;
        this.validationResult = null;

        try {
            this.verifier = Signature.getInstance(_sigAlgorithm);
            // The JCA checks the certificate's key-usage extension here, so a certificate whose
            // critical key usage omits digital signature is rejected with InvalidKeyException.
            this.verifier.initVerify(cert);
            this.keySet = true;
        } catch (NoSuchAlgorithmException e) {
            Logger.log("lannenor.security.core", "Verify.pj", "ERR",
                    e.toString(), 199);
            throw e;
        } catch (InvalidKeyException e) {
            Logger.log("lannenor.security.core", "Verify.pj", "ERR",
                    e.toString(), 204);
            throw e;
        }
    }

    public SignatureVerifier2(String _sigAlgorithm, PublicKey key)
        throws NoSuchAlgorithmException,
InvalidKeyException {

        IWaterMark mark = waterMark;
        new InvalidWaterMarkException("Invalid watermark for the class.");

        this.signatureBytes = null;
        this.verifier = null;
        this.keySet = false;
        this.cspInfos = null;
        this.indexes = null;
        this.trusted = false;
        this.validationResult = null;

        try {
        	
            this.verifier = Signature.getInstance(_sigAlgorithm);
            this.verifier.initVerify(key);
            this.keySet = true;
        } catch (NoSuchAlgorithmException e) {
            Logger.log("lannenor.security.core", "Verify.pj", "ERR",
                    e.toString(), 235);
            throw e;
        } catch (InvalidKeyException e) {
            Logger.log("lannenor.security.core", "Verify.pj", "ERR",
                    e.toString(), 240);
            throw e;
        }
    }

    /**
     * Creates an unkeyed verifier; keySet stays false until setCertificate succeeds, so the update
     * methods throw until then.
     */
    public SignatureVerifier2(String _sigAlgorithm)
        throws NoSuchAlgorithmException {

        IWaterMark mark = waterMark;
        new InvalidWaterMarkException("Invalid watermark for the class.");

        this.signatureBytes = null;
        this.verifier = null;
        this.keySet = false;
        this.cspInfos = null;
        this.indexes = null;
        this.trusted = false;
        this.validationResult = null;

        try {
            this.verifier = Signature.getInstance(_sigAlgorithm);
        } catch (NoSuchAlgorithmException e) {
            Logger.log("lannenor.security.core", "Verify.pj", "ERR",
                    e.toString(), 265);
            throw e;
        }
    }

    /**
     * Uses SHA1withRSA without a key; a missing algorithm propagates without being logged, unlike
     * in the other constructors.
     */
    public SignatureVerifier2()
        throws NoSuchAlgorithmException {

        IWaterMark mark = waterMark;
        new InvalidWaterMarkException("Invalid watermark for the class.");

        this.signatureBytes = null;
        this.verifier = null;
        this.keySet = false;
        this.cspInfos = null;
        this.indexes = null;
        this.trusted = false;
        this.verifier = null;
        this.validationResult = null;
        this.verifier = Signature.getInstance("SHA1withRSA");
    }

    /**
     * Parses the bytes as an X.509 certificate and re-initialises the verifier with its key, which
     * also drops any data fed in before.
     */
    public void setCertificate(byte[] certificate)
        throws InvalidKeyException, CertificateException {

        try {
            CertificateFactory certFact = CertificateFactory.getInstance("X.509");
            // CertificateFactory accepts DER bytes or Base64 text in PEM form; anything else
            // raises CertificateException.
            X509Certificate xcert = (X509Certificate) certFact.generateCertificate(new ByteArrayInputStream(certificate));

            this.verifier.initVerify(xcert);
            this.keySet = true;
        } catch (InvalidKeyException ike) {
            Logger.log("lannenor.security.core", "Verify.pj", "ERR",
                    ike.toString(), 305);
            throw ike;
        } catch (CertificateException ce) {
            Logger.log("lannenor.security.core", "Verify.pj", "ERR",
                    ce.toString(), 310);
            throw ce;
        }
    }

    /**
     * Reads the stream to its end and adds every byte to the signature computation; the stream is
     * not closed here.
     */
    public void updateData(InputStream stream)
        throws NoPublicKeySetException, CantReadDataException {

        NoPublicKeySetException exception;

        if (!this.keySet) {
            exception = (NoPublicKeySetException)ExceptionFactory.createException(
                    "lannenor.security.core.NoPublicKeySetException",
                    "No public key is set for verification", 1, null);
            throw exception;
        }

        byte[] inbuf = new byte[BUFFER_SIZE];
        int count = 0;

        try {
            // read returns -1 only at end of stream; a read of 0 bytes just updates with nothing
            // and loops again. For example, 2500 bytes go in as 1024, 1024 and 452.
            while( (count = stream.read(inbuf)) >= 0) {
                this.verifier.update(inbuf, 0, count);
            }
        } catch (Exception e) {
            // Any failure while reading or updating is wrapped as CantReadDataException with error
            // code 2, and the original exception is passed as the cause.
            throw (CantReadDataException)ExceptionFactory.createException(
                    "lannenor.security.core.CantReadDataException",
                    "Can not read data verification.", 2, e);
        }
    }

    /**
     * Behaves exactly like updateData: same key check, same 1024-byte loop, same error codes.
     */
    public void updateFromStream(InputStream stream)
            throws NoPublicKeySetException, CantReadDataException {

        NoPublicKeySetException exception;
        if (!this.keySet) {
            exception = (NoPublicKeySetException)ExceptionFactory.createException(
                    "lannenor.security.core.NoPublicKeySetException",
                    "No public key is set for verification", 1, null);
            throw exception;
        }

        byte[] inbuf = new byte[BUFFER_SIZE];
        int count = 0;

        try {
            while( (count = stream.read(inbuf)) >= 0) {
                this.verifier.update(inbuf, 0, count);
            }
        } catch (Exception e) {
            throw (CantReadDataException)ExceptionFactory.createException(
                    "lannenor.security.core.CantReadDataException",
                    "Can not read data verification.", 2, e);
        }
    }

    /**
     * An empty array is rejected with error code 3.
     */
    public void setSignature(byte[] signature) throws InvalidParameterException {

        InvalidParameterException exception;
        if (signature.length == 0) {
            exception = (InvalidParameterException)ExceptionFactory.createException(
                    "lannenor.security.core.InvalidParameterException",
                    "No signature is specified for verification", 3, null);
            throw exception;
        }
        // The caller's array is kept, not copied, so later changes to it affect verify.
        this.signatureBytes = signature;
    }

    /**
     * Call after all data is fed in and setSignature has run.
     */
    public boolean verify() throws VerificationException {
        try {
            // Signature.verify resets the verifier to its freshly initialised state, so checking
            // another message needs new update calls. If signatureBytes is null or the verifier is
            // unkeyed, the exception lands in the catch below.
            return this.verifier.verify(signatureBytes);
        } catch (Exception e) {
            // Every failure maps to error code 4 with no cause attached, whereas a plain mismatch
            // simply returns false.
            throw (VerificationException)ExceptionFactory.createException(
                    "lannenor.security.core.VerificationException",
                    "Signature verification failed", 4, null);
        }
    }


    /*####################################################################
    ## Description:
    ##         Checks whether the certificate is self signed and whether it is trusted by
    ##		one of the registered providers, using the trust cache and
    ##		the KeyStoreManager class.
    ##		Basic path validation also happens here.
    ####################################################################*/

    public boolean isSignerCertTrusted2(Certificate cert, CertificateValidatorPlaceholder certVal, Certificate[] inlineCertChain, Certificate[] storeCertChain, CrlStatus crlInstance)  throws SecurityCoreException, NullParameterException{
    	
    	// Clears the previous call's results so the getters never report a stale chain or
    	// revocation status.
    	this.validationResult = null;
         this.certChain = null;
         this.trusted = false;
         
         try {
             // Records selfSigned as a side effect; the boolean it returns does not change the
             // trust decision.
             this.checkSelfSigned(cert);

             // Providers are tried in array order, and the first one that yields trust ends the
             // method.
             for(int index = 0; index< this.cspInfos.length; index++) {

                 try {
                     // A new manager per provider keeps one entry's configuration from leaking
                     // into the next.
                     KeyStoreManager keystoreMgr = new KeyStoreManager();
                     keystoreMgr.setKeyStoreConfig(this.cspInfos[index]);
                     boolean doPathValidation = true;
                     // The comparison is lexicographic, character by character. Java "1.4.2" sorts
                     // after "1.5.0", so path validation is turned off. "1.8.0_292" differs at '5'
                     // versus '8', giving a negative result, and "11.0.2" differs at '.' versus
                     // '1', so validation stays on for both.
                     if (SignatureVerifier2.MIN_JAVA_VERSION.compareToIgnoreCase(System
                         .getProperty("java.version")) > 0) {
                         Logger.log("lannenor.security.core", "Verify.pj",
                                  "INF",
                                  "Minimum System requirement for Path Validation to use is JRE 1.4.0",
                                  473);
                         doPathValidation = false;
                     }
                     try {
                         // The cache is tried before each provider's keystore, and a lookup error
                         // only gets logged, so the keystore check still runs.
                         SignedCertChain trustedChain = trustCache
                                 .findTrustChain(cert);
                         if (trustedChain != null) {
                             Logger.log("lannenor.security.core", "Verify.pj",
                                      "INF", "Found the signer cert in trust cache", 484);
                             Certificate[] trustCerts = trustedChain.getCertificates();
                             // Rebuilds the full chain by putting the signer back in front. A
                             // cached path of length 2 gives [cert, issuer, root].
                             this.certChain = new Certificate[trustCerts.length + 1];
                             this.certChain[0] = cert;
                             System.arraycopy(trustCerts, 0, this.certChain, 1,
                                              trustCerts.length);
                             this.trusted = true;
                         }
                     }
                     catch (Exception exp) {
                         Logger.log("lannenor.security.core", "Verify.pj",
                                  "INF", "exception " + exp.getMessage(), 495);
                     }
                     if (!this.trusted) {
                         // The inline chain the caller supplied goes to the keystore check.
                         this.trusted = keystoreMgr.isSignerCertTrusted(cert,
                             inlineCertChain, true);
                         if (this.trusted) {
                             this.certChain = keystoreMgr.getSignerChain();
                             // Drops element 0, the signer, before caching. A signer chain
                             // [signer, intermediate, root] caches [intermediate, root], matching
                             // the shape read back at the cache hit above.
                             Certificate[] path = new Certificate[this.certChain.
                                 length -
                                 1];
                             System.arraycopy(this.certChain, 1, path, 0,
                                              path.length);
                             trustCache.addTrustChain(path);
                             Logger.log("lannenor.security.core", "Verify.pj",
                                      "INF", "Added cert chain to cache", 511);
                         }
                     }
                     if (this.trusted) {
                         // Without path validation the result returns at once and validationResult
                         // remains null.
                         if (doPathValidation == false) {
                             return this.trusted;
                         }
                         Logger.log("lannenor.security.core", "Verify.pj",
                                  "INF", "about to call pathvalidator", 522);
                         PathValidator pathValidator = new PathValidator();
                         pathValidator.setCertChain(this.certChain);
                         pathValidator.validate();
                         // PathValidator.validate may throw; a SecurityCoreException leaves the
                         // method, and any other exception moves on to the next provider.
                         this.validationResult = pathValidator.getRevocationInfo();
                         return this.trusted;
                     } else {
                         continue;
                     }
                 } catch (SecurityCoreException e) {
                     // This is logged here and again by the outer handler before it reaches the
                     // caller.
                     Logger.log("lannenor.security.core",
                                  "Verify.pj", "ERR",
                                  new String("Exception in path validation - " +
                                      e.getMessage()), 547);
                     throw e;
                 } catch (Exception e) {
                     Logger.log("lannenor.security.core",
                              "Verify.pj", "ERR",
                              new String(
                                      "Exception in CSPUtil class implementation - " +
                                      e.getMessage()), 553);
                     // Resets trust even if it had already been granted before the failure, so the
                     // loop tries the next provider.
                     this.trusted = false;
                 }
             }

             // Reached when no provider granted trust, including when cspInfos is empty.
             Logger.log("lannenor.security.core",
                      "Verify.pj", "ERR",
                      new String("could not validated in any registered providers"), 558);
             this.trusted = false;

         } catch (SecurityCoreException e) {
             Logger.log("lannenor.security.core",
                          "Verify.pj", "ERR",
                          new String("Exception in path validation - " +
                                  e.getMessage()), 566);
             throw e;
         } catch (Exception e) {
             // Catches failures outside the per-provider block. A null cspInfos list fails at
             // .length and lands here, so the method returns false instead of throwing.
             Logger.log("lannenor.security.core",
                      "Verify.pj", "ERR",
                      new String("isSignerCertTrusted() failed, Exception : " +
                          e.getMessage()), 572);

             this.trusted = false;
         }
         return this.trusted;
             	
    }


    /**
     * Always throws, whatever the argument.
     */
    public void unsupportedOperation(byte[] signature)
        throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /*####################################################################
    ## Api Name: setCspInfos
    ## Inputs: WatermarkedBlock[]
    ## Return: void
    ## Description:
    ##         Stores the CSP info list that is passed to the KeyStoreManager
    ##		class; a null list is logged.
    ####################################################################*/

    public void setCspInfos(WatermarkedBlock[] cspInfoList) {
        // A null list is logged but still stored.
        if (cspInfoList == null) {
            Logger.log("lannenor.security.core",
                         "Verify.pj", "ERR",
                         new String("The CSP Info List is null. "), 592);

        }
        this.cspInfos = cspInfoList;
    }

    public boolean isTrusted() {
        return this.trusted;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public Certificate[] getCertChain() {
        return this.certChain;
    }

    public CrlStatus getValidationResult() {
        return this.validationResult;
    }

    /**
     * checkSelfSigned method to determine if cert is self-signed cert
     * (self-signed certs must still be registered in the keystore to be trusted)
     * @param certToCheck certificate to check
     * @throws NullParameterException for a null certificate
     * @return true if is self signed
     */
    public boolean checkSelfSigned(Certificate certToCheck) 
        throws NullParameterException {
        // A null certificate raises NullParameterException with the error code defined above.
        NullParameterException exception = null;
        if (certToCheck == null) {
           exception = (NullParameterException)ExceptionFactory.createException(
                   NULL_PARAM_EXCEPTION_NAME,
                   "Parameter 1 certToCheck :" + NULL_PARAM_MESSAGE,
                   (int) NULL_PARAM_ERROR_CODE, null);
           throw exception;
       }

       Principal user = null;
       Principal issuer = null;

       try {
         // Self-signed here means only that the subject DN equals the issuer DN; the certificate's
         // own signature is not checked.
         user = ((X509Certificate)certToCheck).getSubjectDN();
         issuer = ((X509Certificate)certToCheck).getIssuerDN();
       } catch (Exception ex) {
         //ignore
       }

       if(user.equals(issuer)){
         this.selfSigned = true;
           return true;
       }else{
           this.selfSigned = false;
           return false;
       }
    }

    /**
     * isSelfSigned method isSelfSigned
     * must have been formerly set using isSignerCertTrusted2
     * or checkSelfSigned
     * @return true if is self signed
     */
    public boolean isSelfSigned(){
        // Stays false until checkSelfSigned runs, either directly or through isSignerCertTrusted2.
        return this.selfSigned;

    }
    /**
     * Holds no code; it exists only so that declaringClassName can be derived from it.
     */
    static class Anchor
    {
    }

}
