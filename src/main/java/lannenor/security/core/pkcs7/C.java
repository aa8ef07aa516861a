/*
 * Verifies one signer of a CMS/PKCS #7 SignedData message and reports what it found. verifyMessage
 * parses the encoded ContentInfo once and caches it, picks the signer info by index, and locates
 * the signer certificate by issuer and serial number. It then reads the signed attributes (signing
 * time, location, reason, timestamp token, message digest), checks the digest against the content
 * hash, and verifies the signature with the JCA Signature class. The results are kept in instance
 * fields: the digest method, signing time, location, reason, content hash, signature value and
 * encoded timestamp token. The getters and verifyTimeStamp read these fields, so verifyTimeStamp
 * is meaningful only after verifyMessage has run on the same message. The content for detached
 * signatures comes from the caller, either as bytes or as a DataContainer.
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
import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.ASNBMPString;
import lannenor.asn.basictypes.ASNGeneralizedTime;
import lannenor.asn.basictypes.ASNInteger;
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
import lannenor.asn.util.ASNDecodeException;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DERCodec;
import lannenor.security.core.timestamp.TSTCertificateNotFoundException;
import lannenor.security.core.timestamp.TSTDataIntegrityFailedException;
import lannenor.security.core.timestamp.TSTDecodeFailedException;
import lannenor.security.core.timestamp.TSTokenNotSpecifiedException;
import lannenor.security.core.timestamp.TSToken;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;
import lannenor.util.ManagedFile;
import lannenor.util.ManagedFileException;
import lannenor.util.Utility;

/**
 * Each call to verifyMessage overwrites the per-message fields, so an instance holds only the
 * results of its latest verification and is meant for one message at a time.
 */
public class C {
    /**
     * ClassAnchor is nested in C, so getDeclaringClass on the anchor's class yields C, and
     * bundleName becomes "lannenor.security.core.pkcs7.C".
     */
    static ClassAnchor anchor = new ClassAnchor();
    // the resource bundle is looked up under the name of this class
    public static String bundleName = anchor.getClass().getDeclaringClass().getName();
    

    static Class watermarkClass = null;
	public static IWaterMark waterMark = null;	  
	static {
		try {
			// checkwm returns a class that is then instantiated by reflection. If either step
			// throws, the exception is swallowed and waterMark stays null, so class loading still
			// succeeds.
			watermarkClass = new WMDummy().checkwm();
			waterMark = (IWaterMark) watermarkClass.newInstance();
		} catch (Exception e) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}
	public static ResourceBundle messages;
	static {
		// This is loaded once at class initialisation for the default locale. getBundle throws
		// MissingResourceException when no bundle exists, which makes initialisation of C fail.
		// The message keys are read only by verifyTimeStamp.
		messages = ResourceBundle.getBundle(bundleName, Locale.getDefault());
	}            
    
    
    /**
     * Chunk size used when streaming a DataContainer into a Signature (verifySignature) or a
     * MessageDigest (hashBytes).
     */
    private static final int BUFFER_SIZE = 2048;
    /**
     * Static OID arrays are shared by all instances. initOids fills them lazily, and arraysEqual
     * compares them element by element with attribute type OIDs from the signer info.
     */
    private static int[] m_messageDigestOid;
    private static int[] m_signingTimeOid;
    private static int[] m_resellerOid;

    /**
     * BER or DER bytes of the outer ContentInfo. They are decoded only when m_ASNSignedData is
     * null.
     */
    private byte[] m_encodedMessage;
    
    /**
     * Only stored by the constructors. verifyMessage builds its Java algorithm name from the
     * signer info's own algorithm identifiers.
     */
    private String m_signatureAlgorithm = "SHA1withRSA";
    private Certificate m_signerCertificate;
    /**
     * True when m_signerCertificate was taken from a message. This lets a later verifyMessage
     * replace it with the certificate of the new message, while a certificate set by the caller
     * keeps the flag false and is kept.
     */
    private boolean m_bSignerCertFromMessage = false;
    private Pkcs7Utils m_algorithmMapper;
    /**
     * Content bytes. The caller sets them for detached signatures, and verifyMessage overwrites
     * them with the eContent octets whenever the message carries content. Where both sources are
     * set, hashing in verifyMessage prefers m_userDataContainer, while verifySignature and
     * verifyTimeStamp prefer these bytes.
     */
    private byte[] m_detachedData;
    private DataContainer m_userDataContainer;
    /**
     * Holds the ASNCertificate entries of certificate choice 0, in message order. It stays null
     * when the message has no certificates set.
     */
    Vector m_certificateChain;
    /**
     * Digest of the content computed by verifyMessage with m_digestMethod. verifyTimeStamp can
     * reuse it, and setDetachedData resets it so a hash of earlier content is not reused.
     */
    private byte[] m_computedHash = null;
    String m_digestMethod = null;
    /**
     * Null when the signer info has no signing-time attribute. verifyTimeStamp may then build one
     * from the timestamp token's time.
     */
    private ASNSigningTime m_signingTimeAttr;

    private Date m_signingTime;

    private static int[] m_locationOid;
    
    private static int[] m_reasonOid;

    private String m_location2 = "";
    private String m_reason = "";
    
    private static int[] m_timeStampAltOid;
    private static int[] m_timeStampTokenOid;
    
    /**
     * DER encoding of the timestamp token attribute value. It stays null when no token was found
     * or re-encoding failed, and verifyTimeStamp then does nothing.
     */
    private byte[] m_EncodedTSToken = null; 
    private X509Certificate m_timeStampCertificate = null;
    /**
     * Parsed SignedData cached across calls. setEncodedMessage clears it and setSignedData sets it
     * directly, which bypasses parsing.
     */
    private ASNSignedData m_ASNSignedData = null;
    /**
     * Index into m_signerInfos. An out-of-range value throws inside verifyMessage's try block, so
     * verifyMessage returns false.
     */
    private int m_iSignerInfoIndex = 0;
    /**
     * Raw signature octets of the selected signer info. verifyTimeStamp hashes these when the
     * timestamp token was an unsigned attribute.
     */
    private byte[] m_SignatureValue = null;
    /**
     * Records whether the token came from the unsigned attributes. This decides whether a
     * signed-attribute token is considered at all and which bytes verifyTimeStamp hashes.
     */
    private boolean m_bUnSignedAttrTimeStampTokFound = false;

    public void setVerbose(boolean isVerbose) {
    }

    public void setEncodedMessage(byte[] encodedMessage) {
        // The signer certificate is cleared here too, so a certificate passed to
        // setSignerCertificate must be set after this call; otherwise the matching certificate
        // from the message is used.
        this.m_encodedMessage = encodedMessage;
        this.m_signerCertificate = null;
        this.m_ASNSignedData = null;
    }

    public void setUserDataFile(String file) throws ManagedFileException {
        // The file is wrapped only; its bytes are read later, when hashBytes or verifySignature
        // opens the container for reading.
        ManagedFile mfUser = new ManagedFile(file, false);
        this.m_userDataContainer = new DataContainer(mfUser);
    }

