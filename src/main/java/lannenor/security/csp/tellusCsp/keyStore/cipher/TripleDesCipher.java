package lannenor.security.csp.tellusCsp.keyStore.cipher;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * This class wraps the <code>javax.crypto.Cipher</code> class in order to 
 * process data using the triple DES algorithm.
 */
public class TripleDesCipher {
    static TripleDesAnchor anchor= new TripleDesAnchor();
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
    /**
     * Static data member: Cipher mode for encryption.
     */
    public static byte encryptMode = 0;
    /**
     * Static data member: Cipher mode for decryption.
     */
    public static byte decryptMode = 1;
    
    private String algorithmName;
    private Cipher cipher;
    private SecretKey secretKey;
    private IvParameterSpec ivSpec;
    
    /**
     * Constructor for creating a <code>TripleDesCipher</code> object.  The 
     * algorithm name is taken from a system property if one is set; 
     * otherwise the default JCE algorithm names are tried.
     * 
     * @throws GeneralSecurityException  If an algorithm name could not be found 
     * or if the padding scheme is not supported.
     */
    public TripleDesCipher() throws GeneralSecurityException {		
        new InvalidWaterMarkException("Invalid watermark for the class.");
        algorithmName = null;
        cipher = null;
        secretKey = null;
        ivSpec = null;

        // First try to obtain the algorithm name specified through the
        // appropriate system property.
        String system_algorithmName = System.getProperty("edu.cmu.sei." +
                "cbs.ndbs.desAlgorithmName");
                
        if (system_algorithmName != null) {
            try {
                // If was specified by the system property, attempt to validate the 
                // algorithm name.
                setAlgorithmName(system_algorithmName);
                cipher = Cipher.getInstance(system_algorithmName);
            } catch (NoSuchAlgorithmException algEx) {
                throw new GeneralSecurityException("The selected " +
                        "crypto provider does not support the " + algorithmName +
                        " algorithm name.");
            } catch (NoSuchPaddingException padEx) {
                throw new GeneralSecurityException("The transformation " +
                        "contains a padding scheme that is not available.");
            }
        } else {
            // There is no system defined algorithm name, so now we'll try
            // some default names.
            try {
                // First try and find the default algorithm in case there is 
                // no system defined algorithm name set.
                setAlgorithmName("DESede/CBC/PKCS5Padding");
                cipher = Cipher.getInstance(algorithmName);
            } catch (NoSuchAlgorithmException desEncEx) {
                try {
                    // Fall back to the "Triple-DES/CBC" name.
                    setAlgorithmName("Triple-DES/CBC");
                    cipher = Cipher.getInstance(algorithmName);
                } catch (NoSuchAlgorithmException algEx) {
                    throw new GeneralSecurityException("The selected " +
                        "crypto provider does not support any of the default " +
                        "algorithm names.");
                } catch (NoSuchPaddingException padEx) {
                    throw new GeneralSecurityException("The transformation " +
                        "contains a padding scheme that is not available.");
                }
            } catch (NoSuchPaddingException padEx) {
                throw new GeneralSecurityException("The transformation " +
                    "contains a padding scheme that is not available.");
            }

        }
                       
    }

    /**
     * Method initializes this <code>TripleDesCipher</code> with a specified key.
     * 
     * @param mode The cipher mode, either encryption or decryption.
     * @param key The secret key.
     * @param iv The initialization vector for the CBC mode.
     * @throws GeneralSecurityException
     */
    public void initCipher(int mode, byte[] key, byte[] iv)
        throws GeneralSecurityException {
        DESedeKeySpec desKeySpec = null;
        SecretKeyFactory keyFactory = null;

        // Create a new IvParameterSpec with the specified initialization
        // values.
        ivSpec = new IvParameterSpec(iv);
        
        // Create the triple DES key specification.
        try {
            desKeySpec = new DESedeKeySpec(key);
        } catch (InvalidKeyException invKeyEx) {
            throw new GeneralSecurityException("Invalid triple DES key " +
                    "specified.");
        }
        
        // Obtain the key algorithm name.
        String keyAlgorithmName = 
            new String(algorithmName.substring(0, algorithmName.indexOf('/')));
        
        // Create a key factory for the associated key algorithm.
        try {
            keyFactory = SecretKeyFactory.getInstance(keyAlgorithmName);
        } catch (NoSuchAlgorithmException algEx) {
            throw new GeneralSecurityException("The key algorithm name is " +
                 "not supported.");
        }
        
        // Use the key factory to generate a secret key object format 
        // from the key specification.
        try {
            secretKey = keyFactory.generateSecret(desKeySpec);
        } catch (InvalidKeySpecException invKeyEx) {
            throw new GeneralSecurityException("Invalid key specification " +
                    "occurred.");
        }
            
        // We can now initialize the cipher using the appropriate mode.
        mode = (mode == encryptMode) ? 
                Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        
        try {
            cipher.init(mode, secretKey, ivSpec);
        } catch (InvalidKeyException invKeyEx) {
            throw new GeneralSecurityException("Invalid key specified.");
        } catch (InvalidAlgorithmParameterException invAlgParamEx) {
            throw new GeneralSecurityException("The algorithm parameter " +
                    "specified is invalid.");
        }
    
    }
    
    /**
     * Method for processing byte-array data with the triple DES algorithm.
     * 
     * @param dataBlock The data to process.
     * @return A byte array of processed data.
     * @throws GeneralSecurityException
     */
    public byte[] process(byte[] dataBlock) throws GeneralSecurityException {
        byte[] processedData = null;
        try {
            processedData = cipher.doFinal(dataBlock);
        } catch (IllegalStateException ilsExc) {
            throw new GeneralSecurityException("Illegal state exception occurred.");
        } catch (IllegalBlockSizeException ilsizeExc) {
            throw new GeneralSecurityException("Illegal block size exception occurred.");
        } catch (BadPaddingException badPadExc) {
            throw new GeneralSecurityException("Padding is incorrect.");
        }
        return processedData;
    }

    /**
     * This method sets the algorithm name.
     * 
     * @param name The algorithm name to set.
     */
    public void setAlgorithmName(String name) {
        algorithmName = name;
    }
    static class TripleDesAnchor {}

}
