/*
 * Maps algorithm names to object identifiers (OIDs) and cipher transformation strings using flat
 * lookup tables, and reads or rewrites DER-encoded PKCS#7 ContentInfo structures that hold
 * SignedData. attachData and detachData decode the structure, read the first signer's signature
 * number through getSignatureNumber, and then either work on this layer's eContent directly
 * (number 1 or less) or recurse into the nested ContentInfo held in eContent, re-encoding every
 * layer through encodeContentInfo. The getSignerInfoDetail variants store the decoded ContentInfo,
 * SignedData and first SignerInfo in instance fields. The file variant, when given a null file
 * name, reads those stored fields, so it needs an earlier successful decode on the same instance.
 * Table lookups are linear scans that return the first match or null.
 */
package lannenor.security.core.pkcs7;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.gentypes.cms.ASNContentInfo;
import lannenor.asn.gentypes.cms.ASNEncapsulatedContentInfo;
import lannenor.asn.gentypes.cms.ASNSignedAttributes;
import lannenor.asn.gentypes.cms.ASNSignedData;
import lannenor.asn.gentypes.cms.ASNSignerInfo;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DerCodec;
import lannenor.util.DataContainer;
import lannenor.util.ManagedFile;

/**
 * Instance methods rather than static ones, because the lookup tables and the decoded-signature
 * fields below belong to each instance.
 */