    public void setDetachedData(byte[] detachedData) {
        this.m_detachedData = detachedData;
        // Resetting the cached hash forces verifyTimeStamp to hash the new content rather than
        // reuse a digest of the previous content.
        this.m_computedHash = null;
    }

    public byte[] getDetachedData()
    {
        return this.m_detachedData;
    }

    public void setUserDataContainer(ManagedFile mfUser) {
        // Replaces any earlier container. verifyMessage hashes this container in preference to
        // m_detachedData when the message has no eContent.
        this.m_userDataContainer = new DataContainer(mfUser);
    }

    public void setSignerCertificate(Certificate signerCertificate) {
        Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj", "INF", "setSignerCertificate called",126);
        // With the flag false, verifyMessage keeps this certificate for signature checking. When
        // the message has certificates, a certificate matching the signer's issuer and serial must
        // still be present, or verification fails.
        this.m_signerCertificate = signerCertificate;
        this.m_bSignerCertFromMessage = false;
    }
    private void setSignatureValue(byte[] sv)
    {
        m_SignatureValue = sv;
    }
    
    private byte[] getSignatureValue()
    {
        return  m_SignatureValue;
    }
    
    // attribute OIDs recognised in the signer info
    private static synchronized void initOids() {
        // Each array is built only while its field is null, so calling this from every constructor
        // is cheap. The synchronized static method keeps concurrent constructors from filling the
        // shared arrays at the same time.
        if (m_messageDigestOid == null) {
            m_messageDigestOid = new int[7];
            m_messageDigestOid[0] = 1;
            m_messageDigestOid[1] = 2;
            m_messageDigestOid[2] = 840;
            m_messageDigestOid[3] = 113549;
            m_messageDigestOid[4] = 1;
            m_messageDigestOid[5] = 9;
            m_messageDigestOid[6] = 4;
        }

        if (m_signingTimeOid == null) {
            m_signingTimeOid = new int[7];
            m_signingTimeOid[0] = 1;
            m_signingTimeOid[1] = 2;
            m_signingTimeOid[2] = 840;
            m_signingTimeOid[3] = 113549;
            m_signingTimeOid[4] = 1;
            m_signingTimeOid[5] = 9;
            m_signingTimeOid[6] = 5;
        }

        if (m_resellerOid == null) {
            m_resellerOid = new int[10];
            m_resellerOid[0] = 1;
            m_resellerOid[1] = 3;
            m_resellerOid[2] = 6;
            m_resellerOid[3] = 1;
            m_resellerOid[4] = 4;
            m_resellerOid[5] = 1;
            m_resellerOid[6] = 4448;
            m_resellerOid[7] = 0;
            m_resellerOid[8] = 3;
            m_resellerOid[9] = 14;
        }

        if (m_locationOid == null) {
            m_locationOid = new int[10];
            m_locationOid[0] = 1;
            m_locationOid[1] = 3;
            m_locationOid[2] = 6;
            m_locationOid[3] = 1;
            m_locationOid[4] = 4;
            m_locationOid[5] = 1;
            m_locationOid[6] = 4448;
            m_locationOid[7] = 0;
            m_locationOid[8] = 3;
            m_locationOid[9] = 4;
        }

        if (m_reasonOid == null) {
            m_reasonOid = new int[10];
            m_reasonOid[0] = 1;
            m_reasonOid[1] = 3;
            m_reasonOid[2] = 6;
            m_reasonOid[3] = 1;
            m_reasonOid[4] = 4;
            m_reasonOid[5] = 1;
            m_reasonOid[6] = 4448;
            m_reasonOid[7] = 0;
            m_reasonOid[8] = 3;
            m_reasonOid[9] = 0;
        }
        
        if (m_timeStampAltOid == null) {
            m_timeStampAltOid = new int[10];
            m_timeStampAltOid[0] = 1;
            m_timeStampAltOid[1] = 3;
            m_timeStampAltOid[2] = 6;
            m_timeStampAltOid[3] = 1;
            m_timeStampAltOid[4] = 4;
            m_timeStampAltOid[5] = 1;
            m_timeStampAltOid[6] = 4448;
            m_timeStampAltOid[7] = 0;
            m_timeStampAltOid[8] = 3;
            m_timeStampAltOid[9] = 15;
        }

        if (m_timeStampTokenOid == null) {
            m_timeStampTokenOid = new int[9];
            m_timeStampTokenOid[0] = 1;
            m_timeStampTokenOid[1] = 2;
            m_timeStampTokenOid[2] = 840;
            m_timeStampTokenOid[3] = 113549;
            m_timeStampTokenOid[4] = 1;
            m_timeStampTokenOid[5] = 9;
            m_timeStampTokenOid[6] = 16;
            m_timeStampTokenOid[7] = 2;
            m_timeStampTokenOid[8] = 14;
        }
    }

