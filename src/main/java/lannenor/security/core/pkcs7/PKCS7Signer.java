/*
 * Assembles a CMS SignedData value inside a ContentInfo and signs it through the Java Signature
 * API. The constructors fix the version, the digest algorithm and the encapsulated content type.
 * Callers then set credentials, the signing algorithm, content (a byte array or a file), optional
 * signed attributes from buildSignedAttributes and optional timestamp parameters, and call sign().
 * sign() runs addSigner, which builds a SignerInfo through addSignerInfo, computes the signature
 * and may append a timestamp as an unsigned attribute; sign() then fills the certificate set and
 * the encapsulated content. updateContent must follow sign() so that getDerSignature encodes the
 * SignedData, and setSignedData lets parallel signing append a signer to an existing structure.
 */
package lannenor.security.core.pkcs7;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.basictypes.ASNBMPString;
import lannenor.asn.basictypes.ASNBigInteger;
import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.basictypes.ASNNull;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.ASNUTCTime;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.gentypes.cms.ASNAttribute;
import lannenor.asn.gentypes.cms.ASNAttributeValue;
import lannenor.asn.gentypes.cms.ASNAttribute_attrValues;
import lannenor.asn.gentypes.cms.ASNCMSVersion;
import lannenor.asn.gentypes.cms.ASNCertificateChoices;
import lannenor.asn.gentypes.cms.ASNCertificateSet;
import lannenor.asn.gentypes.cms.ASNContentInfo;
import lannenor.asn.gentypes.cms.ASNContentType;
import lannenor.asn.gentypes.cms.ASNDigestAlgorithmIdentifier;
import lannenor.asn.gentypes.cms.ASNDigestAlgorithmIdentifiers;
import lannenor.asn.gentypes.cms.ASNEncapsulatedContentInfo;
import lannenor.asn.gentypes.cms.ASNIssuerAndSerialNumber;
import lannenor.asn.gentypes.cms.ASNSignatureAlgorithmIdentifier;
import lannenor.asn.gentypes.cms.ASNSignatureValue;
import lannenor.asn.gentypes.cms.ASNSignedAttributes;
import lannenor.asn.gentypes.cms.ASNSignedData;
import lannenor.asn.gentypes.cms.ASNSignerIdentifier;
import lannenor.asn.gentypes.cms.ASNSignerInfo;
import lannenor.asn.gentypes.cms.ASNSignerInfos;
import lannenor.asn.gentypes.cms.ASNSigningTime;
import lannenor.asn.gentypes.cms.ASNSubjectKeyIdentifier;
import lannenor.asn.gentypes.cms.ASNUnsignedAttributes;
import lannenor.asn.gentypes.pkix1explicit88.ASNAlgorithmIdentifier;
import lannenor.asn.gentypes.pkix1explicit88.ASNAttributeType;
import lannenor.asn.gentypes.pkix1explicit88.ASNAttributeTypeAndValue;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificate;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificateSerialNumber;
import lannenor.asn.gentypes.pkix1explicit88.ASNName;
import lannenor.asn.gentypes.pkix1explicit88.ASNRDNSequence;
import lannenor.asn.gentypes.pkix1explicit88.ASNRelativeDistinguishedName;
import lannenor.asn.util.ASNDecodeException;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DerCodec;
import lannenor.security.core.timestamp.TSParameters;
import lannenor.security.core.timestamp.TSProtocol;
import lannenor.security.core.timestamp.TSToken;
import lannenor.security.csp.CertificateInfo;
import lannenor.security.csp.tellusCsp.util.TellusException.SignatureSignatureException;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;
import lannenor.util.ManagedFile;
import lannenor.util.ManagedFileException;

/**
 * Builds and signs PKCS#7 / CMS SignedData structures.
 */
public class PKCS7Signer 
{
    /**
     * The declaring class of ClassAnchor is this class, so outerClassName resolves to this class's
     * fully qualified name without writing it out as a literal.
     */
    static class ClassAnchor {};
    static ClassAnchor anchor                      = new ClassAnchor();
    public static String outerClassName            = anchor.getClass().getDeclaringClass().getName();
    static Class         watermarkClass            = null;
    /**
     * Filled by the static initializer from the class that WMDummy.checkwm() returns; if that
     * class cannot be obtained or instantiated, the assignment never runs and watermark stays
     * null.
     */
    public static IWaterMark watermark             = null;
    private  ASNContentInfo contentInfo;
    private  ASNSignedData signedData;
	private int sequence=0;
    private int retryCount = 0;
    /**
     * Becomes true only at the end of a successful sign(), and updateContent refuses to run before
     * that. Nothing in this class resets it, so it stays true for later calls.
     */
    private boolean signed = false;
    /**
     * Holds the raw string from signingTime[1] in buildSignedAttributes, which getSigningTime
     * returns; it is null until buildSignedAttributes has been called.
     */
    private String signingTime = null;
    /**
     * Must be set through setSigningCredentials before sign(), which reads its certificate,
     * private key and chain without a null check of its own.
     */
    private CertificateInfo           signingCredentials;
    /**
     * A signature algorithm name that the mapper turns into a digest name, a signature OID and a
     * provider algorithm name; an empty name is replaced only through setSigningAlgorithm.
     */
    private String signingAlgorithm			   = "";
    private ASNSignedAttributes signedAttributes;
    private ASNUnsignedAttributes unsignedAttributes;

    /**
     * When true, sign() copies the content bytes or stream into eContent; when false, eContent is
     * left as setEncapContentType left it, which holds no content.
     */
    private boolean detached;
    /**
     * content and contentStream are cleared by each other's setters, so the last of setContent or
     * setContentFile decides; where both are checked, the byte array wins.
     */
    private byte[] content;
    private DataContainer contentStream;
    /**
     * 0 places the whole certificate chain in the certificate set, 1 only the signer certificate,
     * and 2 sets the certificate set to null. setSigningCredentials checks only modes 0 and 1, and
     * sign() has no branch for other values, so they leave the certificate set untouched.
     */
    private int     signerMode = 0;
    /**
     * Block size for the chunked reads of contentStream, shared by computeDigest and addSigner.
     */
    private final static int BUFFER_SIZE = 2048;

    /** keeps track of current available certificates in signedData. */
    private int certificateCount = 0;
    
    /** Maps strings to OIDs and OIDs to strings */
    private Pkcs7Utils algorithmMapper;
    
    /**
     * When non-null, addSigner requests a timestamp over the fresh signature bytes and attaches it
     * to the new SignerInfo as an unsigned attribute.
     */
    private TSParameters timeStampParameters = null;
    
    /**
     * Set only by buildSignedAttributes when numberOfSignatures is null, and nothing in this class
     * sets it back to false. When true, signer infos and certificates already in signedData are
     * kept and the new ones are appended after them.
     */
    private boolean parallelSigning    = false;
    /**
     * Cleared by setSignedData so that a parallel sign() keeps the eContent of the loaded
     * SignedData instead of overwriting it.
     */
    private boolean contentPending     = true;
    