public class Pkcs7Utils
{


/**
 * Dotted-string OIDs. Within this class only PKCS7_DATA_OID is read, where attachData turns it
 * into an ASNObjectIdentifier for eContentType.
 */
public final static String CONTENT_TYPE_OID = "1.2.840.113549.1.9.3";
public final static String MESSAGE_DIGEST_OID = "1.2.840.113549.1.9.4";
public final static String EMAIL_ADDRESS_OID = "1.2.840.113549.1.9.1";
public final static String PKCS7_SIGNED_DATA_OID = "1.2.840.113549.1.7.2";
public final static String PKCS7_DATA_OID = "1.2.840.113549.1.7.1";
public final static String SIGNING_TIME_OID = "1.2.840.113549.1.9.5";
public final static int VERSION_ONE = 1;

/**
 * These hold the same strings as PKCS7_SIGNED_DATA_OID, PKCS7_DATA_OID and SIGNING_TIME_OID.
 */
public final static String CMS_SIGNED_DATA_OID = "1.2.840.113549.1.7.2";
public final static String CMS_DATA_OID = "1.2.840.113549.1.7.1";
public final static String SIGNING_TIME_OID_COPY= "1.2.840.113549.1.9.5";
   
/**
 * resolveSignatureAlgorithm compares its inputs against these. They match the "RSA_RSA" and "SHA"
 * spellings used in the signature and digest tables.
 */
public final static String RSA_RSA_ALGORITHM = "RSA_RSA";
public final static String SHA_ALGORITHM = "SHA";
public final static String SIGNING_CERTIFICATE_V2_OID = "1.2.840.113549.1.9.16.2.14";
public final static String SIGNATURE_NUMBER_OID = "1.3.6.1.4.1.4448.0.3.13";
public final static String VENDOR_OID_14 = "1.3.6.1.4.1.4448.0.3.14";
public final static String VENDOR_OID_15 = "1.3.6.1.4.1.4448.0.3.15";

/**
 * DECODE_ERROR_MESSAGE holds the same text that is passed as a literal wherever a
 * SignatureDecodingException is created.
 */
public final static String DECODE_ERROR_MESSAGE = "Error in decoding signature";
public final static String ENCODE_ERROR_MESSAGE = "Error in encoding signature";
public final static String INVALID_SIGNATURE_MESSAGE = "Invalid PKCS#7 signature";

/**
 * These are non-static, so each instance holds its own copy.
 */
public final int ZERO_INDEX = 0;
public final int ONE_INDEX = 1;
public final int TWO_INDEX = 2;

/**
 * Integer-array form of SIGNATURE_NUMBER_OID. getSignatureNumber compares attribute types as int
 * arrays through arraysEqual, so this must list the same arcs as the string constant.
 */
public final static int[] SIGNATURE_NUMBER_OID_PARTS = {1, 3, 6, 1, 4, 1, 4448, 0, 3, 13};

public final static String VENDOR_OID_4 = "1.3.6.1.4.1.4448.0.3.4";
public final static String VENDOR_OID_0 = "1.3.6.1.4.1.4448.0.3.0";



/**
 * Flat pairs of name then OID, so the length must stay even. Several names share one OID, and
 * getDigestName returns the first name listed: "1.3.14.3.2.26" gives "SHA", not "SHA1". Name
 * lookups are exact and case-sensitive: "SHA-256" gives "2.16.840.1.101.3.4.2.1".
 */
public final String[] DIGEST_ALGORITHM_TABLE =
{
	"MD2", 				"1.2.840.113549.2.2",	// MD2
	"MD2", 				"1.2.840.113549.1.1.2",	// pkcs1-md2
	"MD4", 				"1.2.840.113549.2.4",	// MD4
	"MD4", 				"1.2.840.113549.1.1.3",	// pkcs1-md4
    "MD5", 				"1.2.840.113549.2.5",	// MD5
	"MD5", 				"1.2.840.113549.1.1.4",	// pkcs1-md5

	"SHA",				"1.3.14.3.2.26",		// SHA
	"SHA1",				"1.3.14.3.2.26",		// SHA-1
	"SHA-1",			"1.3.14.3.2.26",		// SHA-1
	"SHA1", 			"1.2.840.113549.1.1.5",	// pkcs1-sha1
	
	"SHA-256",			"2.16.840.1.101.3.4.2.1",// SHA-256
	"SHA-2",			"2.16.840.1.101.3.4.2.1",// SHA-256
	"SHA2",			    "2.16.840.1.101.3.4.2.1",// SHA-256
	
	"SHA-384",			"2.16.840.1.101.3.4.2.2",// SHA-384
	"SHA-512",			"2.16.840.1.101.3.4.2.3"// SHA-512

};

/**
 * Flat pairs of name then OID. Many names map to "1.2.840.113549.1.1.1", so getSignatureName for
 * that OID returns "RSA_RSA", the first listed. getSignatureOid("SHA256withRSA") returns
 * "1.2.840.113549.1.1.11".
 */
public final String[] SIGNATURE_ALGORITHM_TABLE =
{
	"DSA",	"1.2.840.10040.4.3",	// DSA

	"RSA_RSA",	"1.2.840.113549.1.1.1",	// pkcs1-rsaEncryption
	"RSA_RSA",	"1.2.840.113549.1.1.2",	// pkcs1-md2RSAEncryption
	"RSA_RSA",	"1.2.840.113549.1.1.3",	// pkcs1-md4RSAEncryption
	"RSA_RSA",	"1.2.840.113549.1.1.4",	// pkcs1-md5RSAEncryption
	"RSA_RSA",	"1.2.840.113549.1.1.5",	// pkcs1-sha1RSAEncryption
	"RSA_RSA",	"1.2.840.113549.1.1.6",	// pkcs1-rsaOAEPEncryptionSET

    "RSA_MD5RSA",	"1.2.840.113549.1.1.1",	// pkcs1-rsaEncryption
	"RSA_MD2RSA",	"1.2.840.113549.1.1.1",	// pkcs1-rsaEncryption
	"RSA_MD4RSA",	"1.2.840.113549.1.1.1",	// pkcs1-rsaEncryption
	"RSA_SHA1RSA",	"1.2.840.113549.1.1.1",	// pkcs1-rsaEncryption
	
	"MD5withRSA",	"1.2.840.113549.1.1.1",
	"SHA1withRSA",	"1.2.840.113549.1.1.1",
	"SHA256withRSA","1.2.840.113549.1.1.11",
	"SHA384withRSA","1.2.840.113549.1.1.12",
	"SHA512withRSA","1.2.840.113549.1.1.13"


};

/**
 * Groups of four entries: name, mode, padding, OID, with "NONE" meaning that part is left out of
 * the transformation. getCipherOidForKeySize and the four-argument getCipherOid step from the
 * first AES row by 4, 8 or 12 entries to reach the 128, 192 and 256 rows. The four AES rows must
 * therefore stay adjacent and in this order.
 */
public final String[] CIPHER_ALGORITHM_TABLE =
{
	"RSA",	"NONE",	"NONE",	"1.2.840.113549.1.1.1",	// pkcs1-rsaEncryption
	"RSA",	"NONE",	"NONE",	"1.2.840.113549.1.1.2",	// pkcs1-md2RSAEncryption
	"RSA",	"NONE",	"NONE",	"1.2.840.113549.1.1.3",	// pkcs1-md4RSAEncryption
	"RSA",	"NONE",	"NONE",	"1.2.840.113549.1.1.4",	// pkcs1-md5RSAEncryption
	"RSA",	"NONE",	"NONE",	"1.2.840.113549.1.1.5",	// pkcs1-sha1RSAEncryption
	"RSA",	"NONE",	"NONE",	"1.2.840.113549.1.1.6",	// pkcs1-rsaOAEPEncryptionSET
	"RC2",	"CBC",	"PKCS5PADDING",	"1.2.840.113549.3.2",		// rc2cbc
	"RC4",	"NONE",	"NONE",	        "1.2.840.113549.3.4",		// rc4
	"DESede","CBC","PKCS5PADDING",  "1.2.840.113549.3.7",		// des-ede3-cbc
	"RC5",	"CBC",	"PKCS5PADDING",	"1.2.840.113549.3.9",// rc5CBCPad
	"DES",	"CBC",	"PKCS5PADDING",	"1.3.14.3.2.7",	// desCBC
	"DES",	"ECB",	"NONE",	        "1.3.14.3.2.6",	    // desECB
	"DES",	"OFB",	"NONE",	        "1.3.14.3.2.8",	    // desOFB
	"DES",	"CFB",	"NONE",	        "1.3.14.3.2.9",	    // desCFB
	"DESede","NONE","NONE",	        "1.3.14.3.2.17",	// desEDE
	
	"AES",  "CBC","PKCS5PADDING","2.16.840.1.101.3.4.1",    // AES
	"AES",  "CBC","PKCS5PADDING","2.16.840.1.101.3.4.1.2",  // AES128
	"AES",  "CBC","PKCS5PADDING","2.16.840.1.101.3.4.1.22", // AES192
	"AES",  "CBC","PKCS5PADDING","2.16.840.1.101.3.4.1.42" // AES256

};

/**
 * Pairs of signature name then digest name, scanned by getDigestForSignature. Names missing here,
 * such as "RSA_RSA", yield null.
 */
public final String[] SIGNATURE_DIGEST_TABLE =
{
    "RSA_MD5RSA",	"MD5",
	"RSA_MD2RSA",	"MD2",
	"RSA_MD4RSA",	"MD4",
	"RSA_SHA1RSA",	"SHA",
	
	"RSA_SHA1RSA",	"SHA",
	
	"MD5withRSA",   "MD5",
	"SHA1withRSA",  "SHA",
	"SHA256withRSA",  "SHA-256",
	"SHA384withRSA", "SHA-384",
	"SHA512withRSA", "SHA-512"

};

/**
 * Rows of name and OID, searched case-insensitively by getAlgorithmName and getAlgorithmOid.
 * Because matching ignores case, "SHA" matches the "sha" row and gives "1.3.14.3.2.18", while
 * DIGEST_ALGORITHM_TABLE maps "SHA" to "1.3.14.3.2.26".
 */
public final String[][] ALGORITHM_OID_TABLE =
{
	{"RSA", "1.2.840.113549.1.1.1"},
	{"RSA_RSA", "1.2.840.113549.1.1.1"},
	{"MD2", "1.2.840.113549.2.2"},
	{"RSA_MD2", "1.2.840.113549.2.2"},
	{"MD4", "1.2.840.113549.2.4"},
	{"RSA_MD4", "1.2.840.113549.2.4"},
	{"MD5", "1.2.840.113549.2.5"},
	{"RSA_MD5", "1.2.840.113549.2.5"},
	{"sha", "1.3.14.3.2.18"},
	{"OIWSEC_sha", "1.3.14.3.2.18"},
	{"sha1", "1.3.14.3.2.26"},
	{"OIWSEC_sha1", "1.3.14.3.2.26"},
	{"MD2RSA", "1.2.840.113549.1.1.2"},
	{"RSA_MD2RSA", "1.2.840.113549.1.1.2"},
	{"MD4RSA", "1.2.840.113549.1.1.3"},
	{"RSA_MD4RSA", "1.2.840.113549.1.1.3"},
	{"MD5RSA", "1.2.840.113549.1.1.4"},
	{"RSA_MD5RSA", "1.2.840.113549.1.1.4"},
	{"SHA1RSA", "1.2.840.113549.1.1.5"},
	{"RSA_SHA1RSA", "1.2.840.113549.1.1.5"},
	{"md4RSA", "1.3.14.3.2.2"},
	{"OIWSEC_md4RSA", "1.3.14.3.2.2"},
	{"md5RSA", "1.3.14.3.2.3"},
	{"OIWSEC_md5RSA", "1.3.14.3.2.3"},
	{"shaRSA", "1.3.14.3.2.15"},
	{"OIWSEC_shaRSA", "1.3.14.3.2.15"},
	{"RC2", "1.2.840.113549.3.2"},
	{"RC2CBC", "1.2.840.113549.3.2"},
	{"RSA_RC2CBC", "1.2.840.113549.3.2"},
	{"RC4", "1.2.840.113549.3.4"},
	{"RSA_RC4", "1.2.840.113549.3.4"},
	{"RC5", "1.2.840.113549.3.9"},
	{"RC5_CBCPad", "1.2.840.113549.3.9"},
	{"RSA_RC5_CBCPad", "1.2.840.113549.3.9"},
	{"3DES", "1.2.840.113549.3.7"},
	{"TripleDES", "1.2.840.113549.3.7"},
    {"Triple DES", "1.2.840.113549.3.7"},
	{"DES_EDE3", "1.2.840.113549.3.7"},
	{"DES_EDE3_CBC", "1.2.840.113549.3.7"},
	{"RSA_DES_EDE3_CBC", "1.2.840.113549.3.7"},
	{"desEDE", "1.3.14.3.2.17"},
	{"OIWSEC_desEDE", "1.3.14.3.2.17"},
	{"OIWSEC_desECB", "1.3.14.3.2.6"},
	{"OIWSEC_desECB", "1.3.14.3.2.6"},
	{"OIWSEC_desECB", "1.3.14.3.2.6"},
	{"des", "1.3.14.3.2.7"},
	{"desCBC", "1.3.14.3.2.7"},
	{"OIWSEC_desCBC", "1.3.14.3.2.7"},
	{"desOFB", "1.3.14.3.2.8"},
	{"OIWSEC_desOFB", "1.3.14.3.2.8"},
	{"desCFB", "1.3.14.3.2.9"},
	{"OIWSEC_desCFB", "1.3.14.3.2.9"},
	{"AES128_ECB", "2.16.840.1.101.3.4.1.1"},
	{"AES128", "2.16.840.1.101.3.4.1.2"},
	{"AES128_CBC", "2.16.840.1.101.3.4.1.2"},
	{"AES128_OFB", "2.16.840.1.101.3.4.1.3"},
	{"AES128_CFB", "2.16.840.1.101.3.4.1.4"},
	{"AES192_ECB", "2.16.840.1.101.3.4.1.21"},
	{"AES192", "2.16.840.1.101.3.4.1.22"},
	{"AES192_CBC", "2.16.840.1.101.3.4.1.22"},
	{"AES192_OFB", "2.16.840.1.101.3.4.1.23"},
	{"AES192_CFB", "2.16.840.1.101.3.4.1.24"},
	{"AES256_ECB", "2.16.840.1.101.3.4.1.41"},
	{"AES256", "2.16.840.1.101.3.4.1.42"},
	{"AES256_CBC", "2.16.840.1.101.3.4.1.42"},
	{"AES256_OFB", "2.16.840.1.101.3.4.1.43"},
	{"AES256_CFB", "2.16.840.1.101.3.4.1.44"},
	{"CAST", "1.2.840.113533.7.66.10"},
	{"IDEA", "1.3.6.1.4.1.188.7.1.1.2"}

};

/**
 * Prefix for temporary files; attachData and detachData pass the same text directly to
 * File.createTempFile.
 */
private final static String TEMP_FILE_PREFIX = "Corvane";

/**
 * Set by both getSignerInfoDetail variants from the last decoded structure. The file variant reads
 * them again when called with a null file name.
 */
private ASNContentInfo contentInfo = null;
private ASNSignedData signedData = null;
private ASNSignerInfo signerInfo = null;

/**
 * Despite the parameter name, the argument is compared against the OID column: the scan starts at
 * index 3 and steps by 4. For example, "1.2.840.113549.3.7" gives "DESede/CBC/PKCS5PADDING",
 * "1.3.14.3.2.6" gives "DES/ECB", and any RSA OID gives just "RSA". An unknown OID gives null.
 */
public String getCipherTransformation(String cipherAlgoName)
{
	for(int i = 3 ; i < CIPHER_ALGORITHM_TABLE.length ; i+=4)
	{
		if( CIPHER_ALGORITHM_TABLE[i].equals(cipherAlgoName) )
		{
			String result = CIPHER_ALGORITHM_TABLE[i-3];
			String mode = CIPHER_ALGORITHM_TABLE[i-2];
			String padding = CIPHER_ALGORITHM_TABLE[i-1];
			
			// With both mode and padding "NONE", the bare algorithm name is the whole
			// transformation.
			if( mode.equals("NONE") && padding.equals("NONE") )
				return result;
			else
			{
				result += "/";
				result += mode;
				
				// Padding is appended only when it is set, so ECB, OFB and CFB DES rows end after
				// the mode.
				if( padding.equals("NONE") == false )
				{
					result += "/";
					result += padding;
				}
				
				return result;
			}
		}
	}

	return null;
}

/**
 * Exact, case-sensitive match on the name column, returning the first hit. A null name throws
 * NullPointerException from compareTo.
 */
public String getDigestOid(String algorithmName)
{
	// The digest algorithm table is arranged as follows:
	//	Entry n	: Name
	//	Entry n+1: OID

	for(int i = 0 ; i < DIGEST_ALGORITHM_TABLE.length ; i+=2)
	{
		if( DIGEST_ALGORITHM_TABLE[i].compareTo(algorithmName) == 0 )
			return DIGEST_ALGORITHM_TABLE[i+1];
	}

	return null;
}

/**
 * Scans only the odd (OID) indexes and returns the name just before the match. For example,
 * "2.16.840.1.101.3.4.2.1" gives "SHA-256", the first of its three names.
 */
public String getDigestName(String oid)
{
	// The digest algorithm table is arranged as follows:
	//	Entry n	: Name
	//	Entry n+1: OID

	for(int i = 1 ; i < DIGEST_ALGORITHM_TABLE.length ; i+=2)
	{
		if( DIGEST_ALGORITHM_TABLE[i].compareTo(oid) == 0 )
			return DIGEST_ALGORITHM_TABLE[i-1];
	}

	return null;
}

/**
 * Exact match on even indexes. For example, "RSA_MD5RSA" gives "1.2.840.113549.1.1.1", because
 * that row comes before any other with the name.
 */
public String getSignatureOid(String algorithmName)
{
	// The signature algorithm table is arranged as follows:
	//	Entry n	: Name
	//	Entry n+1: OID

	for(int i = 0 ; i < SIGNATURE_ALGORITHM_TABLE.length ; i+=2)
	{
		if( SIGNATURE_ALGORITHM_TABLE[i].compareTo(algorithmName) == 0 )
			return SIGNATURE_ALGORITHM_TABLE[i+1];
	}

	return null;
}

/**
 * Returns the first name for the OID. For example, "1.2.840.113549.1.1.5" gives "RSA_RSA", never a
 * "withRSA" name.
 */
public String getSignatureName(String oid)
{
	// The signature algorithm table is arranged as follows:
	//	Entry n	: Name
	//	Entry n+1: OID

	for(int i = 1 ; i < SIGNATURE_ALGORITHM_TABLE.length ; i+=2)
	{
		if( SIGNATURE_ALGORITHM_TABLE[i].compareTo(oid) == 0 )
			return SIGNATURE_ALGORITHM_TABLE[i-1];
	}

	return null;
}

/**
 * Returns the OID of the first row whose name matches. For "DES" that is the CBC row
 * "1.3.14.3.2.7", and for "AES" the generic "2.16.840.1.101.3.4.1".
 */
public String getCipherOid(String algorithmName)
{
	// The cipher algorithm table is arranged as follows:
	//	Entry n	: Name
	//	Entry n+1: Mode
	//	Entry n+2: Padding
	//	Entry n+3: OID

	for(int i = 0 ; i < CIPHER_ALGORITHM_TABLE.length ; i+=4)
	{
		if( CIPHER_ALGORITHM_TABLE[i].compareTo(algorithmName) == 0)
			return CIPHER_ALGORITHM_TABLE[i+3];
	}

	return null;
}

/**
 * Like getCipherOid(String), but for AES the key size picks a row after the first AES row. For
 * example, with "AES" at index 60, keySize 256 moves i to 72 and returns entry 75,
 * "2.16.840.1.101.3.4.1.42". For names other than AES the key size is ignored.
 */
public String getCipherOidForKeySize(String algorithmName, int keySize)
{
	// The cipher algorithm table is arranged as follows:
	//	Entry n	: Name
	//	Entry n+1: Mode
	//	Entry n+2: Padding
	//	Entry n+3: OID

	int i;
	
	for( i = 0 ; i < CIPHER_ALGORITHM_TABLE.length ; i+=4)
	{
		if( CIPHER_ALGORITHM_TABLE[i].compareTo(algorithmName) == 0)
		{
			// Only AES has per-size rows, so only AES reads keySize.
			if( CIPHER_ALGORITHM_TABLE[i].compareTo("AES") == 0 )
			{
				switch(keySize)
				{
				case 128:
				    i+=4;
				    break;

				case 192:
				    i+=8;
				    break;

				case 256:
				    i+=12;
				    break;

				// AES with any size other than 128, 192 or 256 yields null instead of the generic
				// AES OID.
				default:
				    return null;
				}
			}
			
			return CIPHER_ALGORITHM_TABLE[i+3];
		}
	}

	return null;
}

/**
 * Returns the name of the first row whose OID matches. For example, "1.3.14.3.2.17" gives
 * "DESede", and any unknown OID gives null.
 */
public String getCipherName(String oid)
{
	// The cipher algorithm table is arranged as follows:
	//	Entry n	: Name
	//	Entry n+1: Mode
	//	Entry n+2: Padding
	//	Entry n+3: OID

	for(int i = 3 ; i < CIPHER_ALGORITHM_TABLE.length ; i+=4)
	{
		if( CIPHER_ALGORITHM_TABLE[i].compareTo(oid) == 0 )
			return CIPHER_ALGORITHM_TABLE[i-3];
	}

	return null;
}
/**
 * Exact lookup in SIGNATURE_DIGEST_TABLE. For example, "SHA256withRSA" gives "SHA-256" and
 * "RSA_SHA1RSA" gives "SHA".
 */
public String getDigestForSignature(String name)
{
    for(int i = 0; i < SIGNATURE_DIGEST_TABLE.length; i = i + 2)
    {
        if(SIGNATURE_DIGEST_TABLE[i].compareTo(name) == 0)
            return SIGNATURE_DIGEST_TABLE[i + 1];
    }

    return null;
}

/**
 * Case-insensitive, so "sha" and "Sha1" both give "SHA1withRSA". MD5 and MD2 map to the "RSA_…"
 * names instead. Any other digest, including "SHA-256", gives null, and a null argument throws
 * NullPointerException.
 */
public String getSignatureForDigest(String digestName)
{
	if( digestName.compareToIgnoreCase("SHA1") == 0 || digestName.compareToIgnoreCase("SHA") == 0 )
		return "SHA1withRSA";
	else if( digestName.compareToIgnoreCase("MD5") == 0 )
		return "RSA_MD5RSA";
	else if( digestName.compareToIgnoreCase("MD2") == 0 )
		return "RSA_MD2RSA";
	else
		return null;
}


/**
 * Maps a signature name and digest name pair, both exact and case-sensitive, to a "…withRSA" or
 * "…withDSA" name. For example, ("RSA_RSA", "SHA2") and ("SHA256withRSA", "SHA-256") both give
 * "SHA256withRSA". An unlisted pair such as ("RSA_RSA", "sha") gives null. The parameters are
 * logged first, so a null sigName is logged before compareTo throws.
 */
public String resolveSignatureAlgorithm(String sigName, String digestName)
{
	Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" , "Param :1 " + sigName + " :2: " + digestName , 427);
	if(sigName.compareTo( RSA_RSA_ALGORITHM ) == 0  &&
	   digestName.compareTo( SHA_ALGORITHM ) == 0)
	   return "SHA1withRSA";
	else if(sigName.compareTo( RSA_RSA_ALGORITHM ) == 0  &&
	   digestName.compareTo( "SHA1" ) == 0)	
	   return "SHA1withRSA";	
	else if(sigName.compareTo( RSA_RSA_ALGORITHM ) == 0  &&
		   digestName.compareTo( "SHA-256" ) == 0)	
		   return "SHA256withRSA";
	else if(sigName.compareTo( RSA_RSA_ALGORITHM ) == 0  &&
		   digestName.compareTo( "SHA2" ) == 0)			
		   return "SHA256withRSA";
	else if(sigName.compareTo( RSA_RSA_ALGORITHM ) == 0  &&
		   digestName.compareTo( "SHA-2" ) == 0)				   
		   return "SHA256withRSA";
	else if(sigName.compareTo( RSA_RSA_ALGORITHM ) == 0  &&
		   digestName.compareTo( "SHA-384" ) == 0)	
		   return "SHA384withRSA";
	else if(sigName.compareTo( RSA_RSA_ALGORITHM ) == 0  &&
		   digestName.compareTo( "SHA-512" ) == 0)	
		   return "SHA512withRSA";		
	else if((sigName.compareTo("RSA_MD5RSA") == 0) && 
	        (digestName.compareTo("MD5") == 0))
		   	return "MD5withRSA";
	else if((sigName.compareTo("MD5withRSA") == 0) && 
	        (digestName.compareTo("MD5") == 0))
		   	return "MD5withRSA";
	else if((sigName.compareTo("RSA_MD2RSA") == 0) &&
	        (digestName.compareTo("MD2") == 0))
		   	return "MD2withRSA";
	else if ((sigName.compareTo("RSA_MD4RSA") == 0) &&
	           (digestName.compareTo("MD4") == 0))
		     return "MD4withRSA";
    else if ((sigName.compareTo("SHA1withRSA") == 0)  &&
	   (digestName.compareTo(SHA_ALGORITHM) == 0))
	   return "SHA1withRSA";
	else if ((sigName.compareTo("SHA256withRSA") == 0)  &&
	   (digestName.compareTo("SHA-256") == 0))
	   return "SHA256withRSA";
	else if ((sigName.compareTo("SHA384withRSA") == 0)  &&
	  (digestName.compareTo("SHA-384") == 0))
	  return "SHA384withRSA";
	else if ((sigName.compareTo("SHA512withRSA") == 0)  &&
	  (digestName.compareTo("SHA-512") == 0))
	  return "SHA512withRSA";	  
	else if ((sigName.compareTo( "SHA1withDSA" ) == 0)  &&
	   (digestName.compareTo(SHA_ALGORITHM) == 0))
	   return "SHA1withDSA";
	else if ((sigName.compareTo( RSA_RSA_ALGORITHM ) == 0) &&
	        (digestName.compareTo("MD5") == 0))
	         return "MD5withRSA";
	else if((sigName.compareTo( RSA_RSA_ALGORITHM ) == 0) &&
	        (digestName.compareTo("MD2") == 0))
	             return "MD2withRSA";
	else if((sigName.compareTo( RSA_RSA_ALGORITHM ) == 0) &&
	        (digestName.compareTo("MD4") == 0))
	             return "MD4withRSA";
	else
	   return null;
}

/**
 * Each byte is cast to char before conversion, so negative bytes widen to four hex digits, and no
 * zero padding is added. For example, {0x0A, (byte)0xAB} gives "a ffab ", with a trailing space
 * after every value.
 */
public String toHexString(byte[] bytes)
{
	String result = "";
	
	for(int i = 0; i < bytes.length; i++)
		result += Integer.toHexString((char)bytes[i]) + " ";
		
	return result;
}

public static void main(String[] args)
{
}

/**
 * The buffer is sized from available() and filled by one read call. If opening fails, the method
 * logs and returns null. If a later step throws, the array already allocated is returned.
 */
public byte[] readFile( String FileName )
{
	byte[] data = null;

    try
    {

		FileInputStream Fin = new FileInputStream( FileName );

		
		int flength = Fin.available();
		data = new byte[flength];
		Fin.read( data );
		
	
		Fin.close();
	}
		
	catch( Exception e1)
    {
		Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "ERR" ,  "fileio exp:" + e1.getMessage() , 494);
    }
	