    /**
     * The algorithm string is stored only. initOids runs here so the OID arrays exist before
     * verifyMessage compares attribute types against them.
     */
    public C(String signatureAlgorithm) {
		if (true) {
			InvalidWaterMarkException ex = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
        m_algorithmMapper = new Pkcs7Utils();
        m_signatureAlgorithm = signatureAlgorithm;
        initOids();
        m_signingTimeAttr = null;
        m_signingTime = null;
        m_signerCertificate = null;

    }

    /**
     * Leaves m_signatureAlgorithm at its "SHA1withRSA" default. Otherwise it prepares the mapper
     * and OID arrays like the other constructor.
     */
    public C() {
		if (true) {
			InvalidWaterMarkException ex = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
        m_algorithmMapper = new Pkcs7Utils();
        initOids();
        m_signingTimeAttr = null;
        m_signingTime = null;
        m_signerCertificate = null;
    }

    /**
     * Returns true only when the signature verifies; when signed attributes are present, their
     * message digest must also equal the hash of the content. Every failure, including any
     * exception, is logged and returns false rather than throwing. Side effects fill the fields
     * read by the getters and by verifyTimeStamp.
     */
    public boolean verifyMessage(){
        // Per-message outputs are reset so the getters never report values left from an earlier
        // call. m_detachedData, m_userDataContainer and a caller-set signer certificate are
        // deliberately not reset.
        this.m_certificateChain = null;
        this.m_digestMethod = null;
        this.m_signingTimeAttr = null;
        this.m_signingTime = null;
        this.m_location2 = "";
        this.m_reason = "";
        this.m_EncodedTSToken = null;
        this.m_timeStampCertificate = null; 
        
        try {        	
        	// Parses only when nothing is cached, so a SignedData injected by setSignedData is
        	// used as is.
        	if(this.m_ASNSignedData == null)
        		this.m_ASNSignedData = parseSignedData(this.m_encodedMessage);
        	ASNSignedData ASNSignedData = this.m_ASNSignedData;
        	
        	ASNSignerInfo oasnSignerInfo = ASNSignedData.m_signerInfos.m_val[m_iSignerInfoIndex];
        	
            ASNAlgorithmIdentifier asnAlgo = oasnSignerInfo.m_digestAlgorithm;
        	String aDigestId = asnAlgo.m_algorithm.toDottedString();
        	
        	// The digest OID is turned into a dotted string and mapped to the name later passed to
        	// MessageDigest.getInstance. The same name is kept in m_digestMethod for
        	// getDigestMethod and verifyTimeStamp.
        	String digestMethod = this.m_algorithmMapper.getDigestName(aDigestId);
            this.m_digestMethod = digestMethod;


            asnAlgo = oasnSignerInfo.m_signatureAlgorithm;
            String asnSignAlgoId = this.m_algorithmMapper.getSignatureName(asnAlgo.m_algorithm.toDottedString());
            
            // Combines the mapped signature name with the digest name into a Java Signature
            // algorithm name. A null result means the combination is unsupported, and verification
            // stops.
            String javaSignAlgoId = this.m_algorithmMapper.resolveSignatureAlgorithm(asnSignAlgoId, digestMethod);

            if (javaSignAlgoId == null) {
                Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                        "ERR", "verifyMessage: no corresponding algo in Java for "
                        + asnSignAlgoId + " and " + digestMethod + " combination!",299);
                return false;
            }

            
            // A certificate must come from somewhere, either embedded in the message or set by the
            // caller.
            if (ASNSignedData.m_certificates == null && this.m_signerCertificate == null){
                Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                        "ERR", "verifyMessage: signer cert not found!, returning with false",307);
                return false;
            }
            

            // getBytes2 gives the signature octets. They are kept so verifyTimeStamp can hash them
            // for an unsigned timestamp token.
            byte[] sigInfoEncoded = oasnSignerInfo.m_signature.getBytes2();
            
            setSignatureValue(sigInfoEncoded);
            
            ASNSignedAttributes signedAttr = null;

            byte[] byUserData = null;
            
            ASNCertificate taggedCert = null;

            if (ASNSignedData.m_certificates != null) {
                this.m_certificateChain = new Vector();

                int certIndex = 0;
                Vector ASNExtnCertList = new Vector();
                Vector ASNAttrCertList = new Vector();

                ASNCertificateChoices[] certs = ASNSignedData.m_certificates.m_val;
                for (int i = 0; i < certs.length; i++) {
                    // Choice 0 entries are appended to the chain, since certIndex equals the
                    // current size. Extended and attribute certificate choices only feed fallback
                    // search lists and are never returned by getCertificateChain.
                    switch (certs[i]._index) {
                    case 0:
                        ASNCertificate cert = certs[i].m_certificate;
                        this.m_certificateChain.add(certIndex, cert);
                        certIndex++;
                        break;

                    case 1:
                        ASNExtnCertList.add(certs[i].m_extendedCertificate);
                        break;

                    case 2:
                        ASNAttrCertList.add(certs[i].m_attrCert);
                        break;
                    }
                }

                ASNIssuerAndSerialNumber issuerInfo = oasnSignerInfo.m_sid.m_issuerAndSerialNumber;

                Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                        "INF", "verifyMessage: searching in m_asnCerts with certcount "+certIndex,348);
                
                // The signer is matched by issuer name and serial number. The chain is searched
                // first, then the extended list, then the attribute list. No match returns false,
                // even when the caller supplied a certificate.
                taggedCert = findCertificate(this.m_certificateChain, issuerInfo);
                if (taggedCert == null) {
                    taggedCert = findCertificate(ASNExtnCertList, issuerInfo);
                    if (taggedCert == null) {
                        taggedCert = findCertificate(ASNAttrCertList, issuerInfo);
                        if (taggedCert == null) {
                            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                    "ERR", "verifyMessage: signer cert not found, returning with false",353);
                            return false;
                        }
                    }
                }

                // A caller-supplied certificate is kept. Otherwise the matched certificate is
                // converted to a JCA X509Certificate and marked as taken from the message.
                if (this.m_signerCertificate == null || this.m_bSignerCertFromMessage) {
                    this.m_signerCertificate = (X509Certificate) toCertificate(taggedCert);
                    this.m_bSignerCertFromMessage = true;
                    Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                            "INF","Setting the signer cert",362);
                }
            }

            int iUnSignedAttrTSTokenIndex = 0, iUnSignedAttribToExamine = 0;
            ASNUnsignedAttributes oasnUnsignedAttrs = oasnSignerInfo.m_unsignedAttrs;
            this.m_bUnSignedAttrTimeStampTokFound = false;

            if(oasnUnsignedAttrs != null)
            {
	            // The loop visits every unsigned attribute, but the flag guard keeps only the
	            // first timestamp-token match; later ones are ignored.
	            for(; iUnSignedAttrTSTokenIndex<oasnUnsignedAttrs.m_val.length; iUnSignedAttrTSTokenIndex++)
	            {
	            	int[] iaUnSignedAttrOid = oasnUnsignedAttrs.m_val[iUnSignedAttrTSTokenIndex].m_attrType.m_val;
	            	if(!this.m_bUnSignedAttrTimeStampTokFound && this.m_algorithmMapper.arraysEqual(iaUnSignedAttrOid, m_timeStampTokenOid))
	            	{
	            		Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
	                            "INF","unsigned time stamp token is set for this sign",379);
	            		this.m_bUnSignedAttrTimeStampTokFound = true;
	            		iUnSignedAttribToExamine = iUnSignedAttrTSTokenIndex;

	            	}
	            }
            }
            else
            {
            	Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                        "INF","No Unsigned attributes",387);
            	
            }

            // When signed attributes exist, the signature covers their encoding rather than the
            // content, so byUserData is set to that encoding below.
            signedAttr = oasnSignerInfo.m_signedAttrs;
            if (signedAttr != null) {

                DERCodec oDERCodec = new DERCodec();
                AsnNode oAsnCodec = null;
                
                DataContainer oDataCont = null;
                // The signed attributes are re-encoded with DER into a DataContainer. The
                // resulting bytes are exactly what verifySignature feeds to Signature.update.
                oAsnCodec = AsnNode.fromObject(oasnSignerInfo.m_signedAttrs);
                
                AsnNode.resetIndent();

                oAsnCodec.setCodec(oDERCodec);
               
                oDataCont = new DataContainer();
                oAsnCodec.encode(oDataCont);
                oDataCont.close();
                byUserData = oDataCont.toByteArray();

                try {

                    ASNBaseType asnObject = null;

                    int iSigningTimeAttrIndex = 0, iResellerAttrIndex  = 0;
                    int iLocationAttrIndex = 0, iReasonAttrIndex = 0;
                    int iTSTokenAttrIndex = 0;

                    boolean bSigningTimeSignedAttrFound = false, bResellerSignedAttrFound = false, bLocationSignedAttrFound = false,  bReasonSignedAttrFound = false;
                    boolean bTSTokenSignedAttrFound = false;                  
                    // Each attribute is assigned to the first category whose OID matches, and
                    // continue skips the remaining checks. For each kind, only the first
                    // occurrence is recorded and duplicates are ignored.
                    for (int i=0; i < signedAttr.m_val.length; i++) {
                        int[] attrs = signedAttr.m_val[i].m_attrType.m_val;

                        if ((bSigningTimeSignedAttrFound == false) && this.m_algorithmMapper.arraysEqual(attrs, m_signingTimeOid)) {
                            bSigningTimeSignedAttrFound = true;
                            iSigningTimeAttrIndex = i;
                            continue;
                        }

                        if ((bResellerSignedAttrFound == false) && this.m_algorithmMapper.arraysEqual(attrs, m_resellerOid)) {
                            bResellerSignedAttrFound = true;
                            iResellerAttrIndex = i;
                            continue;
                        }

                        if ((bLocationSignedAttrFound == false) && this.m_algorithmMapper.arraysEqual(attrs, m_locationOid)) {
                            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                    "INF","location is set for this sign",446);
                            bLocationSignedAttrFound = true;
                            iLocationAttrIndex = i;
                            continue;
                        }
                        
                        if ((bReasonSignedAttrFound == false) && this.m_algorithmMapper.arraysEqual(attrs, m_reasonOid)) {
                            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                    "INF","reason is set for this sign",454);
                            bReasonSignedAttrFound = true;
                            iReasonAttrIndex = i;
                            continue;
                        }
                        
                        
                        // A signed timestamp token is accepted under either of two OIDs, but only
                        // when no unsigned token was found, so an unsigned token takes priority.
                        if ((bTSTokenSignedAttrFound == false) && !this.m_bUnSignedAttrTimeStampTokFound) 
                        {
                        	if((this.m_algorithmMapper.arraysEqual(attrs, m_timeStampAltOid)) || (this.m_algorithmMapper.arraysEqual(attrs, m_timeStampTokenOid)))
	                        {
	                            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
	                                    "INF","time stamp token is set for this signature",463);
	                            bTSTokenSignedAttrFound = true;
	                            iTSTokenAttrIndex = i;
	                            continue;
	                        }
                        }                    
                    }


                    if (bSigningTimeSignedAttrFound == true) {
                        asnObject = new ASNBaseType();

                        m_signingTimeAttr = new ASNSigningTime();
                        // Only the first attribute value is decoded. A choice index of 0 means the
                        // time is in UTC form; any other index uses the generalized time form.
                        signedAttr.m_val[iSigningTimeAttrIndex].m_attrValues.m_val[0].decodeInto(this.m_signingTimeAttr);
                        byte[] byDate;
                        
                        if (this.m_signingTimeAttr._index == 0) {
                            byDate = this.m_signingTimeAttr.m_utcTime.getBytes2();
                            this.m_signingTime = this.m_signingTimeAttr.m_utcTime.getTime();
                        }
                        else {
                            byDate = this.m_signingTimeAttr.m_generalTime.getBytes2();
                            this.m_signingTime = this.m_signingTimeAttr.m_generalTime.getTime();
                        }

                        // Uses the platform default charset and serves only the log line below.
                        String strDate = new String(byDate);
                        Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                "INF", "the signing time value extracted is "+strDate,491);
                    }

                    if(bLocationSignedAttrFound == true)
                    {
                        try
                        {
                            // The first value is decoded as a BMPString, and its octets are read
                            // as UTF-16BE; for example, bytes 00 41 00 42 give "AB".
                            AsnNode locationAttrCodec = signedAttr.m_val[iLocationAttrIndex].m_attrValues.m_val[0];
                            ASNBMPString locationCodec = new ASNBMPString();
                            locationAttrCodec.decodeInto(locationCodec);
                            
                            byte[] byLocation = locationCodec.getBytes2();
                            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj", "INF", "BE Location found ",519);
                            m_location2 = new String(byLocation, "UTF-16BE");
                            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj", "INF", "Location found "+m_location2,521);
                        }
                        catch(Exception locexp)
                        {
                            // A location that fails to decode only clears m_location2;
                            // verification continues.
                            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj", "ERR", "Location decoding exception : "+locexp.getMessage(),525);
                            m_location2 = "";
                        }

                    }
                    else
                    {
                        Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj", "INF", "Location not found",531);
                        m_location2 = "";
                    }
                    
                    if(bReasonSignedAttrFound == true)
                    {
                        try
                        {
                            AsnNode reasonAttrCodec = signedAttr.m_val[iReasonAttrIndex].m_attrValues.m_val[0];
                            ASNBMPString reasonCodec = new ASNBMPString();
                            reasonAttrCodec.decodeInto(reasonCodec);
                            
                            byte[] byReason = reasonCodec.getBytes2();
                            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj", "INF", "BE Reason found ",556);
                            m_reason = new String(byReason, "UTF-16BE");
                            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj", "INF", "Reason found "+m_reason,558);
                        }
                        catch(Exception reasonexp)
                        {
                            // As with location, a decoding failure resets the reason to "" without
                            // affecting the result.
                            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj", "ERR", "Reason decoding exception : "+reasonexp.getMessage(),562);
                            m_reason = "";
                        }

                    }
                    else
                    {
                        Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj", "INF", "Reason not found",568);
                        m_reason = "";
                    }
                    
                    
                    
                    if(bTSTokenSignedAttrFound == true || this.m_bUnSignedAttrTimeStampTokFound == true)
                    {
                        try
                        {
                        	AsnNode tsTokenAttrCodec = null;
                        	// A signed-attribute token was looked for only when no unsigned token
                        	// existed, so at most one source applies here.
                        	if(bTSTokenSignedAttrFound == true)
                        		tsTokenAttrCodec = signedAttr.m_val[iTSTokenAttrIndex].m_attrValues.m_val[0];
                        	else if(this.m_bUnSignedAttrTimeStampTokFound == true)
                        		tsTokenAttrCodec = oasnUnsignedAttrs.m_val[iUnSignedAttribToExamine].m_attrValues.m_val[0];
                            ASNAttributeValue asnAttrVal = (ASNAttributeValue)tsTokenAttrCodec;
                            AsnNode.resetIndent();
                            // The attribute value is re-encoded with DER to produce
                            // m_EncodedTSToken. On failure the error is logged, the token stays
                            // null, and verifyTimeStamp later returns without checking.
                            tsTokenAttrCodec.setCodec(oDERCodec);
                            oDataCont = new DataContainer();
                            tsTokenAttrCodec.encode(oDataCont);
                            oDataCont.close();
                            this.m_EncodedTSToken = oDataCont.toByteArray();
                            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                    "INF","TS Token found, bUnSignedAttrTimeStampTokFound = "+this.m_bUnSignedAttrTimeStampTokFound,592);
                        }
                        catch(Exception tsTokexp)
                        {
                            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                         "ERR","TS Token decoding exception : "+tsTokexp.getMessage(),596);
                        }
                    }
                    
                    
                    // A missing reseller attribute is only logged; despite the log text, the
                    // result is not changed.
                    if (!bResellerSignedAttrFound) {
                        Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                "ERR", "OID for the reseller code was not found, it is an illegal client, "+
                                "returning with false",602);
                    }
                    else
                    {
                        Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                "INF", "OID for the reseller code was found",606);
                    }

                    if (bResellerSignedAttrFound) {
                        // The value is decoded into a throwaway ASNInteger. A value that is not a
                        // decodable integer throws, which reaches the catch below, so
                        // verifyMessage returns false.
                        signedAttr.m_val[iResellerAttrIndex].m_attrValues.m_val[0].decodeInto(new ASNInteger());

                    }
                } catch (Exception e) {
                    // Any exception while reading the attributes above, except those caught
                    // locally for location, reason and token, ends verification with false.
                    Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                            "INF", "Exception in the signing time signed attribute retrieval" + e.getMessage(),622);
                    return false;
                }

                try {
                    boolean bMessageDigestSignedAttrFound = false;

                    int iMessageDigestAttrIndex = 0;

                    // The loop breaks on the first match, leaving iMessageDigestAttrIndex pointing
                    // at that attribute. Without a match, the signature is never checked and false
                    // is returned.
                    for (iMessageDigestAttrIndex=0; iMessageDigestAttrIndex < signedAttr.m_val.length; iMessageDigestAttrIndex++) {
                        int[] attrs = signedAttr.m_val[iMessageDigestAttrIndex].m_attrType.m_val;

                        if (this.m_algorithmMapper.arraysEqual(attrs, m_messageDigestOid)) {
                            bMessageDigestSignedAttrFound = true;
                            break;
                        }
                    }

                    if (bMessageDigestSignedAttrFound == false) {
                        Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                "ERR", "OID for the digest hash not matched, returning with false",641);
                        return false;
                    }
                    else
                        Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                "INF", "OID for the digest hash found",645);

                    if (bMessageDigestSignedAttrFound == true) {
                        ASNBaseType asnObject = new ASNBaseType();

                        // The first value is decoded into a generic base type. Its content octets
                        // are the digest the signer recorded.
                        signedAttr.m_val[iMessageDigestAttrIndex].m_attrValues.m_val[0].decodeInto(asnObject);

                        byte[] byHashValue = asnObject.getBytes2();
                        
                        ASNEncapsulatedContentInfo encapInfo = ASNSignedData.m_encapContentInfo;
                        // Content is taken from these sources in order of precedence: embedded
                        // eContent (also copied into m_detachedData), then m_userDataContainer,
                        // then m_detachedData. If none is available, the result is false.
                        if (encapInfo != null) {
                            if (encapInfo.m_eContent != null) {
                                Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                        "INF","detached data inside encapContentInfo",661);
                                this.m_detachedData = encapInfo.m_eContent.getBytes2();
                                this.m_computedHash = hashBytes(digestMethod, this.m_detachedData , null);
                            }
                            else
                            {
                                Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                        "INF",
                                        "detached data is not inside m_encapContentInfo, have "+
                                        "to be fed from outside,user responsibility ",668);
                                
                                if (this.m_userDataContainer == null && this.m_detachedData == null) {
                                    Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                            "INF", "verifyMessage detached user data is not specified, "+
                                            "returning with false",672);
                                    return false;
                                }
                                
                                if (this.m_userDataContainer != null)
                                {
                                    this.m_computedHash = hashBytes(digestMethod, null,this.m_userDataContainer);
                                }
                                else
                                {
                                    if (this.m_detachedData != null)
                                    {
                                        this.m_computedHash = hashBytes(digestMethod, this.m_detachedData ,null);
                                    }
                                }
                            }
                        }
                        else {
                            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                    "INF",
                                    "detached data, have to be fed from outside,user responsibility "+
                                    "as encapContentInfo is empty",687);
                            
                            if (this.m_userDataContainer == null && this.m_detachedData == null) {
                                Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                        "INF", "verifyMessage detached user data is not specified, "+
                                        "returning with false",691);
                                return false;
                            }
                            
                            if (this.m_userDataContainer != null)
                            {
                                this.m_computedHash = hashBytes(digestMethod, null,this.m_userDataContainer);
                            }
                            else
                            {
                                if (this.m_detachedData != null)
                                {
                                    this.m_computedHash = hashBytes(digestMethod, this.m_detachedData ,null);
                                }
                            }
                        }

                        // Compared byte by byte. A length difference, such as a 20-byte recorded
                        // digest against a 32-byte computed one, returns false before any byte is
                        // compared.
                        if (m_computedHash != null) {
                            if (byHashValue.length == m_computedHash.length) {
                                for (int i = 0;i < byHashValue.length;i++) {
                                    if (byHashValue[i] != m_computedHash[i]) {
                                        Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                                "ERR","Hash did not match, returning false at i=" + i + ". Returning with false",706);
                                        return false;
                                    }
                                }
                            }
                            else {
                                Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                        "ERR","Hash length did not match, returning false",713);
                                return false;
                            }
                        }
                        else {
                            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                    "ERR","Hash is null",719);
                            return false;
                        }
                    }
                } catch (Exception e) {
                    Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                            "ERR", "verifyMessage exception in hash retrieval and computation: "+
                                e.getMessage()+". Returning with false",727);
                    return false;
                }
            }
            else  {
                // Without signed attributes, the signature covers the content itself. Embedded
                // eContent becomes byUserData; otherwise byUserData stays null, and
                // verifySignature reads m_detachedData or the container.
                ASNEncapsulatedContentInfo encapInfo = ASNSignedData.m_encapContentInfo;
                if (encapInfo.m_eContent != null) {
                    byte[] tmp = encapInfo.m_eContent.getBytes2();
                    byUserData = tmp;
                    this.m_detachedData = byUserData;
                    
                    // This branch skips the signed-attribute block, so an unsigned timestamp token
                    // is re-encoded here instead.
                    if(this.m_bUnSignedAttrTimeStampTokFound == true)
                    {
                        Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj", "INF", "Decoding TS Token.......",741);
                        DERCodec oDERCodec = new DERCodec();

                        try {
                          AsnNode tsTokenAttrCodec = oasnUnsignedAttrs.m_val[iUnSignedAttribToExamine].m_attrValues.m_val[0];
                          AsnNode.resetIndent();
                          tsTokenAttrCodec.setCodec(oDERCodec);
                          DataContainer oDataCont = new DataContainer();
                          tsTokenAttrCodec.encode(oDataCont);
                          oDataCont.close();
                          this.m_EncodedTSToken = oDataCont.toByteArray();
                        } catch (Exception tsTokexp) {
                          Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                                        "ERR","TS Token decoding exception : "+tsTokexp.getMessage(),771);
                        }
                    }
                    else
                    {
                    	 Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj", "INF", "bUnSignedAttrTimeStampTokFound is false.......",775);
                    }
                }
                else if (this.m_userDataContainer == null && this.m_detachedData == null) {
                    Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                            "ERR", "verifyMessage detached user data is not specified "+
                                "in userData or Data container, returning with false", 781);
                    return false;
                }
            }

            boolean rc = false;

            // Both branches run the same check with the same certificate; they differ only in the
            // log text.
            if (ASNSignedData.m_certificates != null) {
                rc = verifySignature(this.m_signerCertificate, sigInfoEncoded,
                        byUserData,
                        javaSignAlgoId);

                if (rc == true)
                {
                    Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                            "INF",
                            "verifyMessage: signature verified from the certificate present inside the "+
                            "PKCS7, returning with true",791);
                    return true;
                }
                else
                {
                    Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                            "ERR","verifyMessage: signature could not be verified, returning with false",795);
                    return false;
                }
            }
            else {
                rc = verifySignature(this.m_signerCertificate, sigInfoEncoded,
                        byUserData,
                        javaSignAlgoId);

                if (rc == true) {
                    Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                            "INF", "verifyMessage: signature verified, the certificate was outside"+
                                ", returning with true",803);
                    return true;
                }
                else
                {
                    Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                            "ERR", "verifyMessage: signature verified, the certificate was outside"+
                                 ", returning with false",807);
                    return false;
                }
            }
        } catch (Exception ex) {
            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                    "ERR", "verifyMessage exp: "+ex.getMessage(),814);
            return false;
        }
    }

    private ASNSignedData parseSignedData(byte[] contentBytes) throws DataContainerException,
                                            ASNException, ASNDecodeException,
                                            ASNDecodeException {
		// The outer ContentInfo is BER-decoded, and then its content field is decoded into
		// SignedData. Decode errors propagate to verifyMessage, which returns false.
		ASNContentInfo ASNContentInfo = new ASNContentInfo();
		DataContainer conts = new DataContainer(contentBytes,contentBytes.length);
		AsnNode decodeCont = AsnNode.decode(CodecRegistry.berCodec, conts);
		decodeCont.decodeInto(ASNContentInfo);		
		ASNSignedData ASNSignedData = new ASNSignedData();
		ASNContentInfo.m_content.decodeInto(ASNSignedData);
		return ASNSignedData;
	}

    private boolean verifySignature(Certificate cer, byte[] signature,
                                    byte[] userData, String javaSignAlgoId)
            throws NoSuchAlgorithmException, InvalidKeyException,
            SignatureException, DataContainerException {
        // Data is fed to the Signature in this order of precedence: the userData argument, then
        // m_detachedData, then the streamed m_userDataContainer. With none of them, verify runs
        // over empty input.
        Signature sig = null;

        try {
            sig = Signature.getInstance(javaSignAlgoId);
        } catch (Exception ex) {
            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                    "ERR", "exception: "+ex.getMessage(),857);
            // Any failure to obtain the algorithm is rethrown as NoSuchAlgorithmException with the
            // original cause.
            throw new NoSuchAlgorithmException(ex.getMessage(), ex);
        }

        sig.initVerify(cer.getPublicKey());

        if (userData != null) {
            sig.update(userData);
        }
        else
        {
            if (this.m_detachedData != null) {
                sig.update(this.m_detachedData);
            }
            else {
                if (this.m_userDataContainer != null) {
                    // The container is read in 2048-byte chunks, then the remainder. For a length
                    // of 5000, the loop reads 2048 and 2048 (total 4096), breaks because
                    // 4096+2048>5000, and the tail reads 904. For a length of 4096, the tail reads
                    // 0 bytes.
                    byte[] aBuff = new byte[BUFFER_SIZE];
                    int iTotalBytesRead = 0;
                    this.m_userDataContainer.openForRead();
                    try {
                        int iLength = this.m_userDataContainer.getLength();
                        do {
                            if ((iTotalBytesRead + BUFFER_SIZE) > iLength)
                                break;
                            this.m_userDataContainer.readBytes(aBuff, 0, BUFFER_SIZE);
                            sig.update(aBuff,0, BUFFER_SIZE);
                            iTotalBytesRead += BUFFER_SIZE;
                        } while (iTotalBytesRead <= iLength);

                        // This always holds after the loop, because the loop only exits through
                        // its break.
                        if ((iTotalBytesRead + BUFFER_SIZE) > iLength) {
                            this.m_userDataContainer.readBytes(aBuff, 0, iLength - iTotalBytesRead);
                            sig.update(aBuff, 0, iLength - iTotalBytesRead);
                        }
                    } finally {
                        // The container is closed even if a read or update throws.
                        this.m_userDataContainer.close();
                    }
                }
            }
        }

        boolean bSignatureVerified = sig.verify(signature);

        if (bSignatureVerified == true)
        {
            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                    "INF", "verifySignature: raw signature verified",896);
            return true;
        }
        else
        {
            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                    "INF", "verifySignature: raw signature could not be verified",900);
            return false;
        }
    }

    public static java.security.cert.Certificate toCertificate(ASNCertificate asnCert)
                    throws CertificateEncodingException, DataContainerException,
                        ASNException, CertificateException {
        // The ASN.1 certificate is DER-encoded and parsed with the X.509 CertificateFactory. The
        // loop parses until the stream is exhausted and returns the last certificate, or null if
        // no bytes were produced.
        DataContainer container = new DataContainer();
        AsnNode der = AsnNode.fromObject(asnCert);
        der.setCodec(CodecRegistry.derCodec);
        der.encode(container);
                
        container.close();
        byte[] data = container.toByteArray();

        ByteArrayInputStream dataStream = new ByteArrayInputStream(data);
        java.security.cert.Certificate x509 = null;

        while (dataStream.available() > 0) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            x509 = cf.generateCertificate(dataStream);
        }
        
        return x509;
    }

    private ASNCertificate findCertificate(Vector asnCerts,
                                               ASNIssuerAndSerialNumber issuerInfo) throws ASNException,
            DataContainerException {
        
        // This is a linear search that returns the first element whose issuer name and serial
        // number both match, or null. Each element is cast to ASNCertificate.
        ASNName issuer = issuerInfo.m_issuer;
        ASNCertificateSerialNumber sn = issuerInfo.m_serialNumber;
        
        Enumeration enm = asnCerts.elements();
        
        while (enm.hasMoreElements()) {
            ASNCertificate asnCert = (ASNCertificate) enm.nextElement();
            ASNTBSCertificate tbs = asnCert.m_tbsCertificate;

            ASNName cIssuer = tbs.m_issuer;
            ASNCertificateSerialNumber cSn = tbs.m_serialNumber;

            boolean isMatching = compareNames(cIssuer, issuer);

            if (isMatching == true) {
                isMatching = compareSerialNumbers(cSn, sn);
                if (isMatching == true)
                    return asnCert;
            }
        }
        
        return null;
    }

    // every attribute of every RDN is compared
    private boolean compareNames(ASNName name1, ASNName name2)
            throws ASNException, DataContainerException {
        // Comparison is positional: RDN counts, attribute counts per RDN, then each value's bytes,
        // followed by its type OID. The same attributes in a different RDN order count as
        // different names.
        if (name1.m_rdnSequence.m_val.length != name2.m_rdnSequence.m_val.length)
            return false;
        for (int r = 0; r < name1.m_rdnSequence.m_val.length; r++) {
        if (name1.m_rdnSequence.m_val[r].m_val.length != name2.m_rdnSequence.m_val[r].m_val.length)
            return false;
        for (int a = 0; a < name1.m_rdnSequence.m_val[r].m_val.length; a++) {
        ASNAttributeTypeAndValue atv1 = name1.m_rdnSequence.m_val[r].m_val[a];
        ASNAttributeTypeAndValue atv2 = name2.m_rdnSequence.m_val[r].m_val[a];
        
        // The encoded bytes of each attribute value are compared, so equal text in different
        // string encodings does not match.
        byte[] byArray1 = atv1.m_value.m_value.toByteArray();
        byte[] byArray2 = atv2.m_value.m_value.toByteArray();


        if (byArray1.length == byArray2.length) {
            for (int i = 0;i < byArray1.length;i++) {
                if (byArray1[i] != byArray2[i]) {
                    Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                            "ERR", "compareName array element mismatch",976);
                    return false;
                }
            }
            ASNAttributeType o1 = atv1.m_type;
            ASNAttributeType o2 = atv2.m_type;

            if (o1.toDottedString().compareTo(o2.toDottedString()) != 0) {
                Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                        "ERR", "compareName unequal asntypes",991);
                return false;
            }
        }
        else {
            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                    "ERR", "compareName unequal asnanys",982);
            return false;
        }
        }
        }
        return true;
    }

    private boolean compareSerialNumbers(ASNCertificateSerialNumber sn1,
                                         ASNCertificateSerialNumber sn2) {
        // A compareTo result of zero is treated as equal serial numbers.
        if (sn1.m_val.compareTo(sn2.m_val) == 0)
            return true;
        else {
            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                    "ERR", "compareSerialNumber unequal sn",1004);
            return false;
        }
    }

    public Certificate getSignerCertificate() {
        // This is either the caller-set certificate or the one taken from the last verified
        // message. It is null after setEncodedMessage until verifyMessage runs.
        return this.m_signerCertificate;
    }

    public Certificate[] getCertificateChain() {
        Certificate[] certChain = null;

        try {
            // When m_certificateChain is null (no verifyMessage yet, or no certificates in the
            // message), the size() call throws, and the catch returns null.
            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                    "INF", "the length of the vector list of certificate chanin is "+m_certificateChain.size(),1021);
            certChain = new Certificate[m_certificateChain.size()];
            for (int i = 0;i < m_certificateChain.size();i++){
                // Each entry is re-encoded and parsed into a new Certificate on every call, in
                // message order.
                certChain[i] = toCertificate((ASNCertificate)m_certificateChain.get(i));
            }       
        } catch (Exception ex) {
            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                    "ERR", "Exception in getSignerCertificate "+ex.getMessage(),1029);
            return null;
        }
        
        return certChain;
    }
        
    private byte[] hashBytes(String method, byte[] pbMessage, DataContainer conts) throws ASNException {
        // pbMessage takes precedence, and the container is streamed only when pbMessage is null.
        // With neither, the digest of empty input is returned. Failures become ASNException, with
        // a distinct message for an unknown algorithm.
        byte[] byCalculatedHash = null;
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance(method);
            if (pbMessage != null) {
				Logger.logBytes("INF", pbMessage);
                md.update(pbMessage, 0, pbMessage.length);
            }
            else {
                if (conts != null) {
                    DataContainer dc = conts;
                    byte[] aBuff;
                    int iLength, iBytesRead;
                    dc.openForRead();
                    try {
                        iLength = dc.getLength();
                        // The buffer is at most 2048 bytes and smaller for shorter content. Empty
                        // content gives a zero-length buffer, and the loop is skipped.
                        if (iLength < BUFFER_SIZE)
                            aBuff = new byte[iLength];
                        else
                            aBuff = new byte[BUFFER_SIZE];

                        // The loop counts down by the bytes actually read, so short reads just
                        // take more iterations.
                        while (iLength > 0) {
                            iBytesRead = dc.readBytes(aBuff, 0, aBuff.length);
                            md.update(aBuff, 0, iBytesRead);
                            iLength -= iBytesRead;
                        }
                    } finally {
                        dc.close();
                    }
                }
            }
        } catch (Exception ex) {
            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
                    "ERR", "hashBytes exp: "+ex.getMessage(),1073);
            if (ex instanceof NoSuchAlgorithmException)
                throw new ASNException("Specified algorithm not supported: "+method);
            throw new ASNException("hashBytes exp: "+ex.getMessage());
        }

        byCalculatedHash = md.digest();
        return byCalculatedHash;
    }

    public boolean inTimeLimit(Date date, long timeSlot) {

    	try {
            // Returns false when the absolute difference in milliseconds exceeds timeSlot. For
            // example, a signing time 30000 ms before date with a timeSlot of 60000 gives true. If
            // no signing time is known, getTime throws and the result is false.
            long signTimeValue = m_signingTime.getTime();
            
            if (Math.abs(date.getTime() - signTimeValue) > timeSlot)
                return false;
            else
                return true;
		} catch (Exception e) {
		    Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
			        "ERR", "Exception in InTimeLimit() = "+e.getMessage(),1095);
			return false;
		}
    }
    
    public Date getClientSigningTime2()
    {
    	try {
			// The value comes from the signed signing-time attribute, or from the timestamp token
			// after verifyTimeStamp adopted it. It is null when neither is available.
			Date clientSigningTime = m_signingTime;
			return clientSigningTime;
		} catch (Exception e) {
            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj", 
            		 "ERR", "Exception in getClientSigningTime() - "+e.getMessage(),1105);
            return null;
		}
    }

    private boolean checkWithServerCfg(int resCode) {
    	boolean bResult = false;
    	try {
			Utility oUtil = new Utility();
			String s = null;
			String home = System.getProperty("file.separator");
			String strFileName = s.concat(home + "lannenor" + home + "properties");
			String strKey = oUtil.GetEntry(strFileName, "tellus.servercfg", "tellus.server.authentication.Key");
			StringBuffer sbBuff = new StringBuffer();
			sbBuff.append(resCode);
			bResult = AuthKey.checkResellerKey(strKey, sbBuff.toString());
		} catch (Exception e) {
            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj", 
           		 "ERR", "Exception in CheckWithServerCfg() = "+e.getMessage(),1132);
		}		
    	return bResult;
    }
    
    public String getReason()
    {
    	return m_reason;
    }
    
    public String getLocation()
    {
    	return m_location2;
    }
    
    public String getDigestMethod()
    {
    	return m_digestMethod;
    }
    
    public byte[] getTimeStampToken() {
    	// Null when the message had no timestamp token or its re-encoding failed.
    	return m_EncodedTSToken;
    }
    
    public X509Certificate getTimeStampCertificate()
    {
    	// Set by verifyTimeStamp from the token's signer, including when the token then fails its
    	// integrity check.
    	return m_timeStampCertificate;
    }
    
    public void verifyTimeStamp() throws G {    	    	
        	
    	// Checks the token produced by verifyMessage. A corrupt token, a hash mismatch or an
    	// inconsistent signing time throws G with a message from the bundle. Returns silently when
    	// there is no token.
    	m_timeStampCertificate = null;
    	
    	if(m_EncodedTSToken == null)
    		return;
    	    	
		TSToken localTSToken = new TSToken(this.m_EncodedTSToken);
		
		try {
			// verifyToken failures fall into three kinds. Decode and integrity failures throw G. A
			// missing token or missing certificate is ignored, and the hash check below still
			// runs.
			localTSToken.verifyToken();
			
			m_timeStampCertificate = localTSToken.getSignerCertificate();
		}
		catch (TSTDecodeFailedException exTSTDF)
		{			
            throw new G(messages.getString("IDS_TS_TOK_MODIFIED"));
		}
		catch (TSTDataIntegrityFailedException exTSTDIF)
		{			
			// The signer certificate is captured before rethrowing, so getTimeStampCertificate can
			// still report it after an integrity failure.
			try{
				m_timeStampCertificate = localTSToken.getSignerCertificate();				
			}
			catch (Exception ex)
			{
			}			
			throw new G(messages.getString("IDS_TS_TOK_MODIFIED"));
		}
		catch (TSTokenNotSpecifiedException exUTSTNS) {
		}
		catch (TSTCertificateNotFoundException exUTSTCNF)
		{
		}

			
		try {
            byte[] byComputedHash=null;					
				
            // reference comparison: the stored message hash is reused only for the same algorithm string instance
            if(this.m_bUnSignedAttrTimeStampTokFound || this.m_computedHash == null || this.m_digestMethod != localTSToken.getHashAlgorithm())
            {
	            
	            // For a signed-attribute token, the content is hashed with the token's algorithm,
	            // preferring m_detachedData over the container. For an unsigned token, the
	            // signature value is hashed instead; since it is non-null, hashBytes ignores the
	            // container.
	            if (this.m_bUnSignedAttrTimeStampTokFound == false) 
	            {
	            	byComputedHash = this.hashBytes(localTSToken.getHashAlgorithm(), this.m_detachedData, this.m_userDataContainer);
	            } 
	            else 
	            {
	            	if(this.m_bUnSignedAttrTimeStampTokFound == true)
	            	{
	            		byte[] byUserData = this.getSignatureValue();
	            		byComputedHash = this.hashBytes(localTSToken.getHashAlgorithm(), byUserData, this.m_userDataContainer);
	            	}
	            }
            }
            else
            {
            	// The hash computed by verifyMessage is reused when the token is a signed
            	// attribute and names the same digest string instance.
            	byComputedHash = this.m_computedHash;
            }            		

	        byte[] byActualHash = localTSToken.getHash();
	        // Any length or byte difference between the token's hash and the computed hash is
	        // reported as a modified token.
	        if(byActualHash.length != byComputedHash.length)
	        {
	            Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
					"INF", "Hash length did not match, returning false",1253);
	            throw new G(messages.getString("IDS_TS_TOK_MODIFIED"));	        	
	        }
	        else
	        {	        	
	        	for(int i=0; i < (byActualHash.length); i++)
	            {
	                if(byActualHash[i] != byComputedHash[i])
	                {
	        			Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
	        									"ERR", "Hash did not match",1246);
	                    throw new G(messages.getString("IDS_TS_TOK_MODIFIED"));
	                }
	            }	        	
	            
    		    // Signing time is cross-checked only when the signer supplied one and the token
    		    // was a signed attribute.
    		    if(m_signingTimeAttr != null)
    		    {
    		    	if(this.m_bUnSignedAttrTimeStampTokFound == false)
    		    	{
    				    Date dateTSTTime = localTSToken.getTime();			    
    				    Date dateSigningTime = this.m_signingTime;
    				    // A token time later than the claimed signing time is rejected as a time
    				    // mismatch.
    				    if((dateTSTTime.after(dateSigningTime))){
    				    	Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
        									"INF", "time stamp time "+(new Long(dateTSTTime.getTime())).toString() +
        									" is > signing time "+(new Long(dateSigningTime.getTime())).toString(),1267);
    				    	throw new G(messages.getString("IDS_SIGN_TIME_NOT_MATCHING"));
    				    }
    				    else
    				    {
    				    	// The difference is signing time minus token time, in milliseconds,
    				    	// compared directly with the token's accuracy. For example, a signing
    				    	// time 1000 ms after the token with an accuracy of 500 throws.
    				    	BigInteger biSigningTimeDiff = new BigInteger((new Long(dateSigningTime.getTime()-dateTSTTime.getTime())).toString());
    				    	if(localTSToken.getAccuracy().compareTo(biSigningTimeDiff) < 0)
    	    		    	{
    				    		Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
    	        									"INF", "time stamp time diff "+(dateSigningTime.getTime() - dateTSTTime.getTime()) +
    	        									" is > accuracy "+localTSToken.getAccuracy().toString(10),1275);
    				    		throw new G(messages.getString("IDS_SIGN_TIME_NOT_MATCHING"));
    	    		    	}
    				    }
    		    	}
    		    }
    		    else
    		    {
    		    	// Without a signed signing time, the token's time is adopted, so
    		    	// getClientSigningTime2 and inTimeLimit then use it.
    		    	m_signingTimeAttr = new ASNSigningTime();
    		    	m_signingTimeAttr.m_generalTime = new ASNGeneralizedTime();
    		    	m_signingTimeAttr.m_generalTime.setTime(localTSToken.getTime(), 1);
    		    	this.m_signingTime = localTSToken.getTime();
    		    }	            		            
	        }
	                
		}
		catch(G ex)
		{
			// G is rethrown unchanged. Any other exception is wrapped into G through
			// ExceptionFactory with the modified-token message.
			Logger.log("lannenor.security.core.pkcs7", "verifyPKCS7.pj",
					"ERR", "exception in verifyTSTOken "+ ex.getMessage(),1292);
			throw ex;
		}
        catch(Exception ex) {            
            throw (G)ExceptionFactory.create("lannenor.security.core.pkcs7.G", 
            		messages.getString("IDS_TS_TOK_MODIFIED"), 2, ex);
        }
    }
    
    public void setSignedData(ASNSignedData signedData)
    {
    	// The supplied SignedData is used by verifyMessage instead of parsing m_encodedMessage. A
    	// later setEncodedMessage discards it.
    	this.m_ASNSignedData = signedData;
    	return;
    }
    
    public void setSignerIndex(int iSignerNumber)
    {
    	// No bounds check is done here. An index outside m_signerInfos makes verifyMessage return
    	// false.
    	this.m_iSignerInfoIndex = iSignerNumber;
    	return;
    }

	/**
	 * Exists only so bundleName can be derived from its declaring class.
	 */
	static class ClassAnchor{}
}
