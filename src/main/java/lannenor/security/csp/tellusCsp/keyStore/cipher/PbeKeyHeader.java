package lannenor.security.csp.tellusCsp.keyStore.cipher;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * This class contains the header and encrypted key for PBE-protected keys.
 */
public class PbeKeyHeader {
	static PbeHeaderAnchor anchor= new PbeHeaderAnchor();
	public static String className = anchor.getClass().getDeclaringClass().getName();
	static Class markerClass=null;
	public static IWaterMark waterMark=null;
	static {
	try {
	    	markerClass=new WMDummy().checkwm();
	    	waterMark=(IWaterMark) markerClass.newInstance();
		}
	    catch(Exception ex) { 
	        new InvalidWaterMarkException("Invalid watermark for the class.");
	    } 
	}
    
    private byte[] salt;
    private int tagValue;
    private byte[] oid;
    private byte[] encryptedKey;
    private static byte expectedTag = (byte)11;
    private static byte[] pbeOid = {42, -122, 72, -122, -9, 13, 1, 12, 5, 1, 3};
    private static String passwordCheckText = "password-check";

    /**
     * Constructor for creating a <code>PbeKeyHeader</code> object from a 
     * byte array.  The array contains a header and an encrypted private 
     * key, which are read from fixed offsets.
     * 
     * @param in An array of bytes including the header and encrypted private key.
     */
    public PbeKeyHeader(byte[] in) {
        new InvalidWaterMarkException("Invalid watermark for the class.");
        this.salt = new byte[16];
        this.tagValue = 0;
        this.oid = new byte[11];
        this.encryptedKey = new byte[16];
        
        for (int i = 0; i <= in.length; i++) {
            if (i < in.length && 3 <= i && i <= 18) {
                this.salt[i - 3] = in[i];
            }
            else if (i < in.length && i == 19) {
                this.tagValue = in[i];
            }
            else if (i < in.length && i == 20) {
                this.tagValue += in[i];
            }
            else if (i < in.length && 21 <= i && i <= 31) {
                this.oid[i - 21] = in[i];
            }
            else if (32 < i && i < in.length + 1
                    && i - 33 < this.encryptedKey.length) {
                this.encryptedKey[i - 33] = in[i-1];
            }
        }
    }

    /**
     * Constructor for creating a <code>PbeKeyHeader</code> object from a 
     * byte array.  The array contains a header and an encrypted private 
     * key, which are read from offsets depending on the salt length.
     * 
     * @param in An array of bytes including the header and encrypted private key.
     * @param saltLen The length of the salt.
     */
    public PbeKeyHeader(byte[] in, int saltLen) {
        this.salt = new byte[saltLen];
        this.tagValue = 0;
        this.oid = new byte[11];
        this.encryptedKey = new byte[16];
        
        for (int i = 0; i <= in.length; i++) {
            if (i < in.length && 3 <= i && i <= saltLen + 2) {
                this.salt[i - 3] = in[i];
            }
            else if (i < in.length && i == saltLen + 3) {
                this.tagValue = in[i];
            }
            else if (i < in.length && i == saltLen + 4) {
                this.tagValue += in[i];
            }
            else if (i < in.length && saltLen + 5 <= i && i <= saltLen + 15) {
                this.oid[i - (saltLen + 5)] = in[i];
            }
            else if (saltLen + 16 < i && i < in.length + 1
                    && i - (saltLen + 17) < this.encryptedKey.length) {
                this.encryptedKey[i - (saltLen + 17)] = in[i-1];
            }
        }
    }
    
    /**
     * Sets the salt.
     * 
     * @param saltData The byte array containing the salt.
     */
    public void setSalt(byte[] saltData) {
        this.salt = saltData;
    }

    /**
     * Returns the salt.
     * 
     * @return A byte array containing the salt.
     */
    public byte[] getSalt() {
        return this.salt;
    }

    /**
     * Sets the tag read in front of the OID value.
     * 
     * @param tagVal The tag.
     */
    public void setTag(int tagVal) {
        this.tagValue = tagVal;
    }

    /**
     * Returns the tag read in front of the OID value.
     * 
     * @return The tag.
     */
    public int getTag() {
        return this.tagValue;
    }

    /**
     * Sets the OID.
     * 
     * @param oidData The OID data.
     */
    public void setOid(byte[] oidData) {
        this.oid = oidData;
    }

    /**
     * Returns the OID.
     * 
     * @return The oid.
     */
    public byte[] getOid() {
        return this.oid;
    }

    /**
     * Sets the encrypted key.
     * 
     * @param keyData The encrypted key.
     */
    public void setEncryptedKey(byte[] keyData) {
        this.encryptedKey = keyData;
    }

    /**
     * Returns the encrypted key.
     * 
     * @return The encrypted key.
     */
    public byte[] getEncryptedKey() {
        return this.encryptedKey;
    }

    /**
     * Verifies the password used to protect the key.
     * 
     * @param password The password used to protect the key.
     * @return True if the password corresponds to the password used
     * to protect the key, false otherwise.
     * @throws GeneralSecurityException
     */
    public boolean verifyPassword(byte[] password) 
        throws GeneralSecurityException {
                        
        byte[] passCheck = null;
        
        try {
            // First check the tag value.
            if (this.tagValue != expectedTag) {
                return false;
            }
            
            // Next, compare the OID values.
            if (!Arrays.equals(pbeOid, this.oid)) {
                return false;
            }
            
            // Decrypt this.encryptedKey and compare with the 
            // passwordCheckText.
            passCheck = decryptKey(password);
            return Arrays.equals(passCheck, passwordCheckText.getBytes());
        } catch (GeneralSecurityException gExc) {
            throw new GeneralSecurityException(gExc.getMessage());
        }
    }
    
    /**
     * Decrypts the encrypted key using the salt and the password provided.
     * @param password Password
     * @return Decrypted key
     * @throws GeneralSecurityException
     */
    public byte[] decryptKey(byte[] password) throws GeneralSecurityException {
        byte[] plainKey = null;
        lannenor.security.csp.tellusCsp.keyStore.hashdb.KeyDeriver cipher = new lannenor.security.csp.tellusCsp.keyStore.hashdb.KeyDeriver();
        
        try {
            cipher.deriveKey(salt, password, 1);
            plainKey = cipher.decrypt(encryptedKey);
        } catch (GeneralSecurityException gExc) {
            throw new GeneralSecurityException(gExc.getMessage());
        }
        
        return plainKey;
    }
    

    static class PbeHeaderAnchor {}
}