	return data;
}

/**
 * Returns 0 when the attributes are null, when no attribute type matches
 * SIGNATURE_NUMBER_OID_PARTS, or when decoding throws. Callers therefore cannot tell a missing
 * number from a stored 0, and they treat both like 1 through their "sigNo <= 1" checks.
 */
public int getSignatureNumber(ASNSignedAttributes signedAttrs)
{
	// Reads the integer stored under SIGNATURE_NUMBER_OID in the signed attributes
	if(signedAttrs != null)
	{
		try{
		
			int i, j = 0;
			boolean found = false;
			
			// Attribute types are compared as int arrays through arraysEqual, and the loop stops
			// at the first match.
			for(i = 0; i < signedAttrs.m_val.length; i++)
			{
				int[] iOid = signedAttrs.m_val[i].m_attrType.m_val;
			
				if(found == false && arraysEqual(iOid, SIGNATURE_NUMBER_OID_PARTS) == true)
				{
					found = true;
					j = i;
					break;
				}
			}
			
			if(found == false)
			{
				Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "ERR" ,  "OID for the siganture number not found returning with false" , 531);
			}
			else
			{
				Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" ,  "OID for the siganture number found" , 535);
				if(found == true)
				{
					// Only the first value in the attribute's value set is decoded as the integer.
					AsnNode aNode = signedAttrs.m_val[j].m_attrValues.m_val[0];
					
					ASNInteger sigNo = new ASNInteger();
					aNode.decodeInto(sigNo);
					
					return sigNo.m_val;
				}
			}
		}
		catch(Exception e)
		{
			Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "ERR" ,  "getSignatureNum(sa): exception occured" + e.getMessage() , 550);
		}
	}
	
	return 0;
}

