/*
 * Obtains an RFC 3161 timestamp token over HTTP for a byte array or a DataContainer. getTimeStamp
 * hashes the input with hashBytes and has encodeRequestToFile build a DER TimeStampReq with a
 * time-based nonce, written to a temporary file. It posts that file with sendRequest, extracts the
 * token with parseResponseToken, wraps it in TSToken, and checks it with verifyResponse against
 * the hash and nonce. The nonce field links the encode and verify steps of one instance, while the
 * license flags and the HTTP transport are static and shared by all instances. setTSParameters
 * must be called before getTimeStamp.
 */
package lannenor.security.core.timestamp;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import lannenor.FileUtil;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.gentypes.pkix1explicit88.ASNAlgorithmIdentifier;
import lannenor.asn.gentypes.pkixtsp.ASNLARGEINTEGER;
import lannenor.asn.gentypes.pkixtsp.ASNMessageImprint;
import lannenor.asn.gentypes.pkixtsp.ASNTSAPolicyId;
import lannenor.asn.gentypes.pkixtsp.ASNTimeStampReq;
import lannenor.asn.gentypes.pkixtsp.ASNTimeStampReq_version;
import lannenor.asn.gentypes.pkixtsp.ASNTimeStampResp;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DerCodec;
import lannenor.licensing.LicenseInstaller;
import lannenor.licensing.LicenseValidationException;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.util.DataContainer;
import lannenor.util.transport.HttpTransport;

public class TSProtocol {

    /*
     * MUST BE THE FIRST STATEMENT. PLEASE DO NOT CHANGE
     * The name of the enclosing class is used as the resource bundle base name.
     */
    static Anchor anchor = new Anchor ();
    /**
     * Anchor is nested in TSProtocol, so its declaring class yields the base name
     * "lannenor.security.core.timestamp.TSProtocol". Static initializers run in text order, so
     * this must come before the static block that loads messages.
     */
    public static String resourceBaseName      = anchor.getClass().getDeclaringClass().getName();

    static Class watermarkClass                = null;
    public static IWaterMark watermark         = null;
    static {
	    // If the watermark cannot be created, both fields stay null and class initialization goes
	    // on.
	    try{
		    watermarkClass = (new WMDummy()).checkwm();
		    watermark      = (IWaterMark)watermarkClass.newInstance();
	    }
	    catch(Exception e){
	        new InvalidWaterMarkException ("Invalid watermark for the class.");
	    }
	    // ResourceBundle.getBundle throws MissingResourceException when no bundle exists for this
	    // base name, which makes class initialization fail.
	    messages = ResourceBundle.getBundle (resourceBaseName, Locale.getDefault());
	}

    /**
     * This declaration has no initializer, so the bundle assigned in the static block above is
     * kept; adding "= null" here would reset it after that block runs.
     */
    public static ResourceBundle   messages;

    private static int          sequence               = 0;

    // these static variables carry the license state across the instances
    private static boolean      evalKeyChecked          = true;

    /**
     * Starts false, and evalKeyChecked starts true, so the first constructor call always queries
     * the installer.
     */
    private static boolean      anyLicenseInstalled     = false;

    private static String       lastKeyChecked          = null;

    private static Class        spareClass              = null;

    public static LicenseInstaller licenseInstaller     = null;

    static {
        try {
            // If construction fails, the error is only logged and licenseInstaller stays null.
            licenseInstaller = new LicenseInstaller();
        }
        catch(Exception e) {
            Logger.log("lannenor.core.timestamp", "TSProtocol.pj","ERR", e.toString(), 34);
            new LicenseValidationException("Licensing control failed to initiate");
        }
    }

    private static final String TIMESTAMP_QUERY_CONTENT_TYPE = "application/timestamp-query";

    private static final String TELLUS_TEMP_PREFIX     = "Quarn";

    public static final int     PROTOCOL_TCP           = 0;

    public static final int     PROTOCOL_HTTP          = 1;

    /**
     * Chunk size in bytes used when hashBytes reads a DataContainer.
     */
    private static final int    HASH_BLOCK_SIZE              = 2048;

