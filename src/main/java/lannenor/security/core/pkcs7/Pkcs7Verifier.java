/*
 * Verifies a CMS/PKCS#7 SignedData message. verifyMessage decodes the encoded bytes, or uses a
 * SignedData set with setSignedData, and selects the SignerInfo at signerIndex. It then finds the
 * signer certificate among the embedded certificates unless one was set, checks the messageDigest
 * signed attribute against a hash of the content, and checks the signature with
 * java.security.Signature. Along the way it stores the signing time, location, reason, signature
 * value and any time-stamp token in instance fields, so the getters and verifyTimeStampToken give
 * meaningful results only after verifyMessage has run. Content comes from the encapsulated
 * content, from detached bytes or from a DataContainer read in fixed-size chunks.
 */
package lannenor.security.core.pkcs7;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.basictypes.ASNBMPString;
import lannenor.asn.basictypes.ASNGeneralizedTime;
import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.gentypes.cms.ASNAttributeValue;
import lannenor.asn.gentypes.cms.ASNCertificateChoices;
import lannenor.asn.gentypes.cms.ASNContentInfo;
import lannenor.asn.gentypes.cms.ASNEncapsulatedContentInfo;
import lannenor.asn.gentypes.cms.ASNIssuerAndSerialNumber;
import lannenor.asn.gentypes.cms.ASNSignedAttributes;
import lannenor.asn.gentypes.cms.ASNSignedData;
import lannenor.asn.gentypes.cms.ASNSignerInfo;
import lannenor.asn.gentypes.cms.ASNSigningTime;
import lannenor.asn.gentypes.cms.ASNUnsignedAttributes;
import lannenor.asn.gentypes.pkix1explicit88.ASNAlgorithmIdentifier;
import lannenor.asn.gentypes.pkix1explicit88.ASNAttributeType;
import lannenor.asn.gentypes.pkix1explicit88.ASNAttributeTypeAndValue;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificate;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificateSerialNumber;
import lannenor.asn.gentypes.pkix1explicit88.ASNName;
import lannenor.asn.gentypes.pkix1explicit88.ASNTBSCertificate;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.ASNDecodeException;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.DerCodec;
import lannenor.security.core.timestamp.TSTCertificateNotFoundException;
import lannenor.security.core.timestamp.TSTDataIntegrityFailedException;
import lannenor.security.core.timestamp.TSTDecodeFailedException;
import lannenor.security.core.timestamp.TSToken;
import lannenor.security.core.timestamp.TSTokenNotSpecifiedException;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;
import lannenor.util.ManagedFile;
import lannenor.util.ManagedFileException;
import lannenor.util.Utility;

// **************************************************************************
// Verifier
// This class enables the user to verify a PKCS7 message. The signer
// certificate and the signer certificate chain can be retrieved from
// the message.
// **************************************************************************

public class Pkcs7Verifier {

     /**
      * Anchor is a nested class, so getDeclaringClass() on this instance yields Pkcs7Verifier;
      * bundleBaseName is built from that.
      */
     static Anchor anchor = new Anchor();
     // base name of the resource bundle, taken from this class' name
     public static String bundleBaseName = anchor.getClass().getDeclaringClass().getName();
     static Class waterMarkClass = null;
     public static IWaterMark waterMark = null;
     /**
      * Loaded once in the static block; verifyTimeStampToken takes its exception texts from here
      * by key, such as IDS_TS_TOK_MODIFIED.
      */
     public static ResourceBundle messages;
     private static final String packageName = "lannenor.security.core.pkcs7";
     private static final String PKCS7Name = "verifyPKCS7.pj";
     /**
      * Chunk size used when streaming a DataContainer into Signature or MessageDigest; for example
      * 5000 bytes are fed as 2048, 2048 and 904.
      */
     private static final int bufferSize = 2048;
     /* OID of message content digest ( 1.2.840.113549.1.9.4) */
     private static int [] messageDigestOid;

     /**
      * Filled by initOids; a signed attribute with this type supplies signingTime.
      */
     private static int [] signingTimeOid;
     private static int [] resellerCodeOid; //1.3.6.1.4.1.4448.0.3.14
     /**
      * Raw message bytes; decodeSignedData parses them only while signedData is still null.
      */
     private byte [] encodedData;
     private DataContainer dataContainer;
     /**
      * Stored by the constructor, but verifyMessage checks with the Java algorithm it resolves
      * from the SignerInfo OIDs, not with this field.
      */
     private String signatureAlgorithm = "SHA1withRSA";
     /**
      * Either set by the caller or filled by verifyMessage from the embedded certificates; a
      * caller-set value is never replaced by verifyMessage.
      */
     private Certificate signerCertificate;
     private Pkcs7Utils algorithmMapper;
     /**
      * Caller-supplied content; verifyMessage overwrites it with the encapsulated content when the
      * message carries any, so verifyTimeStampToken later hashes that content.
      */
     private byte [] detachedData;
     /**
      * Holds only the plain X.509 certificate choices in message order; stays null when the
      * message embeds no certificates.
      */
     Vector certificateChain;
     /**
      * Digest of the content computed by verifyMessage; verifyTimeStampToken reuses it when the
      * token uses the same algorithm, and setDetachedData clears it.
      */
     private byte [] contentHash = null;
     /**
      * Java digest name resolved from the SignerInfo digest OID; compared by name with the token's
      * algorithm in verifyTimeStampToken.
      */
     String hashAlgorithm = null;

     /**
      * Non-null when a signing-time attribute was decoded, or after verifyTimeStampToken builds
      * one from the token time; verifyTimeStampToken reads it to decide whether to compare times.
      */
     private ASNSigningTime signingTimeAttr;
     //signing time set by the client
     private java.util.Date signingTime;
     private static int [] locationOid; //1.3.6.1.4.1.4448.0.3.4
     private static int [] reasonOid; //1.3.6.1.4.1.4448.0.3.0
     private String location = "";
     private String reason = "";
     private static int [] timeStampOid; //1.3.6.1.4.1.4448.0.3.15
     private static int [] timeStampTokenOid; //1.2.840.113549.1.9.16.2.14
     /**
      * DER encoding of the first value of the time-stamp attribute, or null when the message has
      * none.
      */
     private byte [] timeStampTokenBytes = null;
     /**
      * Stays null until verifyTimeStampToken verifies the token and reads its signer certificate.
      */
     private X509Certificate timeStampSignerCertificate = null;
     /**
      * Cached decode result; setEncodedData clears it so the next verifyMessage decodes again.
      */
     private ASNSignedData signedData = null;
     /**
      * Index into m_signerInfos; an index past the end raises an exception that verifyMessage
      * catches and turns into false.
      */
     private int signerIndex = 0; // signer index
     /**
      * Raw signature octets of the chosen SignerInfo; an unsigned time-stamp token is checked
      * against their hash.
      */
     private byte [] signatureValue = null;
     /**
      * True when the time-stamp token came from the unsigned attributes; this changes both the
      * hashed input and the time checks in verifyTimeStampToken.
      */
     private boolean unsignedTimeStampFound = false;