/**
 * Decodes the whole file as a ContentInfo holding SignedData and reads the number from the first
 * signer only. It returns 0 for a null name, a signer without a signature, or any decoding error;
 * in the error case the buffer is closed in the catch.
 */
public int getSignatureNumberFromFile(String fileName)
{
	
	int sigNo = 0;

	if(fileName == null) return 0; // invalid data
	
	DataContainer buf = null;
	try
	{
		ManagedFile fc = null;
		AsnNode aNode = null;
		
		ASNContentInfo ci = new ASNContentInfo();
		
		fc = new ManagedFile(fileName, false);
		buf = new DataContainer(fc);
		aNode = AsnNode.decode( CodecRegistry.derCodec, buf );
		aNode.decodeInto( ci );
	
	
		ASNSignedData signedData = new ASNSignedData();
		ci.m_content.decodeInto( signedData );
		
		// Only the first signerInfo is read. An empty signer list throws here and ends in the
		// catch, so the method returns 0.
		ASNSignerInfo sigInfo = signedData.m_signerInfos.m_val[0];
		
		if(sigInfo.m_signature != null)
		{
			sigNo = getSignatureNumber(sigInfo.m_signedAttrs);
		}
		
		buf.close();
		buf = null;
		fc = null;

	}
	catch(Exception ex)
	{
		Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "ERR" ,  "getSignatureNum(File): exception occured" + ex.getMessage() , 599);
		try
		{
			if(buf != null) buf.close();
		}catch(Exception e){
			}
	}

	
	return sigNo;
}