    private TSParameters        parameters              = null;

    // created once and reused for all requests
    private static HttpTransport     transport               = null;

    // nonce of the last request, compared against the token's nonce
    private BigInteger          nonce                   = null;

    /**
     * Also maps digest names to OIDs, and signature algorithm names to digest names.
     */
    private Pkcs7Utils pkcs7Encoder = null; // to be able to generate the algorithm ids

    /**
     * Refreshes the shared license flags from the installer and throws LicenseValidationException
     * if no license is installed. Example: once the installer reports a license and no eval key,
     * both flags stop the check, and later instances skip the installer.
     */
    public TSProtocol   () throws LicenseValidationException
    {
        Logger.log("lannenor.core.timestamp", "TSProtocol.pj","INF", "inside tsprotocol", 49);
        if (evalKeyChecked == true || TSProtocol.anyLicenseInstalled==false) {
            TSProtocol.anyLicenseInstalled = licenseInstaller.isAnyLicenseInstalled();
            TSProtocol.evalKeyChecked = licenseInstaller.isEvalKeyChecked();
            TSProtocol.lastKeyChecked = licenseInstaller.getLastKeyChecked();

            if(TSProtocol.anyLicenseInstalled==false)
                    throw new LicenseValidationException ("License Validation Failed for Any Vexor Compnent");
        }

        // Created only after the license check passes, because getTimeStamp and
        // encodeRequestToFile need it.
        pkcs7Encoder = new Pkcs7Utils();

    }

    /**
     * Stores the given object itself, not a copy, so later changes to its fields affect later
     * requests from this instance.
     */
    public void setTSParameters (TSParameters timeStampParams)
    {
    	IWaterMark watermarkInstance = watermark;
		if (0 == 0) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
        this.parameters = timeStampParams;
    }

    /**
     * Hashes buf if it is non-null, otherwise inputBuffer, and returns the verified token. Every
     * failure is rethrown unchanged after the request file is removed.
     */
    public TSToken getTimeStamp(String digestAlgorithm, byte[] buf, DataContainer inputBuffer)
    throws TSParametersNotSetException, TSTransportException, TSRequestRejectedException, TSTVerfFailedException, Exception
    {
        // At least one input and the parameters must be present before anything is hashed or sent.
        if((buf == null && inputBuffer == null) || parameters == null) {
            Logger.log("lannenor.core.timestamp", "TSProtocol.pj","ERR", "invalid parameters" ,64);
            throw new TSParametersNotSetException(messages.getString("INVALID_PARAMETERS"));
        }

        // A null algorithm defaults to "SHA1". Otherwise the name goes through
        // getDigestForSignature, and the result serves both as the MessageDigest name and for the
        // OID lookup.
        String digAlgo         = digestAlgorithm == null? "SHA1" : pkcs7Encoder.getDigestForSignature(digestAlgorithm);

        Logger.log("lannenor.core.timestamp", "TSProtocol.pj","INF", "algo got "+digestAlgorithm + "dig alg " + digAlgo, 69);
        String requestfile      = null;
        byte[] hash             = null;
        byte[] respBytes        = null;
        try {
            // The hash is computed first because the request carries it and verifyResponse
            // compares it with the token. encodeRequestToFile also sets the nonce that
            // verifyResponse later checks.
            hash            = hashBytes(digAlgo,buf,inputBuffer);

            requestfile     = encodeRequestToFile(hash, digAlgo);

            respBytes       = sendRequest(requestfile);

            (new File(requestfile)).delete();
            // The request file is deleted once a response has arrived, or in the catch below on
            // failure.
            TSToken ts      = new TSToken(parseResponseToken(respBytes));

            // compare the token with what was sent
            if(verifyResponse(ts, hash) == false)
            {
                // Raised when version, hash or nonce do not match. Signature failures come out of
                // verifyToken as exceptions instead.
                throw new TSTVerfFailedException(messages.getString("TS_TOK_VERF_FAILED"));
            }

            return ts;

        }
        catch(Exception e) {
            Logger.log("lannenor.core.timestamp", "TSProtocol.pj","ERR", "getTimeStamp exp " + e.getMessage(),98);
            // requestfile is non-null only after encoding succeeded. If the failure came after the
            // earlier delete, this delete just returns false.
            if(requestfile != null) {
                (new File(requestfile)).delete();
            }
            throw e;
        }

    }