     static {
        // Loads the watermark class through WMDummy when Pkcs7Verifier is initialised; an
        // exception here is caught, so the bundle below is still loaded.
        try {
             waterMarkClass = new WMDummy().checkwm();
             waterMark = (IWaterMark) waterMarkClass.newInstance();
        } catch (Exception ex) {
             new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        // ResourceBundle.getBundle throws MissingResourceException when no bundle with this
        // class's name exists, which would make class initialisation fail.
        messages = ResourceBundle.getBundle(bundleBaseName, Locale.getDefault());
     }

     public void setDebugMode(boolean debug) {
     }

     /**
      * Clearing signerCertificate means setSignerCertificate must be called after this method for
      * a caller-chosen certificate to take effect; clearing signedData forces a fresh decode.
      */
     public void setEncodedData(byte[] b) {
        encodedData = b;
        signerCertificate = null;
        signedData = null;
     }

     /**
      * Wraps the named file so that verifyMessage can hash it and verifySignature can stream it
      * when the message carries no content.
      */
     public void setDataFile(String dataFile) throws ManagedFileException {
        ManagedFile container = new ManagedFile(dataFile, false);
        dataContainer = new DataContainer(container);
     }

     /**
      * Used only when the message has no encapsulated content; when a DataContainer is also set,
      * the content hash is taken from the container instead.
      */
     public void setDetachedData(byte[] data) {
        detachedData = data;
        contentHash = null; // hash will be calculated again
     }

     public byte [] getDetachedData() {
        return detachedData;
     }

     /**
      * Replaces any container set through setDataFile; the container is opened and closed again on
      * each hash or signature pass.
      */
     public void setDataContainer(ManagedFile container) {
	dataContainer = new DataContainer(container);
     }

     /**
      * Overrides the embedded certificate; with embedded certificates present, verifyMessage still
      * returns false unless one of them matches the SignerInfo issuer and serial number.
      */
     public void setSignerCertificate(Certificate c) {
        Logger.log(packageName, PKCS7Name, "INF", "setSignerCertificate called", 126);
        signerCertificate = c;
     }

     /**
      * Stored by verifyMessage so that verifyTimeStampToken can hash the signature value for an
      * unsigned time-stamp token.
      */
     private void setSignatureValue(byte[] value)
     {
        signatureValue = value;
     }

     private byte [] getSignatureValue()
     {
        return signatureValue;
     }

     /**
      * Fills the shared static OID arrays under the class lock, so that constructors running in
      * parallel never see a half-filled array; each array is built only on its first use.
      */
     private void initOids() {
        synchronized (Pkcs7Verifier.class) {
        if(messageDigestOid == null) {
          messageDigestOid = new int[7];
          messageDigestOid[0] = 1;
          messageDigestOid[1] = 2;
          messageDigestOid[2] = 840;
          messageDigestOid[3] = 113549;
          messageDigestOid[4] = 1;
          messageDigestOid[5] = 9;
          messageDigestOid[6] = 4;
        }

        if(signingTimeOid == null) {
          signingTimeOid = new int[7];
          signingTimeOid[0] = 1;
          signingTimeOid[1] = 2;
          signingTimeOid[2] = 840;
          signingTimeOid[3] = 113549;
          signingTimeOid[4] = 1;
          signingTimeOid[5] = 9;
          signingTimeOid[6] = 5;
        }

        if(resellerCodeOid == null) {
          resellerCodeOid = new int[10];
          resellerCodeOid[0] = 1;
          resellerCodeOid[1] = 3;
          resellerCodeOid[2] = 6;
          resellerCodeOid[3] = 1;
          resellerCodeOid[4] = 4;
          resellerCodeOid[5] = 1;
          resellerCodeOid[6] = 4448;
          resellerCodeOid[7] = 0;
          resellerCodeOid[8] = 3;
          resellerCodeOid[9] = 14;
        }

        if(locationOid == null) {
          locationOid = new int[10];
          locationOid[0] = 1;
          locationOid[1] = 3;
          locationOid[2] = 6;
          locationOid[3] = 1;
          locationOid[4] = 4;
          locationOid[5] = 1;
          locationOid[6] = 4448;
          locationOid[7] = 0;
          locationOid[8] = 3;
          locationOid[9] = 4;
        }

        if(reasonOid == null) {
          reasonOid = new int [10];
          reasonOid[0] = 1;
          reasonOid[1] = 3;
          reasonOid[2] = 6;
          reasonOid[3] = 1;
          reasonOid[4] = 4;
          reasonOid[5] = 1;
          reasonOid[6] = 4448;
          reasonOid[7] = 0;
          reasonOid[8] = 3;
          reasonOid[9] = 0;
        }

        if(timeStampOid == null) {
          timeStampOid = new int [10];
          timeStampOid[0] = 1;
          timeStampOid[1] = 3;
          timeStampOid[2] = 6;
          timeStampOid[3] = 1;
          timeStampOid[4] = 4;
          timeStampOid[5] = 1;
          timeStampOid[6] = 4448;
          timeStampOid[7] = 0;
          timeStampOid[8] = 3;
          timeStampOid[9] = 15;
        }

        if(timeStampTokenOid == null) {
          timeStampTokenOid = new int [9];
          timeStampTokenOid[0] = 1;
          timeStampTokenOid[1] = 2;
          timeStampTokenOid[2] = 840;
          timeStampTokenOid[3] = 113549;
          timeStampTokenOid[4] = 1;
          timeStampTokenOid[5] = 9;
          timeStampTokenOid[6] = 16;
          timeStampTokenOid[7] = 2;
          timeStampTokenOid[8] = 14;
        }
        }
     }

     // =======================================================================
     // Constructor to set signature algorithm, like "SHA1withRSA".
     // =======================================================================
     public Pkcs7Verifier (String signatureAlgorithm) {
        IWaterMark waterMark1 = (IWaterMark)waterMark;
        new InvalidWaterMarkException("Invalid watermark for the class.");
        algorithmMapper = new Pkcs7Utils();
        // Only stored; verifyMessage takes the algorithm from the message itself.
        this.signatureAlgorithm = signatureAlgorithm;
        // Must run before verifyMessage, because the attribute scans compare against these static
        // arrays.
        initOids();
        this.signingTimeAttr = null;
        this.signingTime = null;
        signerCertificate = null;
     }

     // =======================================================================
     // Constructor to set default signature algorithm,
     // which is "SHA1withRSA".
     // =======================================================================
     public Pkcs7Verifier () {
        IWaterMark waterMark1 = (IWaterMark)waterMark;
        new InvalidWaterMarkException("Invalid watermark for the class.");
        // Leaves signatureAlgorithm at its "SHA1withRSA" field default.
        algorithmMapper = new Pkcs7Utils();
        initOids();
        this.signingTimeAttr = null;
        this.signingTime = null;
        signerCertificate = null;
     }

     // =======================================================================
     // verifyMessage verifies a message and returns true, if it
     // was verified correctly.
     // The encoded PKCS7 data to be verified have to be set with
     // setEncodedData(), the data can be set with one of the
     // setData, ... methods, the signer certificate can be set with
     // setSignerCertificate() to overrun the certificate embedded
     // into the PKCS7 message.
     // If everything is ok, the certificate chain can be retrieved
     // with getCertificateChain(), and the signer certificate with
     // getSignerCertificate().
     // =======================================================================
     public boolean verifyMessage() {
        // Clears the results of any earlier run; signerCertificate, signedData, detachedData and
        // contentHash keep their values across calls.
        certificateChain = null;
        hashAlgorithm = null;
        signingTimeAttr = null;
        signingTime = null;
        location = "";
        reason = "";
        timeStampTokenBytes = null;
        timeStampSignerCertificate = null;

        try {
	   // Decodes only once per setEncodedData, or uses the structure given to setSignedData.
	   if(signedData == null) {
	      signedData = decodeSignedData(encodedData);
	   }

	   // The digest OID is turned into a Java digest name through Pkcs7Utils, and that name is
	   // kept for the later timestamp hash comparison.
	   ASNAlgorithmIdentifier algorithmIdentifier = signedData.m_signerInfos.m_val[signerIndex].m_digestAlgorithm;
	   String digestAlgoOid = algorithmIdentifier.m_algorithm.toDottedString();
           String digestAlgorithm = algorithmMapper.getDigestName(digestAlgoOid);
           hashAlgorithm = digestAlgorithm;

	   // set the signer certificate that came with the Signed Data
	   ASNSignerInfo signerInfo = signedData.m_signerInfos.m_val[signerIndex];
	   algorithmIdentifier = signerInfo.m_signatureAlgorithm;
	   String signAlgoOid = algorithmIdentifier.m_algorithm.toDottedString();
           String signerAlgorithm = algorithmMapper.getSignatureName(signAlgoOid);

           // Combines the signature and digest names into a name that Signature.getInstance
           // accepts; null means no such pair is known and the message is rejected.
           String javaSignatureAlgorithm = algorithmMapper.resolveSignatureAlgorithm(signerAlgorithm, digestAlgorithm);
           if (javaSignatureAlgorithm == null) {
               Logger.log(packageName, PKCS7Name, "ERR", "verifyMessage: no corresponding algo in Java for " + signerAlgorithm + " and " + digestAlgorithm + " combination!", 299);
               return false;
           }

           // Without embedded certificates there is nothing to search, so a caller-supplied
           // certificate is the only way to proceed.
           if(signedData.m_certificates == null && signerCertificate == null)
           {
               Logger.log(packageName, PKCS7Name, "ERR", "verifyMessage: signer cert not found!, returning with false", 307);
               return false;
           }

           // Stored before any failure can occur, so verifyTimeStampToken can use it even though
           // later steps may reject the message.
           byte[] signatureValue = signerInfo.m_signature.getBytes2();
           // let's set the signature value and it may be required in
           // future for timestamp hash calculation.
           setSignatureValue(signatureValue);

           byte[] encodedSignedAttrs = null;
           AsnNode encodedNode = null;

           // The embedded CertificateSet is split by CHOICE branch into three vectors; only the
           // first vector becomes the chain returned by getCertificateChain.
           if(signedData.m_certificates!= null) {
               certificateChain = new Vector();
               Vector extendedCertificateChain = new Vector();
               Vector attributeCertificateChain = new Vector();

               int k = 0; // vector array position
               ASNCertificate tmpCertificate =  null;

	       ASNCertificateChoices[] tmpCerts =
	       signedData.m_certificates.m_val;

	       // traverse the array of ASNCertificateChoices in CertificateSet
	       for (int l = 0; l < tmpCerts.length; l++) {
		  // _index is the decoded CHOICE alternative: 0 for a certificate, 1 for an extended
		  // certificate, 2 for an attribute certificate; other values are ignored.
		  switch (tmpCerts[l]._index) {
		    case 0: // certificates
		       // let's add this to vector
	               tmpCertificate = tmpCerts[l].m_certificate;
		       // k counts the plain certificates and appears only in the log message below.
		       certificateChain.add(k,tmpCertificate);
		       k = k + 1;
		       break;
                    case 1: // extended certificates (not X509)
		       extendedCertificateChain.add(tmpCerts[l].m_extendedCertificate);
		       break;
                    case 2: // X509 Attribute Certificate
		       attributeCertificateChain.add(tmpCerts[l].m_attrCert);
		       break;
                  }
	       }

	       ASNIssuerAndSerialNumber issuerAndSerialNumber =
	       signerInfo.m_sid.m_issuerAndSerialNumber;

	       Logger.log(packageName, PKCS7Name, "INF", "verifyMessage: " +
	       "searching in m_asnCerts with certcount " +
	       k, 348);

               // The vectors are tried in order, and the short-circuit || stops at the first match
               // on issuer name plus serial number; with no match the message is rejected even if
               // a certificate was preset.
               if (((tmpCertificate = findCertificate(certificateChain,
               issuerAndSerialNumber)) != null) ||
               ((tmpCertificate = findCertificate(extendedCertificateChain,
               issuerAndSerialNumber)) != null) ||
               ((tmpCertificate = findCertificate(attributeCertificateChain,
               issuerAndSerialNumber)) != null)) {
                  // A certificate preset by the caller takes priority over the matching embedded
                  // one.
                  if(signerCertificate == null) {
                    signerCertificate = (X509Certificate) toCertificate(tmpCertificate);
                    Logger.log(packageName, PKCS7Name, "INF", "Setting the signer cert", 362);
                  }
               } else {
                  Logger.log(packageName, PKCS7Name, "ERR", "verifyMessage: " +
                  "signer cert not found, returning with false", 353);
                  return false;
	       }
           }

           // Scans the unsigned attributes for the first time-stamp-token attribute and remembers
           // its index; any later copies are ignored.
           ASNUnsignedAttributes unsignedAttrs = signerInfo.m_unsignedAttrs;
           int unsignedTimeStampTokenIndex = 0;
           boolean bUnSignedAttrTimeStampTokFound = false;
           unsignedTimeStampFound = false;
           if(unsignedAttrs != null)
           {
              for(int j=0;j< unsignedAttrs.m_val.length;j++)
              {
                  int[] oid = unsignedAttrs.m_val[j].m_attrType.m_val;
                  if((bUnSignedAttrTimeStampTokFound == false) && (algorithmMapper.arraysEqual(oid, timeStampTokenOid) == true))
                  {
                   Logger.log(packageName, PKCS7Name, "INF", "unsigned time stamp token is set for this sign", 379);
                   bUnSignedAttrTimeStampTokFound = true;
                   unsignedTimeStampFound = true;
                   unsignedTimeStampTokenIndex = j;
                  }
              }
           }
           else
           {
               Logger.log(packageName, PKCS7Name, "INF", "No Unsigned attributes", 387);
           }

           ASNSignedAttributes signedAttributes = signerInfo.m_signedAttrs;
           // With signed attributes present, the signature covers their DER encoding, and the
           // content is bound through the messageDigest attribute instead.
           if (signedAttributes != null) {
               DerCodec derCodec = new DerCodec();
               DataContainer asnData = null;

               // get the bytes of signedAttrs
               encodedNode = AsnNode.fromObject(signerInfo.m_signedAttrs);
               AsnNode.resetIndent();
               encodedNode.setCodec(derCodec);

               asnData = new DataContainer();
               encodedNode.encode(asnData);
               asnData.close();
               encodedSignedAttrs = asnData.toByteArray();

	       // it is important to found the signing time signed attribute
	       // and to extract that time
	       try {
                 byte[] sTime = null;
                 boolean signingTimeFound = false;
                 boolean resellerCodeFound = false;
                 boolean locationOidFound = false;
                 boolean reasonOidFound = false;
                 boolean timeStampFound = false;
                 String sLocName = null;
                 String sReason = null;
                 int i, j, k, l, m;
                 i = j = k = l = m = 0;
                 // Single pass that remembers the index of the first occurrence of each attribute
                 // type of interest; the else-if chain tests an attribute against the next OID
                 // only when the earlier tests fail.
                 for(int n=0;n<signedAttributes.m_val.length;n++) {
                    int[] oid = signedAttributes.m_val[n].m_attrType.m_val;
                    if ((!signingTimeFound) && (algorithmMapper.arraysEqual(oid, signingTimeOid) == true)) {
                        signingTimeFound = true;
                        i = n;
                    } else if ((!resellerCodeFound) && (algorithmMapper.arraysEqual(oid, resellerCodeOid) == true)) {
                        resellerCodeFound = true;
                        j = n;
                    } else if ((locationOidFound == false) && (algorithmMapper.arraysEqual(oid, locationOid) == true)) {
                        Logger.log(packageName, PKCS7Name, "INF", "location is set for this sign", 446);
                        locationOidFound = true;
                        l = n;
                    }  else if ((reasonOidFound == false) && algorithmMapper.arraysEqual(oid, reasonOid) == true) {
                        Logger.log(packageName, PKCS7Name, "INF", "reason is set for this sign", 454);
                        reasonOidFound = true;
                        m = n;
                    } else if ((timeStampFound == false) && (bUnSignedAttrTimeStampTokFound == false) && ((algorithmMapper.arraysEqual(oid, timeStampOid) == true) || (algorithmMapper.arraysEqual(oid, timeStampTokenOid) == true))) {
                        Logger.log(packageName, PKCS7Name, "INF", "time stamp token is set for this signature", 463);
                        timeStampFound = true;
                        k = n;
                    }
                }
                if(signingTimeFound == true) {
                    AsnNode node = null;
                    ASNBaseType bytes = new ASNBaseType();

                    signingTimeAttr = new ASNSigningTime();
                    // Only the first value in the attribute's value set is read.
                    node = signedAttributes.m_val[i].m_attrValues.m_val[0];
                    node.decodeInto(signingTimeAttr);

                    // Signing time is a CHOICE: index 0 is UTCTime, any other index is read as
                    // GeneralizedTime.
                    if(signingTimeAttr._index == 0) {
                        sTime = signingTimeAttr.m_utcTime.getBytes2();
                        signingTime = signingTimeAttr.m_utcTime.getTime();
                    } else {
                        sTime = signingTimeAttr.m_generalTime.getBytes2();
                        signingTime = signingTimeAttr.m_generalTime.getTime();
                    }
                     // Built with the platform default charset and used only for the log line.
                     String thisTime = new String(sTime);

		    Logger.log(packageName, PKCS7Name, "INF", "the signing time value extracted is "+thisTime, 491);
                }

                // Location is optional: a missing or undecodable value leaves an empty string and
                // never fails verification.
                if (locationOidFound == true) {
                    try {
                        AsnNode node = signedAttributes.m_val[l].m_attrValues.m_val[0];
                        ASNBMPString bytes = new ASNBMPString();

                        node.decodeInto(bytes);

                        byte[] data = bytes.getBytes2();
                        Logger.log(packageName, PKCS7Name, "INF", "BE Location found " , 519);
                        // BMPString octets are big-endian UTF-16, so 00 41 00 42 decodes to "AB".
                        sLocName = new String(data, "UTF-16BE");
                        Logger.log(packageName, PKCS7Name, "INF", "Location found " + sLocName, 521);
                        location = sLocName;
                    } catch (Exception errLoc) {
                        Logger.log(packageName, PKCS7Name, "ERR", "Location decoding exception : " + errLoc.getMessage(), 525);
                        // There is no formal requirement for the presence of location,
                    	// so do not worry
                        location = "";
                    }
                } else {
                    Logger.log(packageName, PKCS7Name, "INF", "Location not found", 531);
                    // There is no formal requirement for the presence of location,
                    // so do not worry
                    location = "";
                }

                // Handled the same way as location: a missing or broken value gives an empty
                // reason without rejecting the message.
                if(reasonOidFound == true) {
                    try {
                         AsnNode node = signedAttributes.m_val[m].m_attrValues.m_val[0];
                         ASNBMPString bytes = new ASNBMPString();

                         node.decodeInto(bytes);

                         byte[] data = bytes.getBytes2();
                         Logger.log(packageName, PKCS7Name, "INF", "BE Reason found " , 556);
                         sReason = new String(data, "UTF-16BE");
                         Logger.log(packageName, PKCS7Name, "INF", "Reason found " + sReason, 558);
                         reason = sReason;
                    } catch (Exception errReason) {
                         Logger.log(packageName, PKCS7Name, "ERR", "Reason decoding exception : " + errReason.getMessage(), 562);
                         // There is no formal requirement for the presence of reason,
                         // so do not worry
                         reason = "";
                  }
                } else {
                    Logger.log(packageName, PKCS7Name, "INF", "Reason not found", 568);
                    reason = "";
                    // There is no formal requirement for the presence of reason,
                    // so do not worry
                }

                // Exactly one of the two flags can be set here, because the signed time-stamp
                // check above requires that no unsigned token was found.
                if((timeStampFound == true) || (bUnSignedAttrTimeStampTokFound == true)) {
                    try {
                         AsnNode node = null;
                         if(timeStampFound == true) {
                            node = signedAttributes.m_val[k].m_attrValues.m_val[0];
                         } else if(bUnSignedAttrTimeStampTokFound == true) {
                            node = unsignedAttrs.m_val[unsignedTimeStampTokenIndex].m_attrValues.m_val[0];
                         }

                         // A value that is not an ASNAttributeValue lands in the catch below,
                         // which only logs and leaves timeStampTokenBytes null.
                         ASNAttributeValue asnAttributeValue = (ASNAttributeValue)node;

                         // get the bytes of the time stamp token
                         encodedNode = node;
                         AsnNode.resetIndent();
                         encodedNode.setCodec(derCodec);

                         asnData = new DataContainer();
                         encodedNode.encode(asnData);
                         asnData.close();
                         // The token is kept as DER bytes and parsed only later, by
                         // verifyTimeStampToken.
                         timeStampTokenBytes = asnData.toByteArray();
                         Logger.log(packageName, PKCS7Name, "INF", "TS Token found, " +
                         "bUnSignedAttrTimeStampTokFound = " + bUnSignedAttrTimeStampTokFound, 592);
                    } catch (Exception errTS) {
                         Logger.log(packageName, PKCS7Name, "ERR", "TS Token decoding exception : " + errTS.getMessage(), 596);
                    }
                }

                // A missing reseller-code attribute is only logged here; the checks that follow
                // still run.
                if(resellerCodeFound == false) {
                    Logger.log(packageName, PKCS7Name, "ERR", "OID for the reseller code was not found, it is an illegal client, "+
                             "returning with false", 602);
                } else {
                    Logger.log(packageName, PKCS7Name, "INF", "OID for the reseller code was found", 606);
                }

                // Decoding the value as an ASNInteger makes a malformed reseller code throw, which
                // the catch below turns into a false result.
                if(resellerCodeFound == true) {
                    AsnNode node = null;
                    ASNInteger resellerCode = new ASNInteger();
                    node = signedAttributes.m_val[j].m_attrValues.m_val[0];
                    node.decodeInto(resellerCode);
                }

            } catch (Exception errSigningTime) {
               // Any failure while reading the signing time or the reseller code rejects the
               // message; location, reason and token have their own catches.
               Logger.log(packageName, PKCS7Name, "INF", "Exception in the signing time signed attribute retrieval" + errSigningTime.getMessage(), 622);
               return false;
            }


            try {
                // now check the hash of the signedAttributes structure
                byte[] sDigest =  null;
                boolean digestOidFound = false;
                int i = 0;
                // The messageDigest attribute is required; i keeps the index of its first
                // occurrence after the break.
                for(i=0;i< signedAttributes.m_val.length;i++)
                {
                    int[] oid = signedAttributes.m_val[i].m_attrType.m_val;
                    if(algorithmMapper.arraysEqual(oid, messageDigestOid) == true)
                    {
                        digestOidFound = true;
                         break;
                    }
                }

                if(digestOidFound == false) {
                     Logger.log(packageName, PKCS7Name, "ERR", "OID for the digest " +
                     "hash not matched, returning with false", 641);
                     return false;
                }

                Logger.log(packageName, PKCS7Name, "INF", "OID for the digest hash found", 645);

                // if we have some signedAttrs, then the digest is necessarily here.
                if(digestOidFound == true) {
                    AsnNode node = null;
                    ASNBaseType bytes = new ASNBaseType();
                    // The first attribute value holds the OCTET STRING digest that the signer
                    // computed over the content.
                    node = signedAttributes.m_val[i].m_attrValues.m_val[0];
                    node.decodeInto(bytes);
                    sDigest = bytes.getBytes2();

		    // get the original digest present in encoded file
                    // let's compute the hash of the content
                    ASNEncapsulatedContentInfo encapsulatedContentInfo = signedData.m_encapContentInfo;
                    // Content source order: encapsulated content first, otherwise the caller's
                    // DataContainer, otherwise the caller's detached bytes.
                    if(encapsulatedContentInfo != null) {
		       if(encapsulatedContentInfo.m_eContent != null) {
			  // detached data is inside the encapContentInfo
		          Logger.log(packageName, PKCS7Name, "INF", "detached data inside encapContentInfo", 661);
		          // Overwrites any caller-set detachedData, so verifyTimeStampToken later hashes
		          // the content that is really in the message.
		          detachedData = encapsulatedContentInfo.m_eContent.getBytes2();
		          contentHash = hashBytes(digestAlgorithm, detachedData, null);
		       } else {
		          Logger.log(packageName, PKCS7Name, "INF", "detached data is not inside m_encapContentInfo, have " +
		            "to be fed from outside,user responsibility ", 668);
		          // Detached content must be supplied by the caller; without it there is nothing
		          // to compare the digest with.
		          if ((dataContainer == null) && (detachedData == null)) {
			      Logger.log(packageName, PKCS7Name, "INF", "verifyMessage detached user " +
			      "data is not specified, returning with false", 672);
			      return false;
		          }

		          // The container takes priority over detachedData here, whereas verifySignature
		          // tries detachedData first.
		          if(dataContainer != null) {
			     contentHash = hashBytes(digestAlgorithm, null, dataContainer);
		          } else if(detachedData != null) {
			     contentHash = hashBytes(digestAlgorithm,detachedData, null);
		          }
		       }
		    } else { // no encapContentInfo
		       Logger.log(packageName, PKCS7Name, "INF", "detached data, have " +
		       "to be fed from outside,user responsibility as encapContentInfo is empty", 687);
		       if((dataContainer == null) && (detachedData == null)) {
			  Logger.log(packageName, PKCS7Name, "INF", "verifyMessage detached user " +
			  "data is not specified, returning with false", 691);
			  return false;
		       }

		       if(dataContainer != null) {
		          contentHash = hashBytes(digestAlgorithm, null, dataContainer);
		       } else if(detachedData != null) {
		          contentHash = hashBytes(digestAlgorithm, detachedData, null);
		       }
		    }

		    // and now compare the two digests
		    if(contentHash != null) {
		       // A length mismatch is checked first so the byte loop below never indexes past the
		       // end of contentHash.
		       if(sDigest.length != contentHash.length)
		       {
			  Logger.log(packageName, PKCS7Name, "ERR", "Hash length did not match, returning false", 713);
			  return false;
		       }

		       // Byte-by-byte comparison that rejects at the first differing position and reports
		       // that position in the log.
		       for ( int iSign=0; iSign < sDigest.length ; iSign ++) {
			  if ( sDigest[iSign] != contentHash[iSign]) {
			     Logger.log(packageName, PKCS7Name, "ERR", "Hash did not match, " +
				             "returning false at i=" + iSign + ". Returning with false", 706);
			     return false;
			  }
		       }
                    } else {
                       // this is impossible
                       Logger.log(packageName, PKCS7Name, "ERR", "Hash is null", 719);
                       return false;
                    }
                }
           } catch(Exception ex2) {
               Logger.log(packageName, PKCS7Name, "ERR", "verifyMessage exception in " +
               "hash retrieval and computation: " + ex2.getMessage() + ". Returning with false", 727);
               return false;
          }
        } else {
          // there was no signed attrs present in encoded data

          // get the original content, if the detached data is not there, then we don't
          // verify
          ASNEncapsulatedContentInfo encapsulatedContentInfo = signedData.m_encapContentInfo;
          // Without signed attributes the signature is computed over the content itself, so the
          // encapsulated content becomes the signed body.
          if(encapsulatedContentInfo.m_eContent != null) {
            // get the encapsulated content
            encodedSignedAttrs = encapsulatedContentInfo.m_eContent.getBytes2();
            // take care in the caller to use this
            detachedData = encodedSignedAttrs;
            // In this branch only an unsigned token can exist, and its first value is DER-encoded
            // for verifyTimeStampToken.
            if(bUnSignedAttrTimeStampTokFound)
            {
               Logger.log(packageName, PKCS7Name, "INF", "Decoding TS Token.......", 741);
               DerCodec derCodec = new DerCodec();
               try
               {
                  // decode the TS Token bytes
                  AsnNode node = null;
                  node = unsignedAttrs.m_val[unsignedTimeStampTokenIndex].m_attrValues.m_val[0];
                  AsnNode.resetIndent();
                  node.setCodec(derCodec);

                  DataContainer asnData = new DataContainer();
                  node.encode(asnData);
                  asnData.close();
                  timeStampTokenBytes = asnData.toByteArray();
               }
               catch(Exception errTS)
               {
                   Logger.log(packageName, PKCS7Name, "ERR", "TS Token decoding exception : " + errTS.getMessage(), 771);
               }
            }
            else
            {
                Logger.log(packageName, PKCS7Name, "INF", "bUnSignedAttrTimeStampTokFound is false.......", 775);
            }
          } else {
            // When there is no encapsulated content, encodedSignedAttrs stays null, so
            // verifySignature falls back to detachedData or the DataContainer.
            if ((dataContainer == null) && (detachedData == null)) {
                Logger.log(packageName, PKCS7Name, "ERR", "verifyMessage detached user " +
                "data is not specified in userData or Data container, returning with false", 781);
                return false;
            }
          }
        }

        // Both branches make the same verifySignature call; they differ only in their log
        // messages.
        boolean status = false;
        if(signedData.m_certificates != null) {
           status = verifySignature(signerCertificate, signatureValue, encodedSignedAttrs, javaSignatureAlgorithm);
	   if (status == true) {
	      Logger.log(packageName, PKCS7Name, "INF", "verifyMessage: signature " +
             "verified from the certificate present inside the PKCS7, returning with true", 791);
	      return true;
	   } else {
              Logger.log(packageName, PKCS7Name, "ERR", "verifyMessage: signature could not be verified, returning with false", 795);
              return false;
          }
        } else {
	   status = verifySignature(signerCertificate, signatureValue, encodedSignedAttrs, javaSignatureAlgorithm);
	   if (status == true) {
	      Logger.log(packageName, PKCS7Name, "INF", "verifyMessage: signature " +
              "verified, the certificate was outside, returning with true", 803);
	      return true;
	   } else {
	      Logger.log(packageName, PKCS7Name, "ERR", "verifyMessage: signature " +
              "verified, the certificate was outside, returning with false", 807);
              return false;
          }
        }
     } catch (Exception e) {
        // Any unexpected exception, such as a bad signerIndex or a decode failure, turns into
        // false instead of propagating.
        Logger.log(packageName, PKCS7Name, "ERR", "verifyMessage exp: " + e.getMessage(), 814);
        return false;
     }
   }

   // =======================================================================
   // decodeSignedData
   // Decodes the encoded signed data. This is the upper-level of the PKCS7
   // asn encoded data structure.
   // =======================================================================
   private ASNSignedData decodeSignedData (byte[] encoded)
     throws DataContainerException, ASNException, ASNDecodeException,
     ASNDecodeException {
        // create a content info structure, and decode the encoded data to it
	ASNContentInfo contentInfo = new ASNContentInfo();
	// The whole array is wrapped; a null array throws before decoding, and verifyMessage catches
	// that.
	DataContainer buffer = new DataContainer(encoded, encoded.length);

	// Decoded with the BER codec, which also accepts DER; the ContentInfo's content field is then
	// decoded as SignedData.
	AsnNode.decode(CodecRegistry.berCodec, buffer)
	   .decodeInto(contentInfo);

	// .. so we get the signed data of the content info
	ASNSignedData signedData = new ASNSignedData();
	contentInfo.m_content.decodeInto(signedData);

	return signedData;
   }

   // =======================================================================
   // verifySignature
   // Verifies the signature on the given data, body message using the given
   // certificate. If no message body is specified, this method uses the
   // detached data or the data container.
   // Returns true, if verified.
   // =======================================================================
   private boolean verifySignature(Certificate certificate,
   byte[] signature, byte[] body, String signatureAlgorithm)
   throws NoSuchAlgorithmException, InvalidKeyException, SignatureException,
   DataContainerException {
      Signature signatureVerifier = null;

      try {
	  // Any lookup failure is rethrown as NoSuchAlgorithmException with the provider's message.
	  signatureVerifier = Signature.getInstance(signatureAlgorithm);
      } catch (Exception ne) {
          Logger.log(packageName, PKCS7Name, "ERR", "exception: " + ne.getMessage(), 857);
          throw new NoSuchAlgorithmException(ne.getMessage());
      }

      // Uses only the public key of the certificate; no validity period or chain check happens
      // here.
      signatureVerifier.initVerify(certificate.getPublicKey());
      // Input order is body, then detachedData, then dataContainer; when all three are null, the
      // signature is checked against empty input.
      if (body != null) {
         signatureVerifier.update(body);
      } else if (detachedData != null) {
         // raw signature, the data was not attached, but fed from outside
         signatureVerifier.update(detachedData);
      } else if (dataContainer != null) {
         byte[] buffer = new byte[bufferSize];

         dataContainer.openForRead();
         try {

             int dataLength = dataContainer.getLength();
             int bufferOffset = 0;

             // Full 2048-byte chunks are read first, then the remainder; for 5000 bytes that is
             // 2048, 2048 and 904, and for exactly 4096 the tail read has length 0.
             while (bufferOffset + bufferSize <= dataLength) {
                dataContainer.readBytes(buffer, 0, buffer.length);
                signatureVerifier.update(buffer, 0, buffer.length);
                bufferOffset += buffer.length;
             }

             if (bufferOffset + bufferSize > dataLength) {
                dataContainer.readBytes(buffer, 0, dataLength - bufferOffset);
                signatureVerifier.update(buffer, 0, dataLength - bufferOffset);
             }
         } finally {
            // Closes the container even when a read or update throws, so it can be opened again
            // later.
            dataContainer.close();
         }
      }

      if (signatureVerifier.verify(signature) == true) {
         Logger.log(packageName, PKCS7Name, "INF", "verifySignature: raw signature verified", 896);
         return true;
      } else {
         Logger.log(packageName, PKCS7Name, "INF", "verifySignature: raw signature could not be verified", 900);
         return false;
      }
   }

   /**
    * Re-encodes the decoded ASN certificate with DER and parses those bytes with the platform
    * X.509 CertificateFactory; when the stream holds nothing, the result is null.
    */
   public static Certificate toCertificate(
			ASNCertificate asnCertificate)
			throws CertificateEncodingException,
				DataContainerException,
				ASNException,
				CertificateException {

		DataContainer asnData = new DataContainer();

		// get the byte array of the certificate from the ASN format
		AsnNode encodedNode = AsnNode.fromObject(asnCertificate);
		encodedNode.setCodec(CodecRegistry.derCodec);
		encodedNode.encode(asnData);
		asnData.close();

		byte[] encoded = asnData.toByteArray();
		ByteArrayInputStream inputStream = new ByteArrayInputStream(encoded);

		Certificate certificate = null;
		// Reads certificates until the stream is exhausted and keeps the last one.
		while (inputStream.available() > 0) {
			certificate = CertificateFactory.getInstance("X.509")
				.generateCertificate(inputStream);
		}

		return certificate;
	}

   /**
    * Linear search that returns the first certificate whose issuer name and serial number both
    * equal those in the SignerInfo; null when none matches.
    */
   private ASNCertificate findCertificate(Vector certificates,
     ASNIssuerAndSerialNumber issuerAndSerialNumber)
     throws ASNException, DataContainerException {
        ASNName fileIssuer = issuerAndSerialNumber.m_issuer;
        ASNCertificateSerialNumber fileCertSerial = issuerAndSerialNumber.m_serialNumber;
        Enumeration iter = certificates.elements();
        while (iter.hasMoreElements()) {
            ASNCertificate certificate = (ASNCertificate)iter.nextElement();
            ASNTBSCertificate entry = certificate.m_tbsCertificate;
            ASNName current = entry.m_issuer;

            ASNCertificateSerialNumber currentSerial = entry.m_serialNumber;

            if ((true == compareNames(current,fileIssuer)) &&
               (true == compareSerialNumbers(currentSerial,fileCertSerial))) {
                return certificate;
            }
        }

        return null;
   }

   // if these names match, returns true
   private boolean compareNames (ASNName name1, ASNName name2)
   throws ASNException, DataContainerException {
      // Names are compared position by position: equal RDN counts, equal attribute counts per RDN,
      // then value bytes and type OIDs, so the same attributes in a different order do not match.
      if (name1.m_rdnSequence.m_val.length != name2.m_rdnSequence.m_val.length) {
         Logger.log(packageName, PKCS7Name, "ERR", "compareName unequal rdn count", 970);
         return false;
      }
      for (int r = 0; r < name1.m_rdnSequence.m_val.length; r++) {
      if (name1.m_rdnSequence.m_val[r].m_val.length != name2.m_rdnSequence.m_val[r].m_val.length) {
         Logger.log(packageName, PKCS7Name, "ERR", "compareName unequal attribute count", 970);
         return false;
      }
      for (int a = 0; a < name1.m_rdnSequence.m_val[r].m_val.length; a++) {
      ASNAttributeTypeAndValue first =
      name1.m_rdnSequence.m_val[r].m_val[a];

      ASNAttributeTypeAndValue second =
      name2.m_rdnSequence.m_val[r].m_val[a];

      // Values are compared as raw bytes, with the length checked before the element loop.
      byte[] firstArray = first.m_value.m_value.toByteArray();
      byte[] secondArray = second.m_value.m_value.toByteArray();

      // element by element compare
      if (firstArray.length == secondArray.length) {
	 for(int i = 0; i < firstArray.length; i++) {
	    if (!(firstArray[i] == secondArray[i])) {
	       Logger.log(packageName, PKCS7Name, "ERR", "compareName array " +
	       "element mismatch", 976);
                return false;
            }
         }
      } else {
         Logger.log(packageName, PKCS7Name, "ERR", "compareName unequal asnanys", 982);
         return false;
      }

      // compare the asn types
      ASNAttributeType type1 = first.m_type;
      ASNAttributeType type2 = second.m_type;

      // Attribute types must have identical dotted OID strings.
      if (type1.toDottedString().compareTo(type2.toDottedString()) != 0) {
         Logger.log(packageName, PKCS7Name, "ERR", "compareName unequal asntypes", 991);
         return false;
      }
      }
      }

      // if we reach this point, the names match
      return true;
   }

   // if these s/n's match, returns true
   private boolean compareSerialNumbers(ASNCertificateSerialNumber sn1,
                                        ASNCertificateSerialNumber sn2) {
      // compareTo returning 0 is the only case treated as equal.
      if (sn1.m_val.compareTo(sn2.m_val) == 0) {
         return true;
      } else {
         Logger.log(packageName, PKCS7Name, "ERR", "compareSerialNumber unequal sn", 1004);
         return false;
      }
   }

   // =======================================================================
   // getSignerCertificate
   // Returns the certificate extracted from the PKCS7 message, after
   // the message has been verified. Returns null, if no certificate
   // extracted.
   // =======================================================================
   public Certificate getSignerCertificate() {
        // May be the certificate passed to setSignerCertificate rather than one taken from the
        // message.
        return signerCertificate;
   }

   // =======================================================================
   // getCertificateChain
   // Returns the certificate chain (if it is available) extracted from
   // the verified PKCS7 message.
   // Returns null if can not extract certificate chain, or can not verify
   // message.
   // The verifyMessage() method has to be called before calling this one...
   // =======================================================================
   public Certificate[] getCertificateChain() {
      // Converts each stored ASN certificate with toCertificate; a single failing conversion, or a
      // null chain, makes the whole result null.
      ASNCertificate tmp = null;

      try {
         Logger.log(packageName, PKCS7Name, "INF", "the length of the vector list " +
           "of certificate chanin is "+certificateChain.size(), 1021);
         int iCertChainSize = certificateChain.size();
         Certificate[] certs = new Certificate[iCertChainSize];
         for(int i=0; i < iCertChainSize; i++) {
            tmp = (ASNCertificate)certificateChain.get(i);
            certs[i] = toCertificate(tmp);
         }

         return certs;
      } catch (Exception e) {
          Logger.log(packageName, PKCS7Name, "ERR", "Exception in getSignerCertificate " + e.getMessage(), 1029);
         return null;
      }
   }

   /**
    * A non-null byte array takes priority over the container; with both null, the digest of empty
    * input is returned.
    */
   private byte[] hashBytes (String hashAlgorithm, byte[] bytes, DataContainer container)
   throws ASNException {
   // =======================================================================
   // hashBytes
   // Calculates the hash of the bytes using the given algorithm, and
   // returns it.
   // =======================================================================
      MessageDigest hashDigest = null;

      try {
         /* Get the digest instance: */
         hashDigest = MessageDigest.getInstance(hashAlgorithm);

         if (bytes != null) {
            /* Feed in the hash algorithm */
            Logger.logBytes("INF", bytes);
            hashDigest.update(bytes, 0, bytes.length);
         } else if (container != null) {
            byte[] buffer = null;
            int dataLength;
            int bufferOffset;
	    int readBytes = -1;

            /* Perform the hash function in chunks */
            container.openForRead();
	    dataLength=container.getLength();
	    bufferOffset=0;

	    // The buffer is never larger than the data: 100 bytes get a 100-byte buffer, while 5000
	    // bytes get a 2048-byte buffer.
	    if (dataLength < bufferSize)
	    {
	      /* If the data size to hash is smaller than the predefined size
               * use it: */
              buffer = new byte[dataLength];
            }
	    else
	    {
              buffer = new byte[bufferSize];
            }

            // Progress depends on the count returned by readBytes, so short reads are handled by
            // looping again.
            while(dataLength>0) {
  	      readBytes = container.readBytes(buffer, 0, buffer.length);
	      hashDigest.update(buffer, 0, readBytes);
	      dataLength-=readBytes;
	      }

	    container.close();
	 }
       } catch (Exception ex) {
   	 Logger.log(packageName, PKCS7Name, "ERR", "hashBytes exp: " + ex.getMessage(), 1073);
         // An unknown algorithm name is reported separately so the caller can tell it apart from a
         // read failure.
         if(ex instanceof NoSuchAlgorithmException) {
            throw new ASNException("Specified algorithm not supported: " + hashAlgorithm);
         }
         throw new ASNException("hashBytes failed: " + ex.getMessage());
       }

       return hashDigest.digest();
   }

   // =======================================================================
   // inTimeLimit
   // Checks, if the signing time set by the client in the signedAttributes
   // is in a given time interval. Parameters:
   // serverTime - given server time, for compare
   // milliSecs  - allowed difference in time in milliseconds
   // Returns true, if the client signing time falls into the serverTime +-
   // milliSecs interval.
   // =======================================================================
   public boolean inTimeLimit(java.util.Date serverTime, long milliSecs) {
        // True when the absolute gap between the two times is at most milliSecs; for example,
        // server time 10000, client time 9000 and a limit of 500 give a gap of 1000, so false,
        // while a gap of exactly 500 gives true.
        long clientMillis = 0;
        long serverMillis = 0;
        try {
            // signingTime is null before verifyMessage or when the message has no signing time;
            // the resulting exception is caught and yields false.
            clientMillis = signingTime.getTime();
            serverMillis = serverTime.getTime();

            if(Math.abs(serverMillis - clientMillis)> milliSecs)
            {
               return false;
            }

            return true;
        } catch (Exception ex) {
            Logger.log(packageName, PKCS7Name, "ERR", "Exception in InTimeLimit() = " + ex.getMessage(), 1095);
            return false;
        }
   }

   // =======================================================================
   // For external use. Returns the signing time set by the client in the
   // PKCS7 message. The time is set during signing, in the signedAttributes.
   // =======================================================================
   public java.util.Date getClientSigningTime2() {
      // After verifyTimeStampToken, this may be the token time when the message had no
      // signing-time attribute.
      try {
         return signingTime;
      } catch (Exception ex3) {
          Logger.log(packageName, PKCS7Name, "ERR", "Exception in getClientSigningTime() - " + ex3.getMessage(), 1105);
         return null;
      }
   }

  /**
   * Reads the tellus.server.authentication.Key entry through Utility.GetEntry and passes it,
   * together with the decimal form of iSpareNumber (42 becomes "42"), to AuthKey.checkResellerKey;
   * any exception gives false.
   */
  private boolean checkWithServerCfg(int iSpareNumber)
  {
    try
    {
      Utility utility = new Utility();
      String encodedKeyFileName = null;

      String sKeyStore =  null;
      String sep               = System.getProperty("file.separator");

      encodedKeyFileName =  utility.GetEntry
        (sKeyStore.concat( sep
        + "lannenor" + sep + "properties"),"tellus.servercfg", "tellus.server.authentication.Key");

      StringBuffer decodedKey = new StringBuffer();
      decodedKey.append(iSpareNumber);

      return AuthKey.checkResellerKey(encodedKeyFileName, decodedKey.toString());
    }
    catch(Exception ex)
    {
       Logger.log(packageName, PKCS7Name, "ERR", "Exception in CheckWithServerCfg() = " + ex.getMessage(), 1132);
      return false;
    }
  }

  /**
   * Empty string when the attribute was absent or could not be decoded.
   */
  public String getReason() {
     return reason;
  }

  public String getLocation() {
     return location;
  }

  /**
   * DER bytes of the token value found by verifyMessage, or null when the message has none.
   */
  public byte [] getTimeStampToken() {
     return timeStampTokenBytes;
  }

  /**
   * Stays null when the token could not name its signer certificate, because those exceptions are
   * swallowed below.
   */
  public X509Certificate getTimeStampSignerCertificate() {
     return timeStampSignerCertificate;
  }

  /**
   * Must run after verifyMessage, because it relies on timeStampTokenBytes, contentHash,
   * hashAlgorithm, detachedData and the signing-time fields being filled by that call.
   */
  public void verifyTimeStampToken() throws G {
     timeStampSignerCertificate = null;

     // A message without a token passes silently.
     if(timeStampTokenBytes == null)
       return;

     TSToken tsToken = new TSToken(timeStampTokenBytes);
     try
	{
	// Decode and integrity failures are reported as IDS_TS_TOK_MODIFIED; a missing token or signer
	// certificate is ignored, and the hash check still runs.
	tsToken.verifyToken();
	timeStampSignerCertificate = tsToken.getSignerCertificate();
	}
     catch(TSTDecodeFailedException tdf)
	{
	throw new G(messages.getString("IDS_TS_TOK_MODIFIED"));
	}
     catch(TSTDataIntegrityFailedException dif)
	{
	Logger.log(packageName, PKCS7Name, "ERR", "time stamp token integrity check failed: " + dif.getMessage(), 1210);
	throw new G(messages.getString("IDS_TS_TOK_MODIFIED"));
	}
     catch(TSTokenNotSpecifiedException tfsx) {}
     catch(TSTCertificateNotFoundException tcne) {}

     // contentHash is reused only for a token taken from the signed attributes, when a hash exists
     // and the token names exactly the same digest algorithm; otherwise the hash is recomputed
     // with the token's algorithm.
     try
     {
       byte[] hash = null;
       // let's do the hash
       if(unsignedTimeStampFound || contentHash == null || !tsToken.getHashAlgorithm().equals(hashAlgorithm)) // changed algorithm or no reusable content hash
       {
           if(unsignedTimeStampFound == false)
           {
              // hashBytes prefers detachedData and falls back to the container, the reverse of the
              // order verifyMessage uses.
              hash = hashBytes(tsToken.getHashAlgorithm(), detachedData, dataContainer);
           }
           else if(unsignedTimeStampFound == true)
           {
              // raw signature value as content
              byte []sign = getSignatureValue();
              // An unsigned token stamps the signature value, so those bytes are hashed; the
              // container is used only when no signature value was stored.
              hash = hashBytes(tsToken.getHashAlgorithm(), sign, dataContainer);
           }
       }
       else
       {
          hash = contentHash;
       }

       byte[] existingHash = tsToken.getHash();
       // The lengths are checked before the byte loop, so a token using a different digest size
       // fails cleanly.
       if (existingHash.length != hash.length)
       {
	   Logger.log(packageName, PKCS7Name, "INF", "Hash length did not match, returning false", 1253);
	   throw new G(messages.getString("IDS_TS_TOK_MODIFIED"));
       }

       for (int i=0; i < existingHash.length; i++)
       {
		  if (existingHash[i] != hash[i])
		  {
		     Logger.log(packageName, PKCS7Name, "ERR", "Hash did not match", 1246);
		     throw new G(messages.getString("IDS_TS_TOK_MODIFIED"));
		  } // if (byte[i] != byte[i])
	    } // for

       // Time checks apply only to a token from the signed attributes; an unsigned token skips
       // them.
       if( signingTimeAttr != null )
       {
          if(unsignedTimeStampFound == false)
          {
              Date tsTime = tsToken.getTime();

              // The token time may equal the signing time but must not be later than it.
              if (tsTime.after(signingTime)) {
                 Logger.log(packageName, PKCS7Name, "INF", "time stamp time " +
                 (new Long(tsTime.getTime())).toString() + " is > " +
                 "signing time " + (new Long(signingTime.getTime())).toString(), 1267);
                 throw new G(messages.getString("IDS_SIGN_TIME_NOT_MATCHING"));
              }

              // Milliseconds by which the signing time is ahead of the token time; for a signing
              // time of 10000 and a token time of 9800 this is 200, which fails against an
              // accuracy of 100 and passes against 200.
              BigInteger diffValue = new BigInteger((new Long(signingTime.getTime() -tsTime.getTime())).toString());
              // this diff value should not exceed the accuracy
              if((tsToken.getAccuracy()).compareTo(diffValue) < 0) {
                   Logger.log(packageName, PKCS7Name, "INF", "time stamp time diff " +
                   (signingTime.getTime() -tsTime.getTime()) + " is > accuracy " +
                   tsToken.getAccuracy().toString(10), 1275);
		   throw new G(messages.getString("IDS_SIGN_TIME_NOT_MATCHING"));
              }
          }
       } else if(signingTimeAttr == null) { // TS is the only thing
	   // With no signing-time attribute, the token time is adopted, so inTimeLimit and
	   // getClientSigningTime2 then use it.
	   signingTimeAttr = new ASNSigningTime();
	   signingTimeAttr.m_generalTime = new ASNGeneralizedTime();
	   signingTimeAttr.m_generalTime.setTime(tsToken.getTime(), 1);
	   signingTime = tsToken.getTime();
       }
     }
     catch(G e) {
			// Logged and rethrown unchanged, so that the catch below does not wrap it a second
			// time.
			Logger.log(packageName, PKCS7Name, "ERR", "exception in verifyTSTOken " + e.getMessage(), 1292);
			throw e;
		}
     catch(Exception e2)
       {
	       // Any other failure, such as a null hash or a token getter throwing, is wrapped by
	       // ExceptionFactory with the IDS_TS_TOK_MODIFIED text, and the original exception is
	       // passed along.
	       throw (G)(ExceptionFactory.createException("lannenor.security.core.pkcs7.G",messages.getString("IDS_TS_TOK_MODIFIED"), 2, e2));
       }
  }

  /**
   * Lets verifyMessage skip decoding; a later setEncodedData discards this structure.
   */
  public void setSignedData(ASNSignedData sd) {
    this.signedData = sd;
  }

  /**
   * Selects which SignerInfo verifyMessage checks; signedData is kept, so several signers of one
   * message can be checked in turn.
   */
  public void setSignerIndex(int index) {
    this.signerIndex = index;
  }

  /**
   * Holds nothing; exists for the declaring-class lookup in bundleBaseName.
   */
  static class Anchor {}

} // class