/**
 * Decodes content as the signature structure and fills its eContent from the bytes of the file at
 * pkcs7File, writing the result to attachedPkcs7File. The layer's signature number decides the
 * path. At 1 or less, eContent must be empty and receives the file's bytes. Above 1, eContent must
 * already hold an inner signature, into which the same file is attached recursively. Returns the
 * outer layer's signature number.
 */
public int attachData(String pkcs7File, byte[] content, String attachedPkcs7File) 
		throws	SignatureEncodingException, InvalidSignatureException
{

	ManagedFile fc = null;
	DataContainer buf = null;
	File tempFile = null;
	
	int sigNo = 0;
	int versionNo = 1;
	DataContainer newOctetBuf = null;

	try
	{
		ASNContentInfo ci = new ASNContentInfo();
		
		buf = new DataContainer(content, content.length);
		AsnNode aNode = AsnNode.decode( CodecRegistry.derCodec, buf );
		aNode.decodeInto( ci );
		
		
		ASNSignedData signedData = new ASNSignedData();
		ci.m_content.decodeInto( signedData );
		
		ASNSignerInfo sigInfo = signedData.m_signerInfos.m_val[0];
		
		// A first signer without a signature value is rejected before anything is written.
		if(sigInfo.m_signature == null)
			throw (InvalidSignatureException) (ExceptionFactory.createException( "lannenor.security.core.pkcs7.InvalidSignatureException", INVALID_SIGNATURE_MESSAGE, 1, null) );
		
		sigNo = getSignatureNumber(sigInfo.m_signedAttrs);
		
		Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" , "attachData: got sig number " + sigNo , 656);
		
		ASNEncapsulatedContentInfo eci = signedData.m_encapContentInfo;
		
		// Enforces the layering rule: a first signer (number 1 or less) must arrive without
		// content, and a later signer must carry the earlier layer in eContent. Otherwise there is
		// nothing to nest into, or content would be overwritten.
		if(	((sigNo <=  1) && (eci.m_eContent != null)) ||
			((sigNo >  1) && (eci.m_eContent == null))	)
		{
			throw (InvalidSignatureException) (ExceptionFactory.createException( "lannenor.security.core.pkcs7.InvalidSignatureException", INVALID_SIGNATURE_MESSAGE, 1, null) );
		}
		
		
		// if sig number <= 1, i.e, first signer, replace content with this content
		
		if(sigNo <= 1)
		{
			int[] oidBackup = eci.m_eContentType.m_val;
			// eContent now holds raw data, so the content type is switched to the data OID.
			eci.m_eContentType.m_val = (new ASNObjectIdentifier(PKCS7_DATA_OID)).m_val;
			
			//Store content into the encap content
			fc = new ManagedFile(pkcs7File, false);
			newOctetBuf = new DataContainer(fc);
			
			eci.m_eContent = new ASNBaseType(newOctetBuf);
			
		}
		else	// else add content to old content, so that attad file will have chain of attachments
		{
			// For a later signer, eContent holds the encoded inner ContentInfo. The file variant
			// of attachData writes its output to a path, so the inner result is routed through a
			// temporary file.
			byte[] oldContent = signedData.m_encapContentInfo.m_eContent.getBytes2();
			tempFile = File.createTempFile("Corvane", null);
			
			String fName = tempFile.getAbsolutePath();
			// Recursing on the inner layer reaches the first signer, where the file's bytes are
			// finally placed. An InvalidSignatureException from any inner layer passes straight
			// out through the first catch.
			attachData(pkcs7File, oldContent, fName);
			oldContent = null;
			
			fc = new ManagedFile(fName, true);
			newOctetBuf = new DataContainer(fc);
		}
		
		// Both branches leave newOctetBuf set, so this one assignment installs the new eContent in
		// either case.
		eci.m_eContent = new ASNBaseType(newOctetBuf);
		
		
		// The ContentInfo still holds the node decoded earlier, so the edited SignedData must be
		// wrapped again before encoding.
		ci.m_content = AsnNode.fromObject( signedData );
		
		
		encodeContentInfo(ci, attachedPkcs7File);
		
		
		// The encoder reads the new eContent through this buffer during encodeContentInfo, so it
		// is closed only afterwards.
		newOctetBuf.close();
		newOctetBuf = null;
	
		buf.close();
		
		// The temporary file is removed only after the outer layer has been encoded from it.
		if(tempFile != null) tempFile.delete();
				
	}
	catch(InvalidSignatureException ex)
	{
		Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "ERR" ,  "attachData: exception occured " + ex.getMessage() , 727);
			
		try
		{
			if(buf != null) buf.close();
			if(newOctetBuf != null) newOctetBuf.close();
		}catch(Exception e){
			}
					
		if(tempFile != null)
			tempFile.delete();

		buf = null;
		newOctetBuf = null;
				
		throw ex;
	}
	catch(Exception ex)
	{
		
		Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "ERR" ,  "attachData: exception occured " + ex.getMessage() , 748);
						
		if(tempFile != null)
			tempFile.delete();
		
		tempFile  = null;
			
		try
		{
			if(buf != null) buf.close();
			if(newOctetBuf != null) newOctetBuf.close();
		}catch(Exception e){
			}
		
		buf = null;
		newOctetBuf = null;
		throw (SignatureEncodingException) (ExceptionFactory.createException( "lannenor.security.core.pkcs7.SignatureEncodingException", ENCODE_ERROR_MESSAGE, 1, null) );
	}

	
	Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" , "Exiting AttachData" , 773);
	
	return sigNo;
}