    /**
     * Builds a DER encoded timestamp request for the given digest and writes it
     * to a temporary file.
     * @return the path of the request file
     */
    private String encodeRequestToFile(byte[] digestBytes, String algorithm) throws Exception {
        FileOutputStream fos      = null;
        File requestFile        = null;
        String    reqFilePath  = null;
        try {
            // The OID comes from the digest name already chosen, so the imprint's algorithm
            // matches the bytes in digestBytes.
            String oid = pkcs7Encoder.getDigestOid(algorithm);
            Logger.log("lannenor.core.timestamp", "TSProtocol.pj","INF", "oid got "+oid , 115);

            ASNObjectIdentifier asnOid = new ASNObjectIdentifier(oid);
            Logger.log("lannenor.core.timestamp", "TSProtocol.pj","INF", "after oid " , 117);

            ASNAlgorithmIdentifier algoId = new ASNAlgorithmIdentifier();
            algoId.m_algorithm  = asnOid;

            ASNTimeStampReq ts = new ASNTimeStampReq();
            ts.m_version = new ASNTimeStampReq_version();
            // The request uses version 1; verifyResponse separately requires the token version to
            // be 1.
            ts.m_version.m_val   = 1;

            ts.m_messageImprint = new ASNMessageImprint();

            ts.m_messageImprint.m_hashAlgorithm = algoId;
            ts.m_messageImprint.m_hashedMessage = new ASNBaseType(digestBytes);

            ts.m_reqPolicy = null;

            // Only a non-empty policy string adds reqPolicy; otherwise it stays null and is left
            // out of the encoding.
            if(parameters.m_strPolicyOIDs != null && parameters.m_strPolicyOIDs.length() > 0) {
                Logger.log("lannenor.core.timestamp", "TSProtocol.pj","INF", "got policyID " + parameters.m_strPolicyOIDs, 131);
                ts.m_reqPolicy = new ASNTSAPolicyId();
                ts.m_reqPolicy.setDottedString(parameters.m_strPolicyOIDs);
            }

            // the current time is used as the request nonce
            Date dateObj            = new Date();
            // Milliseconds since the epoch become the nonce. For example, 1234567890123 is turned
            // into the decimal string "1234567890123" and parsed in radix 10 into the ASN integer.
            long tm                 = dateObj.getTime();

            Long nonceLongVal       = new Long(tm);

            ts.m_nonce              = new ASNLARGEINTEGER();
            ts.m_nonce.setStringRadix(nonceLongVal.toString(), 10);
            // The value is read back from the ASN integer so that verifyResponse compares the
            // BigInteger that was actually encoded.
            nonce              = ts.m_nonce.getValue();

            // certReq set to true asks the timestamp server to include its certificate in the
            // response; null extensions are omitted.
            ts.m_certReq            = new ASNBoolean(true);
            ts.m_extensions         = null;

            DerCodec  pkcs7Codec    = new DerCodec();

            AsnNode encNode         = AsnNode.fromObject(ts);
            AsnNode.resetIndent();
            encNode.setCodec(pkcs7Codec);

            DataContainer buffer        = new DataContainer();

            encNode.encode(buffer);
            buffer.close();
            Logger.log("lannenor.core.timestamp", "TSProtocol.pj","INF", "after eencode" , 157);

            // A null suffix gives Java's default ".tmp" in the default temporary directory.
            requestFile         = File.createTempFile(TELLUS_TEMP_PREFIX , null);
            reqFilePath         = requestFile.getAbsolutePath();
            fos                 = new FileOutputStream(reqFilePath);

            buffer.writeTo(fos);
            // The stream is closed before the path is returned, so sendRequest reads a complete
            // file.
            fos.close();
            return reqFilePath;
        }
        catch (Exception e) {
            // Cleanup closes the stream and removes a partly written file, ignores its own errors,
            // and rethrows the original exception.
            try  {
                if(fos != null)  {
                    fos.close();
                }

                if(requestFile != null)  {
                    requestFile.delete();
                }
            }
            catch(Exception ie){}

            Logger.log("lannenor.core.timestamp", "TSProtocol.pj","ERR", "generateTSReq exp " + e.getMessage(),180);
            throw e;
        }
    }