    static {
        // The watermark class comes from WMDummy.checkwm() and is created reflectively through
        // newInstance().
        try {
        	watermarkClass = new WMDummy().checkwm();
            watermark = (IWaterMark)watermarkClass.newInstance();
        } catch ( Exception ex ) {
        	new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }
    
    /**
     * Constructor.
     * Initialises the signedData of type ASNSignedData with 
     * default constructor. Sets default version 1 for signedData.
     * Sets default hashAlgorithm to SHA.
     * Sets the contentinfo, contentType to SignedData.
     */
    public PKCS7Signer() throws ASNException {
    	new InvalidWaterMarkException("Invalid watermark for the class.");
    	
    	// The mapper must exist before setDigestAlgorithm runs, because buildDigestAlgorithm looks
    	// up the digest OID through it; a name with no OID makes the constructor throw.
    	algorithmMapper = new Pkcs7Utils();
        //----------------------------------------------------------------
        // 1) instantiate new ASN versions of java objects
        //----------------------------------------------------------------
        signedData = new ASNSignedData();

        //----------------------------------------------------------------
        // 2) call some helper functions to init ASN data structures
        //----------------------------------------------------------------
        setVersion(1);
        // signedData must already exist here, since setVersion, setDigestAlgorithm and
        // setEncapContentType all write into it. No SignerInfos object is created yet;
        // addSignerInfo creates one on the first signature.
        setDigestAlgorithm("SHA");
        // createDigestAttribute later reads this OID back from encapContentInfo as the value of
        // the content-type signed attribute.
        setEncapContentType("1.2.840.113549.1.7.1");

        //----------------------------------------------------------------
        // 3) Init the ASN content type for the object and return
        //----------------------------------------------------------------
        ASNObjectIdentifier contentTypeOid = new ASNObjectIdentifier("1.2.840.113549.1.7.2");

        ASNContentType contentType = new ASNContentType();
        // Only the raw OID value is copied, so the ContentInfo type matches the OID string
        // exactly.
        contentType.m_val = contentTypeOid.m_val;

        contentInfo = new ASNContentInfo();
        contentInfo.m_contentType = contentType;

        // no content set yet
        contentStream = null;
        // Neither byte content nor a stream is set, so a sign() with no setContent or
        // setContentFile call digests and signs no content bytes.
        content = null;

        // Starts at zero; setSigningCredentials and the parallel branch of sign() reset it again
        // before certificates are written.
        certificateCount = 0;
        
    }
    
    /**
     * Constructor with parameters.
     * Initialises the signedData of type ASNSignedData with 
     * default constructor. Sets the Version, ContentType,
     * EncapContentType and DigestAlgorithm provided as the args to the constructor.
     * Defaults will be used if invalid parameters are provided.
     */
    public PKCS7Signer(int version, String contentType, String encapContentType, String digestAlgorithm) 
    throws ASNException{
    	new InvalidWaterMarkException("Invalid watermark for the class.");
    	
    	// The mapper is built first for the same reason as in the no-argument constructor:
    	// setDigestAlgorithm needs it to resolve the OID.
    	algorithmMapper = new Pkcs7Utils();
        //----------------------------------------------------------------
        // 1) instantiate new ASN versions of java objects
        //----------------------------------------------------------------
        signedData = new ASNSignedData();

        //----------------------------------------------------------------
        // 2) call some helper functions to init ASN data structures
        //----------------------------------------------------------------
        setVersion((version != 0) ? version : 1);
        // Defaults apply per argument: a version of 0 becomes 1 (any other value, negative ones
        // included, passes through), and a null or empty digest name, encapsulated type or content
        // type falls back to the same values the no-argument constructor uses.
        setDigestAlgorithm((digestAlgorithm != null && digestAlgorithm.length() > 0) ? digestAlgorithm : "SHA");
        setEncapContentType((encapContentType != null && encapContentType.length() > 0) ? encapContentType : "1.2.840.113549.1.7.1");

        //----------------------------------------------------------------
        // 3) Init the ASN content type for the object and return
        //----------------------------------------------------------------
        ASNObjectIdentifier contentTypeOid = new ASNObjectIdentifier(
                (contentType != null && contentType
                        .length() > 0) ? contentType
                        : "1.2.840.113549.1.7.2");

        // The contentType argument sets the outer ContentInfo type only; the encapsulated type set
        // above is separate and feeds the content-type signed attribute.
        ASNContentType newContentType = new ASNContentType();
        newContentType.m_val = contentTypeOid.m_val;

        contentInfo = new ASNContentInfo();
        contentInfo.m_contentType = newContentType;

        //----------------------------------------------------------------
        // no content set yet
        //----------------------------------------------------------------
        contentStream = null;
        content = null;

        certificateCount = 0;
    }
    
    public void setSigningCredentials(CertificateInfo credentials, int signerMode) 
    throws ASNException{
    	
    	 // Mode 0 needs a chain and mode 1 needs a signer certificate, but every mode needs a
    	 // private key. addSigner still rejects a null signer certificate in every mode, mode 0
    	 // included.
    	 if(credentials.certificateChain == null && signerMode==0)
             throw new ASNException("No chain is specified");
    	 if( credentials.certificate == null && signerMode == 1){
             throw new ASNException("No Signer certificate is specified");
    	 }
       
       if(credentials.privateKey == null)
           throw new ASNException("No Signing key is present.");
        
       // Only the reference is kept. Resetting certificateCount makes the next non-parallel sign()
       // fill its fresh certificate array from index 0, so a second sign() without a new call here
       // would write past the array sized for one signature.
       signingCredentials = credentials;
       this.signerMode = signerMode;
       certificateCount = 0;
    }

    public void setSigningAlgorithm(String signingAlgorithm)throws ASNException{
     	// Only null is rejected here; whether the name is known is found out later, when
     	// addSignerInfo asks the mapper for its OID and throws if there is none.
     	if (signingAlgorithm == null)
            throw new ASNException("Signing Algorithm is not specified");
     	
        this.signingAlgorithm = signingAlgorithm;
     }
     	
    public void setSignedAttributes(ASNSignedAttributes sa){
        // When set before sign(), the signature covers the DER encoding of the SignerInfo's full
        // attribute set rather than the content, and the content-type and message-digest
        // attributes are put before these.
        this.signedAttributes=sa;
    }
    
    public void setTimeStampParameters(TSParameters param){
        this.timeStampParameters = param;
    }
    
    public void setDetached(boolean detached)   {
        // Read only by sign(), and in parallel mode only while contentPending is still true.
        this.detached = detached;
    }
    
    public void setContent(byte[] content)  {
        // Clearing the stream keeps the byte array from being overridden by a file set earlier;
        // setContentFile clears the bytes the same way.
        this.content = content;
        contentStream = null;
    }
	
    /**
     * The file is wrapped in a DataContainer. computeDigest and addSigner rewind it and read it in
     * BUFFER_SIZE blocks.
     */
    public void setContentFile(String fileName)  throws ManagedFileException {
        // Clearing the byte array matters because computeDigest, addSigner and setEncapContent all
        // prefer bytes when both are set.
        content = null;
        ManagedFile container  =  new ManagedFile(fileName, false);
        // The file is rewound by openForRead on each pass, so the same stream can be digested for
        // the message-digest attribute and read again for the signature.
        contentStream = new DataContainer(container);
    }

    public void sign() throws Exception,ASNException {
        Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "calling addsigner with algo"+this.signingAlgorithm,215 );        
        // The signer is added and signed before the certificate set is built, so the signature
        // never covers the certificates. Credentials must already be set, since their fields are
        // read here directly.
        addSigner(this.signingCredentials.certificate, this.signingCredentials.privateKey, this.signingAlgorithm, signedAttributes, content, this.contentStream, detached);

        ASNCertificateSet oldCertificates = null; 
        // Only in parallel mode are certificates already in signedData kept; otherwise the switch
        // below installs a fresh set sized only for this signer.
        if ( parallelSigning ) {
            Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "parallel signing",225 );
            if (signedData.m_certificates != null && signedData.m_certificates.m_val != null ){
                Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "already certificates available",228 );
                // keep the certificates already present and make room for the new ones
                certificateCount = signedData.m_certificates.m_val.length;
                ASNCertificateChoices [] certificates = null;
                // The array is sized for the old certificates plus this signer's. For example,
                // with 2 certificates present and a chain of 3 in mode 0, it holds 5,
                // certificateCount is 2, and addCertificate fills indices 2, 3 and 4.
                switch ( signerMode ){
                    case 0: certificates = new ASNCertificateChoices[certificateCount + this.signingCredentials.certificateChain.length];
                            break;
                   case 1: certificates = new ASNCertificateChoices[certificateCount + 1];
                            break;
                   default: certificates = new ASNCertificateChoices[certificateCount];
                            break;
                }
                // Old entries are copied by reference into the front of the larger array, so the
                // existing order is kept.
                for (int i = 0; i < certificateCount; i++)
                {
                    certificates[i] = signedData.m_certificates.m_val[i];
                }
                oldCertificates = new ASNCertificateSet();
                oldCertificates.m_val = certificates;
            }   
        }

        // add the certificates to SignedData
        switch( signerMode ) {
            // Without the parallel branch a fresh array exactly as long as the chain is used, so
            // each addCertificate call fills the next slot from certificateCount.
            case 0: {
                if ( oldCertificates == null ){
                    ASNCertificateChoices [] certificates = new ASNCertificateChoices[this.signingCredentials.certificateChain.length];
                    ASNCertificateSet s = new ASNCertificateSet();
                    s.m_val = certificates; 
                    oldCertificates = s;
                }
                // The set is attached to signedData before addCertificate runs, because
                // addCertificate writes into signedData.m_certificates.m_val.
                signedData.m_certificates = oldCertificates;
                for(int i=0;i<this.signingCredentials.certificateChain.length;++i)
                    addCertificate(this.signingCredentials.certificateChain[i]);
                break;
            }
            // Mode 1 stores only the signer certificate, in a one-slot array or in the slot
            // reserved after the old certificates.
            case 1: {
                if ( oldCertificates == null ){
                    ASNCertificateChoices [] certificates = new ASNCertificateChoices[1];
                    ASNCertificateSet s = new ASNCertificateSet();
                    s.m_val = certificates;
                    oldCertificates = s;
                }
                signedData.m_certificates = oldCertificates;
                addCertificate(this.signingCredentials.certificate);
                break;
            }
            // Mode 2 removes the whole certificate set, including any certificates kept by the
            // parallel branch above.
            case 2: {
                signedData.m_certificates = null;
             break;
          }
        }

       Logger.log ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "got signing type "+ detached ,283 );      
       // eContent is filled only while the detached flag is true. In parallel mode a SignedData
       // loaded through setSignedData keeps its own content, because contentPending is then false.
       // After this step signed becomes true, which unlocks updateContent.
       if(detached){ 
           if( parallelSigning ) {
               if ( contentPending ) 
                   setEncapContent(content, this.contentStream);
            } else {
                setEncapContent(content, this.contentStream);
            }
        }
        // set the flag that new data is signed
        signed = true;
    }
    
    
    /**
     * Adds a new signer info for the given certificate and signs either the
     * signed attributes (when present) or the content with the signing key.
     * Adds a timestamp token as unsigned attribute when timestamp parameters are set.
     */
    private void addSigner (Certificate            signerCertificate,
                            Key                    signingKey,
                            String                 strAlgo,
                            ASNSignedAttributes    signedAttribute,
                            byte[]                 content,
                            DataContainer contentStream,
                            boolean                detached)
    throws Exception,   ASNException, SignPKCS7Exception {
        //----------------------------------------------------------------
        // 1) if the certificate is not specified, throw the exception
        //----------------------------------------------------------------
        if (signerCertificate == null)
            throw new ASNException("Signer certificate not found while signing");

        //----------------------------------------------------------------
        // 2) add the new SignerInfo to signedData
        //----------------------------------------------------------------
        
        String digestAlgorithm = this.algorithmMapper.getDigestForSignature(strAlgo);
          
        // addSignerInfo appends or replaces the SignerInfo and fills the signed attributes,
        // including the message digest. It runs outside the try below, so its ASNException reaches
        // the caller without being wrapped.
        addSignerInfo(digestAlgorithm,
        	      strAlgo,
                      signedAttribute,
                      content,
                      contentStream,
                      detached);
        try{
            // 3) retrieve the certificate that we have created, so
            //    that issuer and serial no can be set
            //----------------------------------------------------------------

        	X509Certificate cert = (X509Certificate) signerCertificate;
            // The certificate is decoded into its ASN form only to take its issuer name and serial
            // number.
            ASNCertificate cert1 = toAsnCertificate(signerCertificate);
            //----------------------------------------------------------------
            // retrieve the last signerInfo, added in addSignerInfo
            //----------------------------------------------------------------
            ASNSignerInfo signerInfo =
                    signedData.m_signerInfos.m_val[signedData.m_signerInfos.m_val.length - 1];
            // The last SignerInfo is the one addSignerInfo just added. Its placeholder issuer and
            // serial from buildIssuerAndSerialNumber are replaced with the real values from the
            // certificate.
            ASNIssuerAndSerialNumber tel = signerInfo.m_sid.m_issuerAndSerialNumber;
            
            tel.m_issuer = cert1.m_tbsCertificate.m_issuer;
            tel.m_serialNumber = cert1.m_tbsCertificate.m_serialNumber;
            
            Signature s = null;
	        try {
			   if (strAlgo != null) {
				  // The provider algorithm name is the resolved signature name with the Tellus
				  // prefix, so Signature.getInstance only succeeds if a provider registers names
				  // of that form.
				  String sigAlgo = this.algorithmMapper.resolveSignatureAlgorithm(strAlgo, digestAlgorithm);
				  String TellusSigAlgo = "Tellus"+sigAlgo;
				  Logger.log("lannenor.security.core.pkcs7","signPKCS7.pj","INF","about to Signature.getInstance() with algorithm as "+TellusSigAlgo+"for strAlgo "+ strAlgo +" and digalg"+ digestAlgorithm,336);
		                 s = Signature.getInstance(TellusSigAlgo);
			    }
		    }catch ( Exception ex ) {
              Logger.log("lannenor.security.core.pkcs7","signPKCS7.pj","ERR","exception while creating signature instance "+ ex.getMessage(),342);
              throw ex;
		    }
		      
                // The key is cast to PrivateKey; a ClassCastException here is caught below and
                // wrapped into SignPKCS7Exception like any other failure.
                s.initSign((PrivateKey)signingKey);

				Object vaultMaster = null;
				
		// Which bytes are signed depends on the arguments: with signed attributes, the DER
		// encoding of the SignerInfo's attribute set (the two built-in attributes plus the
		// caller's); otherwise the byte content; otherwise the stream.
		if(signedAttribute!=null) {
				// update the signature with the DER encoding of the signed attributes
                                DerCodec codec = new DerCodec();
                                Object facade = null;
                                
                                    // The encoding is taken from signerInfo.m_signedAttrs, not
                                    // from the signedAttribute argument, because only the former
                                    // holds the content-type and message-digest attributes.
                                    AsnNode signAttrEnc1A = AsnNode.fromObject( signerInfo.m_signedAttrs);
                                    AsnNode.resetIndent();
                                    signAttrEnc1A.setCodec(codec);
                                    DataContainer buf1A = new DataContainer();
                                    signAttrEnc1A.encode(buf1A);
                                    buf1A.close();
                            s.update(buf1A.toByteArray());
                            } else if ( content!=null) {
				s.update(content);
			    } else if ( contentStream!=null) {
                                byte[] buffer = new byte[BUFFER_SIZE];
                                
                             // openForRead rewinds the stream, which computeDigest has already
                             // read when signed attributes were used.
                             contentStream.openForRead();
                             int streamLength = contentStream.getLength();
                                int pos = 0;
				// The loop only reads full blocks. For a stream of 5000 bytes it reads 2048 at
				// position 0 and 2048 at position 2048, then stops at position 4096 because 4096 +
				// 2048 exceeds 5000.
				while (pos + BUFFER_SIZE <= streamLength ) {
                                    contentStream.readBytes(buffer, 0, BUFFER_SIZE);
                                    s.update(buffer, 0, BUFFER_SIZE);

                                    pos += BUFFER_SIZE;
				}
				
				// Whenever the loop has exited this condition holds, so the tail is always read:
				// 904 bytes in the 5000-byte example, and 0 bytes for an exact multiple such as
				// 4096.
				if (pos + BUFFER_SIZE > streamLength) {
                                    contentStream.readBytes(buffer, 0, streamLength - pos);
                                    s.update(buffer, 0, streamLength - pos);
                                }
			    }

			    // sign the content data with signature algo
                byte[] signatureData = s.sign();				
                // The raw signature bytes replace the placeholder that createPlaceholderSignature
                // put into the SignerInfo.
                ASNBaseType signatureValue = new ASNBaseType(signatureData);
                signerInfo.m_signature.m_val = signatureValue.m_val;

	                //----------------------------------------------------------------
           	     // add a timestamp if it needs to be
           	     //----------------------------------------------------------------
		    if ( timeStampParameters != null ){
			    // The timestamp covers the signature bytes, not the content, and is attached to
			    // the same SignerInfo as an unsigned attribute.
			    addTimeStampToken(signatureData);
		    }

            Logger.log              ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "SignedData: addSigner: signing complete with length "+ signatureData.length,414 );
	    } catch ( SignatureSignatureException sse ){
              Logger.log              ("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "SignPKCS7 exception "+ sse.getMessage(),418 );
              throw sse;
            } catch ( Exception ex ) {
              Logger.log              ("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "SignPKCS7 exception "+ ex.getMessage(),423 );
              // A SignatureSignatureException reaches the caller as it is; every other failure
              // after addSignerInfo, including a bad timestamp request, is wrapped into
              // SignPKCS7Exception through ExceptionFactory, keeping the original as the cause.
              throw (SignPKCS7Exception)ExceptionFactory.createException("lannenor.security.core.pkcs7.SignPKCS7Exception", ex.getMessage(),0,ex);
            }
        }

    /**
     * Byte content wins over the stream. If both are null, eContent is set to null, which drops
     * any content set before.
     */
    private void setEncapContent(byte[] c, DataContainer contentStream) throws ASNException {
        ASNBaseType content = null;
        if ( c != null ) {
            content = new ASNBaseType(c);
        }
        else if ( contentStream != null )
            content = new ASNBaseType(contentStream);
        // encapContentInfo must exist, which setEncapContentType ensures in both constructors; a
        // SignedData loaded through setSignedData must carry its own.
        signedData.m_encapContentInfo.m_eContent = content;
    }

    
    /**
     * addSignerInfo adds a signerinfo with specified digestAlgorithm and signed attributes.
     * First it aquires the existing signerinfos and adds a new signerinfo.
     * Next it sets the version as of signedData version.
     * Sets the digestAlgorithm, signerIdentifier (serialNumber, subjectKeyIdentifier),
     * signedAttributes, signatureAlgorithm and a placeholder signature.
     */
    private void addSignerInfo (String digestAlgorithm,  String strSigAlgo,
            ASNSignedAttributes signedAttribute,
                               byte[] content,
                               DataContainer contentStream,
                               boolean detached)
    throws ASNException {

        // SignerInfos is created on demand because the constructors never create it; a SignedData
        // with null signer infos, such as one loaded through setSignedData, also gets an empty one
        // here.
        try {
//----------------------------------------------------------------
// 5) make sure signedData and its SignerInfos exist
//----------------------------------------------------------------
    	if(signedData == null) {
    		signedData = new ASNSignedData();
    		signedData.m_signerInfos = new ASNSignerInfos();
    	}
    	else if(signedData.m_signerInfos == null) {
    			signedData.m_signerInfos = new ASNSignerInfos();
    	}
   
    } catch ( Exception ex ) {
        Logger.log ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "Exception :" + ex.getMessage(),476 );
       }
    try {
    	ASNSignerInfo[] signerInfos = null;
		int index = 0;

     // Only in parallel mode with existing signer infos does the array grow by one. For example, 2
     // existing infos give an array of 3, the old ones are copied into slots 0 and 1, and slot 2
     // receives the new signer.
     if(parallelSigning && signedData.m_signerInfos.m_val!=null)
    {
	index=(signedData.m_signerInfos!=null)?signedData.m_signerInfos.m_val.length:0;
   	 Logger.log ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "found old signerinfos :" + index,484 );
   
         signerInfos=new ASNSignerInfo[index+1];
	          //set up the existing elements in the list 
            for ( int i = 0; i < index; i++ ){        
	      signerInfos[i] = signedData.m_signerInfos.m_val[i];
            }
     }
		else {
	      // Outside parallel mode a one-slot array is used, so any earlier SignerInfo is replaced
	      // once the array is stored at the end of this method.
	      signerInfos = new ASNSignerInfo[1];
		}
//last element of the array to be filled
         index = (signerInfos != null) ? signerInfos.length - 1 : index;

	// The new SignerInfo always sits in the last slot, which addSigner and addUnsignedAttributes
	// rely on. A later signer (index above 0) appends its digest to the existing digestAlgorithms
	// list without duplicates; the first signer replaces the list with a single entry, which
	// throws on a null digest name.
	ASNSignerInfo signerInfo = signerInfos[index] = new ASNSignerInfo();

//----------------------------------------------------------------
// 6) before adding any signerinfo to signedData
//    we need to update its digestAlgorithms
//----------------------------------------------------------------
            if (index > 0 && digestAlgorithm != null && signedData.m_digestAlgorithms != null && signedData.m_digestAlgorithms.m_val != null)
                addDigestAlgorithm(digestAlgorithm);
            else
                setDigestAlgorithm(digestAlgorithm);

//----------------------------------------------------------------
// 7) signerinfo->version = signedData->version
//----------------------------------------------------------------
            signerInfo.m_version = signedData.m_version;

//----------------------------------------------------------------
// 8) new signerInfo->digestAlgorithm
//----------------------------------------------------------------
            if (digestAlgorithm != null){
                // signedData's digestAlgorithms now holds this digest. The SignerInfo gets its
                // own identifier built the same way, with ASN NULL
                // parameters.
                ASNAlgorithmIdentifier algId = buildDigestAlgorithm(digestAlgorithm);
                // The SignerInfo gets its own identifier object, built the same way as the list
                // entry but not shared with it.
                ASNDigestAlgorithmIdentifier[] ds = new ASNDigestAlgorithmIdentifier[1];
                ds[0] = new ASNDigestAlgorithmIdentifier();
                ds[0].m_algorithm = algId.m_algorithm;
                ds[0].m_parameters = algId.m_parameters;
                signerInfo.m_digestAlgorithm = ds[0];
            }else
                signerInfo.m_digestAlgorithm = signedData.m_digestAlgorithms.m_val[0];
            
//----------------------------------------------------------------
// 9) new signerInfo->signerIdentifier
//----------------------------------------------------------------
            signerInfo.m_sid = buildSignerIdentifier();

//----------------------------------------------------------------
// 10) new signerInfo->signedAttributes
//----------------------------------------------------------------
            ASNSignedAttributes sattr = new ASNSignedAttributes();
            // With caller attributes, the SignerInfo attributes become the two built-in ones
            // followed by the caller's, in that order; without them the SignerInfo has no signed
            // attributes and addSigner signs the content instead.
            if(signedAttribute != null) {

                // Two extra slots are reserved. For example, 3 caller attributes (signing time,
                // location, reason) give an array of 5, with the caller's in slots 2 to 4.
                ASNAttribute[] sa = new ASNAttribute[signedAttribute.m_val.length + 2];

                //index 0 holds the content type attribute
                ASNAttribute a1 = createDigestAttribute("1.2.840.113549.1.9.3", null, null, null);
                // Slot 0 holds the content-type attribute, whose value is read from signedData's
                // encapsulated content type.
                int a1Index = 0;
                sa[a1Index] = new ASNAttribute();
                sa[a1Index].m_attrType = a1.m_attrType;
                sa[a1Index++].m_attrValues = a1.m_attrValues;

                //index 1 holds the message digest attribute
                ASNAttribute a2 = createDigestAttribute("1.2.840.113549.1.9.4", content, contentStream, digestAlgorithm );
                // Slot 1 holds the message-digest attribute, computed here over the byte content
                // or the stream with the resolved digest name, so the name must also be known to
                // MessageDigest.getInstance.
                sa[a1Index] = new ASNAttribute();
                sa[a1Index].m_attrType = a2.m_attrType;
                sa[a1Index++].m_attrValues = a2.m_attrValues;
                // Caller attributes are copied into new ASNAttribute objects, but their type and
                // value objects are shared, not copied.
                for ( int i=0;i<signedAttribute.m_val.length;i++){
                    // copy the caller's signed attributes after them
                    sa[a1Index] = new ASNAttribute();
                    sa[a1Index].m_attrType = signedAttribute.m_val[i].m_attrType;
                    sa[a1Index++].m_attrValues = signedAttribute.m_val[i].m_attrValues;
                }
                sattr.m_val = sa;
                signerInfo.m_signedAttrs = sattr;
            } else {
                Logger.log        ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "null sa: setting ASNSignedAttributes for signerinfo",556 );
                // With no signed attributes, addSigner signs the raw content, so no digest is
                // computed here.
                signerInfo.m_signedAttrs = null;
            }