/**
 * Removes the data from a nested signature held in memory and returns the re-encoded bytes. When
 * outerLayerCall is true, the signature number is not read and sigNo stays 0, so only this layer's
 * eContent is dropped. When it is false, layers numbered above 1 are rebuilt around a recursively
 * stripped inner layer. For example, layers numbered 3, 2 and 1 come back nested as before, with
 * only the innermost data removed.
 */
public byte[] detachData(byte[] content, boolean outerLayerCall) 
		throws	SignatureDecodingException, InvalidSignatureException
{
	
	DataContainer buf = null;
	DataContainer newOctetBuf = null;

	try
	{
		ASNContentInfo ci = new ASNContentInfo();
		
		buf = new DataContainer(content, content.length);
		AsnNode aNode = AsnNode.decode( CodecRegistry.derCodec, buf );
		aNode.decodeInto( ci );
		
		ASNSignedData signedData = new ASNSignedData();
		ci.m_content.decodeInto( signedData );
		
		ASNSignerInfo sigInfo = signedData.m_signerInfos.m_val[0];
		
		// Detaching needs both a signature and content in this layer; otherwise the input is
		// rejected as invalid.
		if(sigInfo.m_signature == null || signedData.m_encapContentInfo.m_eContent == null)
			throw (InvalidSignatureException) (ExceptionFactory.createException( "lannenor.security.core.pkcs7.InvalidSignatureException", INVALID_SIGNATURE_MESSAGE, 1, null) );
		
		int sigNo = 0;
		
		if(outerLayerCall == false)
		{
			sigNo = getSignatureNumber(sigInfo.m_signedAttrs);
		
			Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" , "detachData: get sig number "+ sigNo , 1017);
		}
		
		
		if(sigNo <= 1) // just simply drop the eContent
		{
			byte[] oldContent = signedData.m_encapContentInfo.m_eContent.getBytes2();
			signedData.m_encapContentInfo.m_eContent =  null;
		}
		else
		{
			byte[] oldContent = signedData.m_encapContentInfo.m_eContent.getBytes2();
			signedData.m_encapContentInfo.m_eContent =  null;
						
			// get the content with level1
			
			oldContent = detachData(oldContent, false);
			
			// The stripped inner encoding becomes this layer's new eContent, keeping the chain of
			// signatures.
			newOctetBuf = new DataContainer(oldContent, oldContent.length);
			ASNBaseType newOctet = new ASNBaseType(newOctetBuf);

			signedData.m_encapContentInfo.m_eContent =  newOctet;
		}
		
		
		
		ci.m_content = AsnNode.fromObject( signedData );
		
		// A null file name makes encodeContentInfo return the encoded bytes instead of writing a
		// file.
		byte[] result = encodeContentInfo(ci, null);
		
		if(newOctetBuf != null) newOctetBuf.close();
		newOctetBuf = null;

		buf.close();
	
		return result;
	}
	catch(InvalidSignatureException ex)
	{
		Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "ERR" ,  "detachData: exception occured " + ex.getMessage() , 1063);
		
		try
		{
			if(buf != null) buf.close();
			if(newOctetBuf != null) newOctetBuf.close();
		}catch(Exception e){
			}
									
		buf = null;
		newOctetBuf = null;

		throw ex;
		
	}
	catch(Exception ex)
	{
		Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "ERR" ,  "detachData exception: " + ex.getMessage() , 1083);

		try
		{
			if(buf != null) buf.close();
			if(newOctetBuf != null) newOctetBuf.close();
		}catch(Exception e){
			}
									
		buf = null;
		newOctetBuf = null;

		throw (SignatureDecodingException) (ExceptionFactory.createException( "lannenor.security.core.pkcs7.SignatureDecodingException", "Error in decoding signature", 1, null) );
	}
	
}

/**
 * File-based counterpart of detachData(byte[], boolean). The innermost eContent is written to
 * pkcs7File when that is not null, and the re-encoded structure with that content removed is
 * returned. When outerLayerCall is true, this layer's whole eContent is written without
 * descending, because sigNo stays 0.
 */
public byte[] detachData(String attachedPkcs7File, String pkcs7File, boolean outerLayerCall) 
		throws	SignatureDecodingException, InvalidSignatureException
{
	
	FileOutputStream fos = null;
	ManagedFile fc = null;
	File tempFile = null;
	DataContainer buf = null;
	DataContainer newOctetBuf = null;
	
	try
	{
		ASNContentInfo ci = new ASNContentInfo();
		
		fc = new ManagedFile(attachedPkcs7File, false);
		buf = new DataContainer(fc);
		
		AsnNode aNode = AsnNode.decode( CodecRegistry.derCodec, buf );
		aNode.decodeInto( ci );
		
	
		ASNSignedData signedData = new ASNSignedData();
		ci.m_content.decodeInto( signedData );
		
		ASNSignerInfo sigInfo = signedData.m_signerInfos.m_val[0];
		
		
		if(sigInfo.m_signature == null || signedData.m_encapContentInfo.m_eContent == null)
			throw (InvalidSignatureException) (ExceptionFactory.createException( "lannenor.security.core.pkcs7.InvalidSignatureException", INVALID_SIGNATURE_MESSAGE, 1, null) );
		
		
		int sigNo = 0;
		
		if(outerLayerCall == false)
		{
			sigNo = getSignatureNumber(sigInfo.m_signedAttrs);
		
			Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" , "detachData: get sig number "+ sigNo , 837);
		}
		
		if(sigNo <= 1) // just simply copy from eContent
		{
			// With a null pkcs7File the content is dropped without being saved.
			if(pkcs7File != null)
			{
				fos = new FileOutputStream(pkcs7File);
				fos.write(signedData.m_encapContentInfo.m_eContent.getBytes2());
				fos.close();
			}
			
			signedData.m_encapContentInfo.m_eContent =  null;
		}
		else
		{
			
			// The inner encoded layer is spooled to a temporary file because the recursive call
			// reads its input from a path.
			tempFile = File.createTempFile("Corvane", null);
			
			String fName = tempFile.getAbsolutePath();
			
			fos = new FileOutputStream(fName);

			fos.write(signedData.m_encapContentInfo.m_eContent.getBytes2());
			fos.close();
			

			signedData.m_encapContentInfo.m_eContent =  null;
		
			
			// get the content with level1
			byte[] result = detachData(fName, pkcs7File, false);
			
			tempFile.delete();

			newOctetBuf = new DataContainer(result, result.length);
			result = null;
			
			ASNBaseType newOctet = new ASNBaseType(newOctetBuf);
			
			signedData.m_encapContentInfo.m_eContent =  newOctet;
		}
		
		ci.m_content = AsnNode.fromObject( signedData );
		
		
		byte[] toReturn = encodeContentInfo(ci, null);
		
		if(newOctetBuf != null) newOctetBuf.close();
		newOctetBuf = null;

		buf.close();
		buf = null;
		fc = null;
		
		return toReturn;
	}
	catch(InvalidSignatureException ex)
	{
		Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "ERR" ,  "detachData: exception occured " + ex.getMessage() , 907);
		
		if(tempFile != null)
			tempFile.delete();
	
		// On failure the output file is deleted, so no partially written data file is left behind.
		if(pkcs7File != null)
		{
			File file1 = new File(pkcs7File);
			file1.delete();
		}
						
		try
		{
			if(buf != null) buf.close();
			if(newOctetBuf != null) newOctetBuf.close();
		}catch(Exception e){
				}
									
		buf = null;
		newOctetBuf = null;

		throw ex;
		
	}
	catch(Exception ex)
	{
		Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "ERR" ,  "detachData exception: " + ex.getMessage() , 932);
		
		if(tempFile != null)
			tempFile.delete();
		
		if(pkcs7File != null)
		{
			File file1 = new File(pkcs7File);
			file1.delete();
		}
				
		try
		{
			if(buf != null) buf.close();
			if(newOctetBuf != null) newOctetBuf.close();
		}catch(Exception e){
			}
									
		buf = null;
		newOctetBuf = null;

		throw (SignatureDecodingException) (ExceptionFactory.createException( "lannenor.security.core.pkcs7.SignatureDecodingException", "Error in decoding signature", 1, null) );
	}
	
}