    /**
     * Posts the request file to the configured URL and returns the response bytes.
     */
    private byte[] sendRequest(String   requestFile)
    throws TSTransportException {

        byte [] response            = null;

        try {
            // Created on first use and then shared by all instances.
            if(transport == null)
                transport = new HttpTransport(false);
            // The content type is set on every call because the shared transport could carry other
            // settings.
            transport.setContentType(TIMESTAMP_QUERY_CONTENT_TYPE);

            if(transport.uploadFile(requestFile, parameters.m_strURL , null) == false) {
                Logger.log("lannenor.core.timestamp", "TSProtocol.pj","INF", "req failed from transport " + transport.response.toString(),196);
                // This exception is itself caught below, so callers only ever see the IDS_TRANS
                // message.
                throw new TSTransportException(transport.response.statusLine);
            }
            Logger.log("lannenor.core.timestamp", "TSProtocol.pj","INF", "resp "+ transport.response.toString(),199);
            // The raw response body is passed on as the DER-encoded TimeStampResp.
            response = transport.response.content.toByteArray();
        }
        catch (Exception e) {
            Logger.log("lannenor.core.timestamp", "TSProtocol.pj","ERR", "send request: " + e.getMessage(), 205) ;
            throw new TSTransportException(messages.getString("IDS_TRANS"));
        }
        return response;
    }

    /**
     * Decodes the timestamp response, checks its status and returns the
     * DER encoded timestamp token.
     */
    private byte[] parseResponseToken (byte[] tokenBytes)
    throws Exception
    {
        byte[] certBytes  =   null;
        DataContainer inputBuf   =   null;
        try {
            ASNTimeStampResp resp       = new   ASNTimeStampResp();

            // tokenBytes must be non-null, since its length sizes the input container.
            inputBuf                    = new DataContainer(tokenBytes, tokenBytes.length);
            AsnNode node                = AsnNode.decode(CodecRegistry.derCodec, inputBuf);
            node.decodeInto(resp);

            inputBuf.close();

            // only granted (0) and grantedWithMods (1) are accepted
            if( (resp.m_status.m_status.m_val != 0)
                && (resp.m_status.m_status.m_val != 1))
            {
                Logger.log("lannenor.core.timestamp", "TSProtocol.pj","ERR", "reg rejected with " + resp.m_status.m_status.m_val, 228);
                // RFC 3161 status values 2 to 5 (rejection, waiting, revocation warning,
                // revocation notification) all end here.
                throw new TSRequestRejectedException(messages.getString("IDS_TS_REQ_REJECTED"));
            }

            // re-encode only the timestamp token; verification deals with it
            AsnNode noden               = AsnNode.fromObject(resp.m_timeStampToken);
            DerCodec tstCodec           = new DerCodec();

            AsnNode.resetIndent();
            noden.setCodec(tstCodec);

            // A fresh container receives the re-encoded token; the catch below closes whichever
            // container inputBuf holds at that moment.
            inputBuf                = new DataContainer();
            noden.encode(inputBuf);
            inputBuf.close();

            // These are the DER bytes of the token alone, which getTimeStamp passes to the TSToken
            // constructor.
            certBytes               = inputBuf.toByteArray();
        }
        catch(Exception e) {
            if(inputBuf!=null) {
                inputBuf.close();
            }
            Logger.log("lannenor.core.timestamp", "TSProtocol.pj","ERR", "verifyTSToken exp " + e.getMessage(),251);
            throw e ;
        }

        return certBytes;
    }