//----------------------------------------------------------------
// 11) new signerInfo->signatureAlgorithm
//----------------------------------------------------------------
        String strSigAlgoOID = this.algorithmMapper.getSignatureOid(strSigAlgo);
        // An unknown signature name is rejected only now, after the digest algorithm list has
        // already been changed; the catch below turns the exception into another ASNException.
        if ( strSigAlgoOID == null ){
            Logger.log        ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "Invalid Signature algorithm: " + strSigAlgo, 562);
            throw new ASNException("Invalid Signature Algorithm ( passed as " + strSigAlgo + ")." );
        }
            // The OID is wrapped with explicit ASN NULL parameters by buildSignatureAlgorithm.
            signerInfo.m_signatureAlgorithm = buildSignatureAlgorithm(strSigAlgoOID);
//----------------------------------------------------------------
// 12) new signerInfo->signature
//     a placeholder until the actual signature is computed
//----------------------------------------------------------------
            signerInfo.m_signature = createPlaceholderSignature();

//----------------------------------------------------------------
// 13) update content
//----------------------------------------------------------------
            signedData.m_signerInfos.m_val = signerInfos;
            // The new array is stored only here. A failure earlier leaves the old signer infos in
            // place, although the digest algorithm list may already have been changed.
            Logger.log           ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "addSignerInfo end:"+signedData.m_signerInfos.m_val.length,577 );
   } catch ( Exception ex ) {
        Logger.log ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "Exception :" + ex.getMessage(),580 );
        // Every failure in the second block, including those of digest and attribute building,
        // surfaces as ASNException with only the message kept.
        throw new ASNException(ex.getMessage());
   }

    }

    /**
     * The platform certificate is encoded with getEncoded and DER-decoded into a new
     * ASNCertificate, so the ASN form is a separate copy. Encoding or decoding failures are
     * thrown, and null is never returned.
     */
    public static ASNCertificate toAsnCertificate(Certificate cert)
			throws CertificateEncodingException, DataContainerException,
			ASNException, ASNDecodeException {
		ASNCertificate asn1Cert = null;
		byte[] bcert = cert.getEncoded();
		asn1Cert = new ASNCertificate();
		DataContainer asb = new DataContainer(bcert, bcert.length);
		AsnNode encoded = AsnNode.decode(CodecRegistry.derCodec, asb);
		encoded.decodeInto(asn1Cert);
		return asn1Cert;
	}

    /**
     * createPlaceholderSignature
     */
    private ASNSignatureValue createPlaceholderSignature() throws ASNException {
        // A fixed byte string fills the signature field so the SignerInfo is complete before
        // signing; addSigner overwrites it with the real signature.
        ASNBaseType octStr = new ASNBaseType("Signature".getBytes());

        ASNSignatureValue coll = new ASNSignatureValue();
        coll.m_val = octStr.m_val;
        
        return coll;
    }

    /**
     * adds a certificate to the PKCS#7 certificate set
     * at the position given by the number of certificates already added.
     */
    public void addCertificate(Certificate cert) throws Exception{

    	// The certificate goes into the slot given by certificateCount, in an array that sign()
    	// has already sized. Outside sign(), a caller must make sure signedData.m_certificates
    	// exists and has a free slot.
    	try {
//----------------------------------------------------------------
// 2) add this certificate to certificates collection
//----------------------------------------------------------------
        Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "SignedData: adding " +certificateCount+ " cert"  ,660 );

        ASNCertificate asnCert = toAsnCertificate(cert);

        if ( asnCert == null ) {
            Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "javaToAsn() returned NULL certificate"  ,664 );
            throw new ASNException("Internal ASN encoding failed for the certificate.");
        }

        // The array is used directly, so a missing array or a full one makes the write below fail;
        // that failure is caught and rethrown as a plain Exception with the reason in its message.
        ASNCertificateChoices x1[] = signedData.m_certificates.m_val;

        if ( x1 == null ){
            Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "null cert choices"  ,670 );
        }

        //number of certs already added is the array index
        x1[certificateCount] = new ASNCertificateChoices();
        x1[certificateCount].m_certificate = asnCert;
        // Choice index 0 marks the plain certificate alternative, the one m_certificate fills.
        x1[certificateCount]._index = 0;
        // Increment only after a successful write, so a failed certificate leaves the count
        // unchanged for a retry.
        certificateCount++;

        } catch ( Exception ex ) {
            Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "Addcertificate to PKCS 7 ASN failed due to reason - "+ex.getMessage()  ,687 );
            throw new Exception("Addcertificate to PKCS 7 ASN failed due to reason - "+ex.getMessage());       
        }
    }

    /**
     * createDigestAttribute
     *  Builds a content type or message digest attribute for the given oid.
     */
    private ASNAttribute createDigestAttribute(String oid, byte[] content, DataContainer contentStream, String digestAlgorithm) throws ASNException {
        //----------------------------------------------------------------
        // 1) initialize the attrValues and attr objects
        //----------------------------------------------------------------
        ASNAttributeValue [] avs = new ASNAttributeValue[1];
        // One value is built for the given OID: the message-digest OID gets a fresh digest, and
        // the content-type OID gets signedData's encapsulated content type.
        avs[0] = new ASNAttributeValue();

        ASNAttribute_attrValues avals = new ASNAttribute_attrValues();

        //----------------------------------------------------------------
        // 2) if the oid passed is the content info type or message digest
        //    then embed the right objects to attrValues
        //----------------------------------------------------------------
	    AsnNode as = null;
	    if ( oid.compareTo("1.2.840.113549.1.9.4") == 0 ) {
          as = AsnNode.fromObject(new ASNBaseType(computeDigest(digestAlgorithm, content, contentStream)));
	    }
	    else if ( oid.compareTo("1.2.840.113549.1.9.3")==0 ){
	            ASNObjectIdentifier ctOid = new ASNObjectIdentifier("1.2.840.113549.1.7.1");
	            // The OID given to the constructor is overwritten at once by the raw value of the
	            // encapsulated content type, so the attribute always follows what
	            // setEncapContentType stored.
	            ctOid.m_val = signedData.m_encapContentInfo.m_eContentType.m_val;
	            as = AsnNode.fromObject( ctOid );
	        }
        // The encoded node is copied into the attribute value; this depends on the oid having
        // matched one of the two branches above.
        avs[0].copyFrom(as);

        //----------------------------------------------------------------
        // 3) make the AttributeValues object
        //----------------------------------------------------------------
        avals.m_val = avs;

        //----------------------------------------------------------------
        // 4) make the attr object
        //----------------------------------------------------------------
        ASNObjectIdentifier objectId = new ASNObjectIdentifier(oid);
        // The attribute type is the OID argument, so the type and value stay consistent with the
        // branch chosen above.
        ASNAttribute a = new ASNAttribute();
        a.m_attrType = objectId;
        a.m_attrValues = avals;

        //----------------------------------------------------------------
        // 5) return the attribute
        //----------------------------------------------------------------
        return a;
    }

    /** buildDigestAlgorithm */
    private ASNAlgorithmIdentifier buildDigestAlgorithm(String digAlgorithm)throws ASNException {
        //----------------------------------------------------------------
        // 1) look up the OID of the digest algorithm
        //----------------------------------------------------------------
        ASNObjectIdentifier dai = null;
        // The mapper supplies the OID string for the digest name; an unknown name gives null,
        // which is logged and thrown rather than encoded.
        String digAlgoId = this.algorithmMapper.getDigestOid( digAlgorithm );
        if ( digAlgoId == null ) {
            Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "Digest Algorithm provided is incorrect ( passed String is "+digAlgorithm+")."  ,736 );
            throw new ASNException("Digest Algorithm provided is incorrect ( passed String is "+digAlgorithm+")." );
        } 
          dai = new ASNObjectIdentifier((String)digAlgoId);

        //----------------------------------------------------------------
        // 2) the parameters for the algorithm are an ASN NULL value
        //----------------------------------------------------------------
 	    ASNNull param = new ASNNull();
            // The parameters are a copy of an encoded ASN NULL node, so each identifier carries
            // explicit NULL parameters.
            ASNAlgorithmIdentifier algId = new ASNAlgorithmIdentifier();
            AsnNode asnObject = new AsnNode();
            asnObject.copyFrom(AsnNode.fromObject(param));

            algId.m_algorithm  = dai;
            algId.m_parameters = asnObject;
            return algId;
        
    }

    /**
     * computeDigest
     */
    private byte[] computeDigest( String digestAlgorithm, byte[] content, DataContainer contentStream )throws ASNException {
        //----------------------------------------------------------------
        // 1) digest the content or the content stream
        //----------------------------------------------------------------
        MessageDigest digest=null;
        try {
            // The digest name goes straight to MessageDigest.getInstance, so it must be a standard
            // Java digest name; an unknown name becomes the specific ASNException below.
            digest = MessageDigest.getInstance(digestAlgorithm);
            // Byte content wins over the stream. With neither set, nothing is fed in and the
            // result is the digest of empty input.
            if ( content != null ) {
                digest.update(content, 0, content.length);
            }
            else if ( contentStream != null ) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    contentStream.openForRead();
                    int streamLength = contentStream.getLength();
                    int pos = 0;
                    // The same block loop as in addSigner: full 2048-byte blocks while they fit,
                    // then the remainder.
                    while (pos + BUFFER_SIZE <= streamLength ) {
						    contentStream.readBytes(buffer, 0, BUFFER_SIZE);
						    digest.update(buffer, 0, BUFFER_SIZE);

						    pos += BUFFER_SIZE;
                    }

                    // Always true after the loop, so the remaining bytes (possibly 0) are read and
                    // digested.
                    if (pos + BUFFER_SIZE > streamLength) {
                            contentStream.readBytes(buffer, 0, streamLength - pos);
                            digest.update(buffer, 0, streamLength - pos);
                    }
                }
        } catch ( Exception ex ) {
            // Only a missing algorithm gets its own message; read and stream errors are reported
            // as internal exceptions with the original message.
            if ( ( ex instanceof NoSuchAlgorithmException ) ) {
                Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "Specified algorithm not supported: "+ digestAlgorithm  ,790 );
                throw new ASNException("Specified algorithm not supported: "+ digestAlgorithm);
            }
            else
            throw new ASNException("Internal exception - " + ex.getMessage());
        }
        // digest() also resets the MessageDigest, but a new instance is created on each call
        // anyway.
        byte[] digBytes=digest.digest();
        return ( digBytes );
    }

   
    /**
     * Both alternatives of the identifier are filled with values from the two helpers below; the
     * issuer and serial are replaced with the real ones in addSigner after addSignerInfo returns.
     */
    private ASNSignerIdentifier buildSignerIdentifier()throws ASNException {
        ASNSignerIdentifier id = new ASNSignerIdentifier();
        id._index = 0;
        id.m_issuerAndSerialNumber = buildIssuerAndSerialNumber();
        id.m_subjectKeyIdentifier = buildSubjectKeyIdentifier();
        return id;
    }

    private ASNSubjectKeyIdentifier buildSubjectKeyIdentifier()throws ASNException {
        ASNSubjectKeyIdentifier ski = null;

        // The subject key identifier is a fixed octet string that the shown signing path never
        // replaces.
        ASNBaseType octet = new ASNBaseType("my".getBytes());

        ski = new ASNSubjectKeyIdentifier();
        ski.m_val = octet.m_val;
        return ski;
    }

    private ASNSignatureAlgorithmIdentifier buildSignatureAlgorithm(String sigAlgoOid) throws ASNException {
        ASNSignatureAlgorithmIdentifier si = new ASNSignatureAlgorithmIdentifier();

       // The OID string must come from the mapper; addSignerInfo passes only non-null OIDs here.
       ASNObjectIdentifier partSig = new ASNObjectIdentifier(sigAlgoOid);

       ASNObjectIdentifier id = partSig;
       //----------------------------------------------------------------
       // we can't just use a null algorithm identifier here
       //   we actually have to create an object of type NULL
       //----------------------------------------------------------------
       ASNNull               pNull = new ASNNull();
       ASNAlgorithmIdentifier algId = new ASNAlgorithmIdentifier();
       AsnNode asnParameters;
       asnParameters = new AsnNode();
       asnParameters.copyFrom(AsnNode.fromObject(pNull));
       algId.m_algorithm  = id;
       algId.m_parameters = asnParameters;
       si.m_algorithm = algId.m_algorithm;
       si.m_parameters = algId.m_parameters;

        return si;
    }

    /**
     * Builds an issuer name with one RDN holding one attribute, and a serial number; addSigner
     * replaces both with the signer certificate's issuer and serial before signing.
     */
    private ASNIssuerAndSerialNumber buildIssuerAndSerialNumber() throws ASNException {
        // get and init issuers
        ASNObjectIdentifier idAttr = new ASNObjectIdentifier("1.2.840.113549.1.9.1");
        ASNAttributeType tel = new ASNAttributeType();
        tel.m_val = idAttr.m_val;

        lannenor.asn.gentypes.pkix1explicit88.ASNAttributeValue selVal = new lannenor.asn.gentypes.pkix1explicit88.ASNAttributeValue();
       selVal.copyFrom(AsnNode.fromObject(new ASNBaseType("my1".getBytes())));

       ASNAttributeTypeAndValue[] atv = new ASNAttributeTypeAndValue[1];
       atv[0] = new ASNAttributeTypeAndValue();
       atv[0].m_value = selVal;
       atv[0].m_type = tel;

        ASNRelativeDistinguishedName[] rn = new ASNRelativeDistinguishedName[1];
        rn[0] = new ASNRelativeDistinguishedName();
        rn[0].m_val = atv;

        ASNRDNSequence rs = new ASNRDNSequence();
        rs.m_val = rn;

        ASNName name = new ASNName();
        name._index =  0;
        name.m_rdnSequence = rs;

        //----------------------------------------------------------------
        // serial no must be of type integer
        //----------------------------------------------------------------
        BigInteger sn = new BigInteger("1".getBytes());
        // BigInteger is built from the bytes of the string, not by parsing it as a decimal number.
        ASNBigInteger bi = new ASNBigInteger(sn);

        ASNCertificateSerialNumber csn = new ASNCertificateSerialNumber();
        csn.m_val = bi.m_val;

       ASNIssuerAndSerialNumber iasn = new ASNIssuerAndSerialNumber();
        iasn.m_serialNumber = csn;
        iasn.m_issuer = name;

        return iasn;
    }

    /** notifies the interface that the content has been updated. */
    public void updateContent() throws ASNException {
        //----------------------------------------------------------------
        // 1) if not already signed, throw exception
        //----------------------------------------------------------------
        if (!signed){
          // signed is set only at the end of sign(), so calling this first fails instead of
          // putting an unsigned structure into contentInfo.
          Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "Update is allowed only after signing."  ,920 );  
          throw new ASNException("Update is allowed only after signing.");
        }

        //----------------------------------------------------------------
        // 2) assign signeddata to contentinfo
        //----------------------------------------------------------------
        contentInfo.m_content = AsnNode.fromObject( signedData );
    }

    /** Sets the version of signedData to the int passed as parameter. */
    private void setVersion(int v) throws ASNException{

        // The version is written into signedData and copied by addSignerInfo into every new
        // SignerInfo, so it must be set before signing.
        ASNInteger ai =new ASNInteger(v);
        ASNCMSVersion sv = new ASNCMSVersion();
        sv.m_val = ai.m_val;
        signedData.m_version = sv;
    
    }

    /**
     *  setDigestAlgorithm sets the m_digestAlgorithms with the digestAlgorithm.
     *  The algorithm parameters are an ASN NULL value.
     *  throws Exception if digestAlgorithm is null.
     */
    private void setDigestAlgorithm(String digestAlgorithm) throws ASNException {
        // A null name is rejected explicitly; an unknown non-null name is rejected later by
        // buildDigestAlgorithm.
        if ( digestAlgorithm == null ) {

            Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "No digest Algorithm specified"  ,946 );
            throw new ASNException("No digest Algorithm specified.");
        }
        ASNAlgorithmIdentifier algId = buildDigestAlgorithm(digestAlgorithm);
        ASNDigestAlgorithmIdentifier[] ds = new ASNDigestAlgorithmIdentifier[1];
        ds[0] = new ASNDigestAlgorithmIdentifier();
        ds[0].m_algorithm = algId.m_algorithm;
        ds[0].m_parameters = algId.m_parameters;
        ASNDigestAlgorithmIdentifiers dais = new ASNDigestAlgorithmIdentifiers();
        dais.m_val = ds;
        // The list is replaced rather than appended to, so only the latest digest algorithm
        // remains; addSignerInfo uses addDigestAlgorithm when earlier signers must be kept.
        signedData.m_digestAlgorithms = dais;
    }

    /** Appends the digest to signedData's digestAlgorithms unless its OID is already present. */
    private void addDigestAlgorithm(String digestAlgorithm) throws ASNException {
        // Entries are compared by OID bytes. For example, with [SHA-1] present, adding SHA-256
        // gives two entries and adding SHA-1 again changes nothing. The list must already exist,
        // which addSignerInfo checks before calling.
        ASNAlgorithmIdentifier algId = buildDigestAlgorithm(digestAlgorithm);
        ASNDigestAlgorithmIdentifier[] old = signedData.m_digestAlgorithms.m_val;
        for (int i = 0; i < old.length; i++) {
            if (old[i] != null && old[i].m_algorithm != null
                    && Arrays.equals(old[i].m_algorithm.m_val, algId.m_algorithm.m_val))
                return;
        }
        // The list is copied into an array one longer, with the new identifier last, so existing
        // entries keep their positions.
        ASNDigestAlgorithmIdentifier[] ds = new ASNDigestAlgorithmIdentifier[old.length + 1];
        for (int i = 0; i < old.length; i++)
            ds[i] = old[i];
        ds[old.length] = new ASNDigestAlgorithmIdentifier();
        ds[old.length].m_algorithm = algId.m_algorithm;
        ds[old.length].m_parameters = algId.m_parameters;
        signedData.m_digestAlgorithms.m_val = ds;
    }

    /**
     *  setEncapContentType sets the m_encapContentInfo for the type
     *  throws exception encapContentType is null.
     */
    private void setEncapContentType(String encapContentType) throws ASNException{
        if ( encapContentType == null ){

            Logger.log("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "No encapsulated content info type specified"  ,969 );
           throw new ASNException("No encapsulated content info type specified" );
        }
        // The string must be a dotted OID that ASNObjectIdentifier can parse.
        ASNObjectIdentifier objId = new ASNObjectIdentifier(encapContentType);

        ASNContentType newContentType = new ASNContentType();
        newContentType.m_val = objId.m_val;

        ASNEncapsulatedContentInfo ecci = new ASNEncapsulatedContentInfo();
        ecci.m_eContentType = newContentType;

        // A new EncapsulatedContentInfo replaces the old one, so any eContent set before is
        // dropped; the constructors call this before any content exists.
        signedData.m_encapContentInfo = ecci;
    }

    /**
     * buildSignedAttributes
     */
    public ASNSignedAttributes buildSignedAttributes 
    		(
    		String[] signingTime,
    		String[] resellerCode,
    		String[] numberOfSignatures,
    		String[] location,
    		String[] reason,
    		byte[] timeStampToken
    		)throws ASNException, DataContainerException {
    	// Each String[] argument is a pair: index 0 is the attribute OID and index 1 its value.
    	// signingTime is required, and its value is milliseconds since the epoch as a decimal
    	// string.
    	this.signingTime=signingTime[1]; //kept so that getSigningTime() can return it
    	// A value that is not a decimal number throws NumberFormatException here, before any
    	// attribute is built.
    	Date currentTime = new Date(new Long(this.signingTime).longValue());

        ASNUTCTime utcTime = new ASNUTCTime();
        utcTime.setFromDate( currentTime,1);

        ASNSigningTime ast2 = new ASNSigningTime();
        ast2._index = 0;
        ast2.m_utcTime = utcTime;

        ASNAttributeValue[] sigTimeAttributes = new ASNAttributeValue[1];
        sigTimeAttributes[0] = new ASNAttributeValue();
        AsnNode asnObject = AsnNode.fromObject(ast2);
        sigTimeAttributes[0].copyFrom(asnObject);

        ASNAttribute_attrValues sigTimeAttrValues = new ASNAttribute_attrValues();
        sigTimeAttrValues.m_val = sigTimeAttributes;

        // The signing-time attribute type comes from the caller, not from a fixed OID.
        ASNObjectIdentifier sigTimeOID = new ASNObjectIdentifier(signingTime[0]); 
        ASNAttribute[] sa = null;  
        // count the attributes to be added; a missing signature count means parallel signing
        int timeElementCount=1;
        // The array is sized before it is filled: one slot for the signing time plus one for each
        // non-null optional argument. For example, reseller and reason present and the rest null
        // give 3 slots.
        if (resellerCode!=null){
           timeElementCount++;
        }
        if (numberOfSignatures!=null){
           timeElementCount++;
        }else {
         // A null numberOfSignatures switches this signer into parallel mode, so sign() later
         // appends to existing signer infos and certificates instead of replacing them.
         parallelSigning=true;
	}
        if (location!=null){
            timeElementCount++;
        }
        if (reason!=null){
            timeElementCount++;
        }
        if (timeStampToken!=null){
            timeElementCount++;
        }
        sa = new ASNAttribute[timeElementCount];
        int index=0;
	// The signing time always takes slot 0; the optional attributes follow in a fixed order:
	// reseller code, number of signatures, location, reason, timestamp token.
	sa[index] = new ASNAttribute();
    	sa[index].m_attrType = sigTimeOID;
    	sa [index++].m_attrValues = sigTimeAttrValues;

    	    if (resellerCode!=null){
     	        // The reseller value is parsed as a decimal int and encoded as an ASN INTEGER; a
     	        // non-numeric string throws NumberFormatException.
     	        Integer temp= new Integer(resellerCode[1]);
    		ASNInteger i2 = new ASNInteger(temp.intValue());

     		AsnNode Num = AsnNode.fromObject( i2 );
     		ASNAttributeValue[] ai = new ASNAttributeValue[1];
     		ai[0] = new ASNAttributeValue();
     		ai[0].copyFrom(Num);

     		ASNAttribute_attrValues newa = new ASNAttribute_attrValues();
     		newa.m_val = ai;

     		// make the attr object
     		ASNObjectIdentifier objectId = new ASNObjectIdentifier(resellerCode[0]);

     		sa[index] = new ASNAttribute();
     		sa[index].m_attrType = objectId;
     		sa [index++].m_attrValues = newa;
     		}else{
         	  Logger.log("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF","reseller code is null" ,1077 );
         	}
         	
         	if (numberOfSignatures!=null){
     	        // The signature count is parsed and encoded the same way, as an ASN INTEGER.
     	        Integer temp= new Integer(numberOfSignatures[1]);
                 ASNInteger i2 = new ASNInteger(temp.intValue());

     		AsnNode Num2 = AsnNode.fromObject( i2 );
     		ASNAttributeValue[] ai2 = new ASNAttributeValue[1];
     		ai2[0] = new ASNAttributeValue();
     		ai2[0].copyFrom(Num2);

     		ASNAttribute_attrValues newa2 = new ASNAttribute_attrValues();
     		newa2.m_val = ai2;

     		// make the attr object
     		ASNObjectIdentifier objectId2 = new ASNObjectIdentifier(numberOfSignatures[0]);

     		sa[index] = new ASNAttribute();
     		sa[index].m_attrType = objectId2;
     		sa [index++].m_attrValues = newa2;
         } else{
                Logger.log        ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "addsigneratrribute no numsig",1099 );
         }
         	if (location!=null){
               AsnNode asnValueString=null;
		       // Location and reason are free text, stored as BMPString values rather than
		       // integers.
		       ASNBMPString loc= new ASNBMPString();
               loc.setString(location[1]);
                asnValueString = AsnNode.fromObject(loc);
                ASNAttributeValue[] av=new ASNAttributeValue[1];
                av[0]=new ASNAttributeValue();
		        av[0].copyFrom(asnValueString);
		        ASNAttribute_attrValues p= new ASNAttribute_attrValues();
		        p.m_val=av;
     		    ASNObjectIdentifier objectId3 = new ASNObjectIdentifier(location[0]);
     	        sa[index] = new ASNAttribute();
     		    sa[index].m_attrType = objectId3;
     		    sa [index++].m_attrValues = p;
            }else {
              Logger.log        ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "Location attrib is null",1126 );
            }

         	if (reason!=null) {
              AsnNode asnValueReason=null;
		      ASNBMPString r= new ASNBMPString();
              r.setString(reason[1]);
              asnValueReason = AsnNode.fromObject(r);
              ASNAttributeValue[] av1=new ASNAttributeValue[1];
              av1[0]=new ASNAttributeValue();
		      av1[0].copyFrom(asnValueReason);
		      ASNAttribute_attrValues re= new ASNAttribute_attrValues();
		      re.m_val=av1;
     		  ASNObjectIdentifier objectId4 = new ASNObjectIdentifier(reason[0]);
     		  sa[index] = new ASNAttribute();
     		  sa[index].m_attrType = objectId4;
     		  sa [index++].m_attrValues = re;
         	} else{
              Logger.log        ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "Reason attrib is null",1150 );
        	}
         	 	
        	//Add the timestamp token only if one is given
        	if( timeStampToken != null) {
        		DataContainer asb = null;
        		try{ 
                          // A DataContainerException from wrapping the token is rethrown
                          // unchanged.
                          asb = new DataContainer( timeStampToken, timeStampToken.length );
    		  }catch (DataContainerException e){
    			throw e;
    		  }
                  // The token must already be DER-encoded; it is decoded and stored as a
                  // structure, not as an opaque octet string.
                  AsnNode asnObject1 = AsnNode.decode(CodecRegistry.derCodec, asb);
    
                  ASNAttributeValue[] avs = new ASNAttributeValue[1];
                  avs[0]=new ASNAttributeValue();
    
                  avs[0].copyFrom( asnObject1 );
    
                  ASNAttribute_attrValues avals = new ASNAttribute_attrValues();
                  avals.m_val = avs;
    
                  // The token is filed under the same fixed attribute OID that addTimeStampToken
                  // uses for unsigned timestamps.
                  ASNObjectIdentifier timeStampID = new ASNObjectIdentifier("1.2.840.113549.1.9.16.2.14");
                  sa[index] = new ASNAttribute();
                  sa[index].m_attrType = timeStampID;
                  sa [index++].m_attrValues = avals;
        	}
        	// The result is meant for setSignedAttributes; addSignerInfo copies these attributes
        	// after its content-type and message-digest entries.
        	ASNSignedAttributes signedAtrr=new ASNSignedAttributes();
    		signedAtrr.m_val=sa;

    	return signedAtrr;
    }

    /**
     * The data is DER-decoded and stored as the single value of an attribute of the given OID.
     * With null data the attribute is returned with neither type nor values set.
     */
    public ASNAttribute createOctetAttribute(String oid,byte[] data)throws ASNException, DataContainerException	{
        ASNAttribute a = new ASNAttribute();
        //----------------------------------------------------------------
        // decode the DER data and embed it as the attribute value
        //----------------------------------------------------------------
    	AsnNode as = null;
    	if (data !=null){
        	DataContainer asb = null;
        	try{ 
    		asb = new DataContainer( data,data.length );
    		}catch (DataContainerException e){
    		throw e;
    		}
        	as = AsnNode.decode(CodecRegistry.derCodec, asb);
            ASNAttributeValue[] avs = new ASNAttributeValue[1];
            avs[0] = new ASNAttributeValue();
            avs[0].copyFrom(as);

            ASNAttribute_attrValues avals = new ASNAttribute_attrValues();
            avals.m_val = avs;
            ASNObjectIdentifier objectId = new ASNObjectIdentifier(oid);
            a.m_attrType = objectId;
            a.m_attrValues = avals;
    	}
     return a;
    }

    /**
     * Returns the live object, which holds SignedData only after updateContent has run.
     */
    private ASNContentInfo getContentInfo() throws ASNException {
        return contentInfo;
    }

	// returns the signature created over so far
    public byte[] getDerSignature(FileOutputStream out)throws ASNException {
        // The ContentInfo is DER-encoded as it stands, so updateContent must come first for the
        // SignedData to be included.
        try { 
            DerCodec asnDer = new DerCodec( );        
    
             AsnNode signAttrEnc1A = AsnNode.fromObject( getContentInfo() );
             AsnNode.resetIndent();
             signAttrEnc1A.setCodec(asnDer);
             DataContainer buf1A = new DataContainer();
             signAttrEnc1A.encode(buf1A);
             buf1A.close();
            // With a stream, the encoding is written out and the stream is closed, so the method
            // returns null and the caller cannot reuse the stream.
            if ( out != null ){
                buf1A.writeTo(out);
                out.close();
                return null;
            }
            // Without a stream, the encoded bytes are returned.
            return buf1A.toByteArray();
        } catch ( Exception ex ){
            Logger.log        ("lannenor.security.core.pkcs7", "signPKCS7.pj", "INF", "Exception in getDerSignature :"+ex.getMessage(),1254 );
            throw new ASNException( ex.getMessage());
        }
    }
    
    /**
     * Null until buildSignedAttributes has run; the value is the millisecond string as the caller
     * gave it.
     */
    public String getSigningTime() {
        return signingTime;
    }

    /** The digest name of the signing algorithm, as the signer info uses it. */
    public String getDigestName() {
        // Resolved fresh on each call from the current signing algorithm, through the same mapper
        // lookup addSigner uses.
        return algorithmMapper.getDigestForSignature(signingAlgorithm);
    }

    public TSToken requestTimeStamp (TSParameters parameters)throws Exception {
 	// Uses the timestamp algorithm stored in the parameters as the hash OID.
 	return requestTimeStamp(parameters, parameters.m_tsAlgorithm);
    }

    /**
     * Null parameters are logged and give a null token rather than an exception; protocol failures
     * are logged and rethrown unchanged.
     */
    public TSToken requestTimeStamp(TSParameters parameters, String hashAlgoOID)throws Exception{
	    if ( parameters == null ){
	        Logger.log ("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "no params",1277 );
	        return null;
	    }
	    TSToken token=null;
        try {
            TSProtocol tsClient = new TSProtocol();
            tsClient.setTSParameters(parameters);
            // The stamp covers this signer's content: the byte array if set, with contentStream
            // passed as well.
            token = tsClient.getTimeStamp(hashAlgoOID, content, contentStream);
         } catch (Exception e) {
            Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "got timestamp exception "+ e.getMessage(),1294 );
            throw e;
        }
        return token;
    }
 
    /**
     * Like the overload above, but the given bytes are timestamped instead of the stored content;
     * addTimeStampToken passes the signature bytes here.
     */
    public TSToken requestTimeStamp(TSParameters parameters, byte[] cont, String hashAlgoOID)throws Exception{
	    if ( parameters == null ){
	        Logger.log ("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "no params",1313 );
	        return null;
	    }
	    TSToken token=null;
        try {
            TSProtocol tsClient = new TSProtocol();
            tsClient.setTSParameters(parameters);
            // The stored contentStream is passed along with the given bytes.
            token = tsClient.getTimeStamp(hashAlgoOID, cont, contentStream);
         } catch (Exception e) {
            Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "got timestamp exception "+ e.getMessage(),1330 );
            throw e;
        }
        return token;
    }
    /**
     * The loaded structure replaces the one built by the constructor, including its version,
     * digest list and encapsulated content info. Clearing contentPending keeps a later parallel
     * sign() from overwriting its eContent.
     */
    public void setSignedData(ASNSignedData existingSignedData){
        signedData = existingSignedData;
        contentPending = false;
    }
    
    /**
     * Unsigned attributes always go to the last SignerInfo, which is the one the latest addSigner
     * created.
     */
    public void addUnsignedAttributes(ASNUnsignedAttributes unsignedAttr) throws ASNException, Exception {

      int unsignAttrLen = 0;
      // With no signer infos yet, the call only logs an error and changes nothing.
      if ( signedData.m_signerInfos.m_val != null ){
      int signerInfosLen = signedData.m_signerInfos.m_val.length;
      ASNSignerInfo  signInfo=(ASNSignerInfo)signedData.m_signerInfos.m_val[signerInfosLen-1];
        //get the signerinfo and if exists copy to new array of ASNAttribute objects
	if ( signInfo.m_unsignedAttrs == null ) {
            // With no unsigned attributes yet, the given object is stored by reference rather than
            // copied.
            signInfo.m_unsignedAttrs = unsignedAttr;
        }
       else {
	    // Otherwise the old and new attributes are merged into one array, old first. For example,
	    // 1 existing plus 1 new gives 2 entries, the new one at index 1.
	    unsignAttrLen=signInfo.m_unsignedAttrs.m_val.length;
            int newUnsignAttrLenToSet=unsignAttrLen+unsignedAttr.m_val.length;
		int newIndex = 0;
                ASNAttribute[] newAttribArray = new ASNAttribute[ newUnsignAttrLenToSet ];
                if(unsignAttrLen > 0){
                    for ( newIndex = 0; newIndex < unsignAttrLen; newIndex++ ){
                        newAttribArray[newIndex] = new ASNAttribute();
                        newAttribArray[newIndex] = (signInfo.m_unsignedAttrs.m_val[newIndex]);
                    }
                }
                int unsignAttrToAdd=unsignedAttr.m_val.length;
                if(unsignAttrToAdd>0){
                   for(int i=0;i<unsignAttrToAdd;i++,newIndex++){
                         newAttribArray[newIndex] = new ASNAttribute();
                         newAttribArray[newIndex] = (unsignedAttr.m_val[i]);
                   }
                 }

	      // A new container is built around the merged array, replacing the old one on the
	      // SignerInfo.
	      ASNUnsignedAttributes ua = new ASNUnsignedAttributes();
	      ua.m_val = newAttribArray;
                signInfo.m_unsignedAttrs = ua;
         	}// end of else unsigned attr old exists
   	   } else {
           Logger.log        ("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "No signer infos are present to add an unsigned attributes.....",1385 );
   	}
    }
    
    /**
     * Runs only from addSigner, after the SignerInfo's signature is set, so the token covers the
     * final signature bytes.
     */
    private void addTimeStampToken(byte[] signatureData) throws ASNException, Exception {
        try {
    	 TSToken newToken = null;
    	   if(timeStampParameters != null)
    	   {
    		   // The signature bytes are sent as the content to stamp, with the hash OID taken
    		   // from the timestamp parameters.
    		   newToken = requestTimeStamp(timeStampParameters, signatureData, timeStampParameters.m_tsAlgorithm);
    		   if ( newToken == null ) Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "got null token",1401 );
    	   }
           // A null token gives a null data argument, so createOctetAttribute returns an attribute
           // with no type or values, and it is still attached.
           ASNAttribute ua = createOctetAttribute("1.2.840.113549.1.9.16.2.14",( newToken!=null)?newToken.getBinToken():null);
           ASNUnsignedAttributes ua1;
           ASNAttribute[] ats={ua};
           ua1=null;
           // The new attribute is wrapped only when the unsignedAttributes field is null.
           if ( this.unsignedAttributes == null ) {
                ua1 = new ASNUnsignedAttributes();
               ua1.m_val = ats;
           }//endif unsig attr 


          // The wrapped attribute is appended to the last SignerInfo, which is the one addSigner
          // just signed.
          addUnsignedAttributes(ua1);
       } catch ( ASNException ase ) {
           Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "CMS 7 ASN exception occured during encoding of unsigned attributes",1420 ); 
            throw ase;
       } catch ( Exception ex ) {
           Logger.log             ("lannenor.security.core.pkcs7", "signPKCS7.pj", "ERR", "exception during encoding of unsigned attributes : "+ex.getMessage(),1425 );
           throw ex;
       }
        
    }
}