/**
 * Encodes the ContentInfo with a new DerCodec. When pkcs7File is given, it writes the encoding
 * there and returns null; otherwise it returns the bytes. Every failure is rethrown as
 * SignatureDecodingException with the decode message, after closing any open output stream.
 */
private byte[] encodeContentInfo(ASNContentInfo ci, String pkcs7File) throws SignatureDecodingException 
{

		FileOutputStream fos = null;
     	
     	try
		 {
	     	DerCodec encoder = new DerCodec(); 
	     	AsnNode aNode = AsnNode.fromObject( ci );
	     	AsnNode.resetIndent();
	     	aNode.setCodec( encoder );
	     	
     		DataContainer buf = new DataContainer();
     		aNode.encode( buf );
     		buf.close();

			if(pkcs7File != null)
			{
				fos = new FileOutputStream(pkcs7File);
				buf.writeTo(fos);
				fos.close();
				
				return null;
			}
			else
				return buf.toByteArray();

		 }
		 catch(Exception ex)
		 {
			try
			{
				if(fos != null) fos.close();
			}catch(Exception e1){
				}
				
		 	throw (SignatureDecodingException) (ExceptionFactory.createException( "lannenor.security.core.pkcs7.SignatureDecodingException", "Error in decoding signature", 1, null) );
		 }

}


/**
 * Compares element by element after a length check. For example, {1,3,6} against {1,3,6,1} is
 * false at once. A null array throws NullPointerException.
 */
public boolean arraysEqual(int[] arr1, int[] arr2)
{
	if(arr1.length != arr2.length)
		return false;
	
	for(int i = 0; i < arr1.length; i++)
	{
		if( arr1[i] != arr2[i] )
			return false;
	}
	
	return true;	
}


/**
 * Matches name, mode and padding case-insensitively and returns the OID of the first matching row.
 * For example, ("aes", "cbc", "pkcs5padding") gives the generic "2.16.840.1.101.3.4.1". Any null
 * argument gives null.
 */
public String getAlgorithmOid(String name, String mode, String padding)
{

	if(name == null || mode == null || padding == null)
		return null;
	
	for(int i = 0 ; i < CIPHER_ALGORITHM_TABLE.length ; i+=4)
	{
		String res = CIPHER_ALGORITHM_TABLE[i];
		
		if (res.equalsIgnoreCase(name) &&
		   CIPHER_ALGORITHM_TABLE[i+1].equalsIgnoreCase(mode) &&
		   CIPHER_ALGORITHM_TABLE[i+2].equalsIgnoreCase(padding))
		{
			return CIPHER_ALGORITHM_TABLE[i+3];
		}
		
		res = null;
	}

	return null;
	
}

/**
 * Same three-part match as getAlgorithmOid(String, String, String), plus the AES key-size offset.
 * Every AES row shares CBC and PKCS5PADDING, so the match lands on the first AES row. For example,
 * keySize 192 moves index 60 to 68 and returns "2.16.840.1.101.3.4.1.22". Any other key size gives
 * null.
 */
public String getCipherOid(String name, String mode, String padding, int keySize)
{

	// The cipher algorithm table is arranged as follows:
	//	Entry n	: Name
	//	Entry n+1: Mode
	//	Entry n+2: Padding
	//	Entry n+3: OID
	
	int firstBlock;
	
	if(name == null || mode == null || padding == null)
		return null;
	
	for(firstBlock = 0 ; firstBlock < CIPHER_ALGORITHM_TABLE.length ; firstBlock+=4)
	{
		String res = CIPHER_ALGORITHM_TABLE[firstBlock];
		
		if (res.equalsIgnoreCase(name) &&
		   CIPHER_ALGORITHM_TABLE[firstBlock+1].equalsIgnoreCase(mode) &&
		   CIPHER_ALGORITHM_TABLE[firstBlock+2].equalsIgnoreCase(padding))
		{
			if (CIPHER_ALGORITHM_TABLE[firstBlock].equalsIgnoreCase("AES"))
			{
				switch(keySize)
				{
				case 128:
				    firstBlock+=4;
				    break;

				case 192:
				    firstBlock+=8;
				    break;

				case 256:
				    firstBlock+=12;
				    break;

				default:
				    return null;
				}
			}
			return CIPHER_ALGORITHM_TABLE[firstBlock+3];
		}
		
		res = null;
	}

	return null;
}

/**
 * Logs at INF level as message, colon, data, with a CRLF appended.
 */
static void logMessage(String msg, String data)
{
		Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" , msg + ":" + data + "\r\n" , 1279);
}

/**
 * Each array parameter is an out-parameter whose element 0 is written, and any of them may be null
 * to skip it. A non-null file name is decoded and stored in the instance fields; a null name
 * reuses the fields from an earlier call. Returns true only when the first signer has a signature.
 * A failure while reading user data is logged without changing that result.
 */
public boolean getSignerInfoDetail(String eContentFileName,
									  int[] sigNoOfSign,
						   			  int[] noOfSigners,
						   			  ASNSignedData[] signedData, 
						   			  byte[][] userData)
{

	boolean found = false;
	DataContainer buf = null;
	try
	{
		if(eContentFileName != null)
		{
			this.contentInfo = new ASNContentInfo();
			ManagedFile fc = new ManagedFile(eContentFileName, false);
			buf = new DataContainer(fc);
			AsnNode aNode = AsnNode.decode( CodecRegistry.derCodec, buf );
			aNode.decodeInto( this.contentInfo );
			
			this.signedData = new ASNSignedData();
			contentInfo.m_content.decodeInto( this.signedData );
			this.signerInfo = this.signedData.m_signerInfos.m_val[0];
		
			buf.close();
			buf = null;

		}
		
		// Here signedData is the array parameter, which hides the field; the field is always
		// addressed as this.signedData in this method. The decoded SignedData is returned even
		// when no signature is found.
		if(signedData != null)
			signedData[0] = this.signedData;
		
		if(this.signerInfo.m_signature != null)
		{
			// The count covers every signerInfo in this layer, not the nested layers inside
			// eContent.
			if(noOfSigners != null)
				noOfSigners[0] = this.signedData.m_signerInfos.m_val.length;
			
			if(sigNoOfSign != null)
				sigNoOfSign[0] = getSignatureNumber(this.signerInfo.m_signedAttrs);
		
			// code to get user data
			
			try
			{
					// get the data from encap content and pass it back
					
					if(userData != null)
					{
						byte[] uData = this.signedData.m_encapContentInfo.m_eContent.getBytes2();
			 
						if (uData != null)
						{
							Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" , "getSignerInfoDetail:getting the user data :" + uData.length, 1333);
							// copy it
					
							userData[0] = uData;
						}
						else
				
							Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" , "getSignerInfoDetail:not found the user data in signedData", 1338);
					}
					else
					{
							Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" , "getSignerInfoDetail:user data passed null" , 1342);
					}
			}
			catch(Exception e)
			{
				// A missing eContent fails inside this inner try, so the method can still return
				// true with userData left unset.
				Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" , "getSignerInfoDetail:exception to get the userdata :" + e.getMessage(), 1347);
			}
			
			found = true;
			
		}
		else
		{
			Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" , "getSignerInfoDetail:signature not found" , 1355);
			
			if(noOfSigners != null)
				noOfSigners[0] = 0;
			
			if(sigNoOfSign != null)
				sigNoOfSign[0] = 0;
		}
	}
	catch(Exception ex)
	{
		try
		{
			if(buf != null) buf.close();
		}catch(Exception e){
			}
		Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "ERR" ,  "getSignerInfoDetail:getSignerInfoDetail exception :" + ex.getMessage() , 1367);
	}
	
	return found;
}