    /**
     * Verifies the token and compares its version, hash and nonce with the request.
     */
    private boolean verifyResponse (TSToken tokenObject, byte[] hash)
    throws Exception
    {
        // Checks run in the order version, hash, nonce, and stop with false at the first mismatch.
        // Exceptions from verifyToken are logged and rethrown.
        try{
            tokenObject.verifyToken();

            if(1 != tokenObject.getVersion()) {
                Logger.log("lannenor.core.timestamp", "TSProtocol.pj","ERR", "version does not match. resp version "+ tokenObject.getVersion()+ " req ver"+ 1,266);
                return false;
            }

            byte[] hashInfo = tokenObject.getHash();
            // The lengths are compared first; for example, a 20-byte SHA-1 hash against a 32-byte
            // token hash returns false without a byte comparison.
            if(hashInfo.length == hash.length) {
                for(int i=0; i<hashInfo.length; i++) {
                    if(hashInfo[i] != hash[i]) {
                        Logger.log("lannenor.core.timestamp", "TSProtocol.pj","ERR", "Hash did not match",278);
                        return false;
                    }
                }
            }
            else {
                Logger.log("lannenor.core.timestamp", "TSProtocol.pj","INF", "Hash length did not match, returning false",285);
                return false;
            }

            // a non-matching nonce indicates a replayed or foreign response
            if(nonce.equals(tokenObject.getNonce()) == false) {
                Logger.log("lannenor.core.timestamp", "TSProtocol.pj","ERR","verify nonce failed req nonce "+ nonce+ " tok nonce "+ tokenObject.getNonce(),292);
                return false;
            }

        }
        catch(Exception e) {
            Logger.log("lannenor.core.timestamp", "TSProtocol.pj","ERR","verifyTSToken exp " + e.getMessage(),298);
            throw e ;
        }

        return true;
    }

    /**
     * Hashes the given bytes or, if they are null, the content of the buffer.
     * @return byte[] the hashed bytes
     */
    public byte    [] hashBytes     (String digAlgo, byte[] streamBytes, DataContainer buffer) throws ASNException
    {
        int offset = 0;
        int length = 0;
        MessageDigest digest  = null;

        try {
            digest = java.security.MessageDigest.getInstance(digAlgo);

            if(streamBytes != null){
                digest.update(streamBytes, offset, streamBytes.length);
            }
            else if(buffer != null) {
                byte[] buf = new byte[HASH_BLOCK_SIZE];
                buffer.openForRead();
                length = buffer.getLength();
                // Example: length 5000 reads two full blocks (offset 4096) and then 904 bytes.
                // Length 4096 reads two blocks and then 0 bytes. Length 0 skips the loop.
                while(offset + HASH_BLOCK_SIZE <= length) {
                    buffer.readBytes(buf,0,HASH_BLOCK_SIZE);
                    digest.update(buf, 0, HASH_BLOCK_SIZE);
                    offset = offset + HASH_BLOCK_SIZE;
                }
                if(offset + HASH_BLOCK_SIZE > length){ //remaining data
                    buffer.readBytes(buf, 0, (length - offset));
                    digest.update(buf, 0, (length - offset));
                }
            }
        }
        catch(Exception e){
            Logger.log("lannenor.core.timestamp", "TSProtocol.pj","ERR","hashBytes exp: " + e.getMessage(), 337);
            // An unknown algorithm and any read failure are turned into ASNException.
            if(e instanceof NoSuchAlgorithmException) {
                throw new ASNException("Specified algorithm not supported: " + digAlgo);
            }
            throw new ASNException("hashBytes failed: " + e.getMessage());
        }

        return digest.digest();
    }

    public String hashBytes (String digestAlgorithm, byte[] bytes)
    {
        // Returns the String form that FileUtil.digest produces, not raw bytes.
        return FileUtil.digest(digestAlgorithm, bytes);
    }

    /**
     * Empty nested class whose declaring class supplies resourceBaseName.
     */
    static class Anchor {

    }

}