/**
 * In-memory form of attachData: here content is the data to place, and attachedPkcs7Data is the
 * encoded signature structure. It applies the same layering rules as the file variant and returns
 * the re-encoded bytes instead of a signature number.
 */
public byte[] attachData(byte[] content, byte[] attachedPkcs7Data) 
		throws	SignatureEncodingException, InvalidSignatureException
{


	DataContainer newOctetBuf = null;
	DataContainer buf = null;

	
	int sigNo = 0;
	int versionNo = 1;
	byte[] encoded;

	try
	{

		
		ASNContentInfo ci = new ASNContentInfo();
		
		buf = new DataContainer(attachedPkcs7Data, attachedPkcs7Data.length);
		AsnNode aNode = AsnNode.decode( CodecRegistry.derCodec, buf );
		aNode.decodeInto( ci );
		
	
		ASNSignedData signedData = new ASNSignedData();
		ci.m_content.decodeInto( signedData );
		
		ASNSignerInfo sigInfo = signedData.m_signerInfos.m_val[0];
		
		if(sigInfo.m_signature == null)
			throw (InvalidSignatureException) (ExceptionFactory.createException( "lannenor.security.core.pkcs7.InvalidSignatureException", INVALID_SIGNATURE_MESSAGE, 1, null) );
		

		sigNo = getSignatureNumber(sigInfo.m_signedAttrs);
		
		Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" , "attachData: got sig number "+ sigNo , 1426);
		
		ASNEncapsulatedContentInfo eci = signedData.m_encapContentInfo;
		
		// Same rule as in the file variant: a first signer must lack content and a later signer
		// must hold the earlier layer.
		if(	((sigNo <=  1) && (eci.m_eContent != null)) ||
			((sigNo >  1) && (eci.m_eContent == null))	)
		{
			throw (InvalidSignatureException) (ExceptionFactory.createException( "lannenor.security.core.pkcs7.InvalidSignatureException", INVALID_SIGNATURE_MESSAGE, 1, null) );
		}
	
		if(sigNo <= 1)
		{
			int[] oidBackup = eci.m_eContentType.m_val;
			eci.m_eContentType.m_val = (new ASNObjectIdentifier(PKCS7_DATA_OID)).m_val;
			
			//Store content into the encap content
			
			DataContainer buf2 = new DataContainer(content, content.length);
			newOctetBuf = buf2;
			
			eci.m_eContent = new ASNBaseType(newOctetBuf);
		}
		else
		{
			byte[] oldContent = signedData.m_encapContentInfo.m_eContent.getBytes2();
			// Recursing attaches the data inside the inner layer. The returned encoding then
			// replaces this layer's eContent.
			oldContent = attachData(content, oldContent);
			
			
			DataContainer buf2 = new DataContainer(oldContent, oldContent.length);
			newOctetBuf = buf2;
		}
		
		eci.m_eContent = new ASNBaseType(newOctetBuf);
	
		
		
		ci.m_content = AsnNode.fromObject( signedData );

		encoded = encodeContentInfo(ci, null);

		newOctetBuf.close();
		buf.close();
	}
	catch(InvalidSignatureException ex1)
	{
			Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "ERR" ,  "attachData: InvalidSignatureException occured " + ex1.getMessage() , 1489);
			
		
			try
			{
				if(buf != null) buf.close();
				if(newOctetBuf != null) newOctetBuf.close();
			}
			catch(Exception e1)
			{
			Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "ERR" ,  "attachData: exception occured " + e1.getMessage() , 1500);
			}
									
			buf = null;
			newOctetBuf = null;

			throw ex1;

	}
	catch(Exception ex)
	{
			Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "ERR" ,  "attachData: exception occured " + ex.getMessage() , 1509);
			
			try
			{
				if(buf != null) buf.close();
				if(newOctetBuf != null) newOctetBuf.close();
			}
			catch(Exception e2)
			{
				Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "ERR" ,  "attachData: exception occured " + e2.getMessage() , 1520);
			}
			
									
			buf = null;
			newOctetBuf = null;

			throw (SignatureEncodingException) (ExceptionFactory.createException( "lannenor.security.core.pkcs7.SignatureEncodingException", ENCODE_ERROR_MESSAGE, 1, null) );
	}

	Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" , "Exiting AttachData" , 1532);

	return encoded;
}

/**
 * Always decodes p7Data and overwrites the stored fields, then fills the out-parameters as the
 * file variant does, without user data. Returns false when decoding throws or the first signer has
 * no signature.
 */
public boolean getSignerInfoDetail(byte[] p7Data,
						   			  int[] sigNoOfSign,
						   			  int[] noOfSigners,
						   			  ASNSignedData[] signedData)
{
	boolean found = false;
		
	try
	{
		this.contentInfo = new ASNContentInfo();
		DataContainer buf = new DataContainer(p7Data, p7Data.length);
		AsnNode aNode = AsnNode.decode( CodecRegistry.derCodec, buf );
		aNode.decodeInto( this.contentInfo );
		
		this.signedData = new ASNSignedData();
		contentInfo.m_content.decodeInto( this.signedData );
		this.signerInfo = this.signedData.m_signerInfos.m_val[0];
		buf.close();
		
		if(signedData != null)
			signedData[0] = this.signedData;
			
		if(this.signerInfo.m_signature != null)
		{
			if(noOfSigners != null)
				noOfSigners[0] = this.signedData.m_signerInfos.m_val.length;
	
			if(sigNoOfSign != null)
				sigNoOfSign[0] = getSignatureNumber(this.signerInfo.m_signedAttrs);
			found = true;
		}
		else
		{
			Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" , "getSignerInfoDetail:signature not found" , 1576);
			
			if(noOfSigners != null)
				noOfSigners[0] = 0;
			
			if(sigNoOfSign != null)
				sigNoOfSign[0] = 0;
		}
	}
	catch(Exception ex)
	{
		DataContainer buf = null;
		Logger.log( "lannenor.security.core.pkcs7" , "pkcs7utils.pj" , "INF" , "getSignerInfoDetail:getSignerInfoDetail exception :" + ex.getMessage() , 1588);
	}
	return found;
}

/**
 * Case-insensitive OID match that returns the first name listed. For example, "1.2.840.113549.3.7"
 * gives "3DES", and a null OID gives null.
 */
public String getAlgorithmName(String algorithmOid)
{
    if(algorithmOid != null)
    {
        for(int i = 0; i < ALGORITHM_OID_TABLE.length; i++)
        {
            String res = ALGORITHM_OID_TABLE[i][1];

            if(res.compareToIgnoreCase(algorithmOid) == 0)
                return ALGORITHM_OID_TABLE[i][0];
        }
    }

    return null;
}

/**
 * Case-insensitive name match. For example, "tripledes" gives "1.2.840.113549.3.7", and "SHA"
 * matches the "sha" row and gives "1.3.14.3.2.18".
 */
public String getAlgorithmOid(String algorithmName)
{
    if(algorithmName != null)
    {
        for(int i = 0; i < ALGORITHM_OID_TABLE.length; i++)
        {
            String res = ALGORITHM_OID_TABLE[i][0];

            if(res.compareToIgnoreCase(algorithmName) == 0)
                return ALGORITHM_OID_TABLE[i][1];
        }
    }

    return null;
}


}
