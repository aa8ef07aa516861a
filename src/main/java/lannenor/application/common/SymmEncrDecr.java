package lannenor.application.common;

import java.io.UnsupportedEncodingException;
import java.security.Security;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.securewebforms.common.Base64;
import lannenor.security.core.pbe.TellusPbe;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;

/**
 * 
 * This class is based on TellusPBE class. It adds two new functionalities
 * 1. Implementation of Triple DES algorithm using TellusPBE class 
 * 2. Wrapper for base64 encoding and decoding routines 
 * 
 */


public class SymmEncrDecr
{
    static class SymmEncrDecrHolder
    {
    }

    static SymmEncrDecrHolder holder = new SymmEncrDecrHolder();
    public static String _className = holder.getClass()
            .getDeclaringClass().getName();
    static Class watermarkClass = null;
    public static IWaterMark _wmobj = null;

    static 
    {
        try
        {
            WMDummy wmd = new WMDummy();
            watermarkClass = wmd.checkwm();
            if (watermarkClass != null)
            {
                _wmobj = (IWaterMark) (watermarkClass.newInstance());
            } 
            else 
            {
                InvalidWaterMarkException e = new InvalidWaterMarkException(
                        "Invalid watermark for the class.");
            }
        } 
        catch (Exception e1)
        {
            InvalidWaterMarkException e = new InvalidWaterMarkException(
                    "Invalid watermark for the class.");
        }
    }
        
    private static final float minJavaVersion = 1.5f; // the minimum java version
    // required for using AES
    private static final String encryptionFailedMessage = "Encryption failed ";
    private String algorithm = "DESede"; // Store which algorithm to use for Encryption
    private Base64 base64Coder;

    public  SymmEncrDecr() throws EncryptDecryptException
    {
        base64Coder = new Base64();
        try
        {
            lannenor.security.csp.tellusCsp.keyStore.AuthKey
                    .setJcaAuthStatus(129, "ACTIVATION-KEY-PLACEHOLDER");
            Security.addProvider(new TellusProvider());
        }
        catch (Exception e)
        {
            Logger
                    .log("lannenor.application.common", "SymmEncrDecr.pj",
                            "ERR",
                            "Failed to add E-Lock Provider",56);
            throw new EncryptDecryptException("Failed to add E-Lock Provider");   
        }
    }
    
    /**
     * Method to set the algorithm required to encrypt.
     * 
     * @param algo --
     *            Algorithm to encrypt. "desede" for Triple DES & "AES" for AES.
     *            Default value is DESede.
     */
    public void setEncryptionAlgo(String algo)
    {
        this.algorithm = algo;
    }

    /**
     * Method to encrypt a Byte array using PBE-based encryption.
     * 
     * @param msg -
     *            the data which need to encrypted.
     * @param pwd -
     *            the password to use for encryption. If null or empty password
     *            is passed, default internal password will be used.
     * 
     * @return Encrypted String (base 64 encoded) corresponding to msg byte
     *         array. If encryption fails, EncryptDecryptException is thrown.
     */

    public String EncryptWithPwdtoB64(byte[] msg, String pwd)
            throws EncryptDecryptException
    {
        String enCryptedText = null;
        try
        {
            byte[] encrytedData = this.EncryptWithPwd(msg, pwd);
            enCryptedText = this.base64Coder.encodeBytes(encrytedData);
        } 
        catch (Exception e) 
        {
            throw new EncryptDecryptException(encryptionFailedMessage + ", "
                    + e.getMessage());
        }
        return enCryptedText;
    }

    public byte[] EncryptWithPwd(byte[] msg, String pwd)
            throws EncryptDecryptException
    {
        // check the java version for using AES algorithm 
        try
        {
            // check java version
            String javaVer = System.getProperty("java.version");
            if ((javaVer.indexOf('.', javaVer.indexOf('.') + 1))!= -1)
                javaVer = javaVer.substring(0, javaVer.indexOf('.', javaVer
                        .indexOf('.') + 1));
            Logger.log("lannenor.application.common", "SymmEncrDecr.pj",
                    "INF","Java version substring: "+ javaVer,99);
            if ((Float.valueOf(javaVer).floatValue() < minJavaVersion)
                    && (this.algorithm.compareToIgnoreCase("aes") == 0)) 
            {
                throw new EncryptDecryptException(
                        "Cannot use AES algoritm for Java Versions below 1.5");
            }
            // checking the password
            if (pwd == null || pwd.length() == 0)
            {
                InvalidWaterMarkException e = new InvalidWaterMarkException(
                        "Invalid watermark for the class.");
                pwd = _wmobj.getTellusEncrPass();
            }
            // calling the actual methods to encrypt 
            TellusPbe secret;
            try
            {
                secret = new TellusPbe(pwd);
            } 
            catch (Exception ne) 
            {
                // logging and throwing the higher layer generated
                // error message
                Logger.log("lannenor.application.common", "SymmEncrDecr.pj",
                        "ERR",
                        "Exception from TellusPBE constructor: "
                                + ne.toString(),118);
                throw ne;
            }
            byte[] encodedData = null;
            
            // Based on Algorithm to use - choose the parameters for initialization
            if (this.algorithm.compareToIgnoreCase("aes") == 0)
            {
                encodedData = secret.process(algorithm, 128, 128, 100, msg,
                        1);
            } 
            else 
            {
                encodedData = secret.process(algorithm, 192, 64, 100, msg,
                        1);
            }
            return encodedData;
        }
        catch (Exception bse)
        {
            Logger.log("lannenor.application.common", "SymmEncrDecr.pj",
                    "ERR",
                    "Exception in EncryptWithPwd: " + bse.toString(),137);
            if (bse.toString() != null)
                throw new EncryptDecryptException(encryptionFailedMessage +", "
                        + bse.getMessage());
            else
                throw new EncryptDecryptException(encryptionFailedMessage);
        }
    }

    /**
     * Method to decrypt a Byte array using PBE-based decryption.
     * 
     * @param msg -
     *            The String (base 64 encoded) which need to decrypted.
     * @param pwd -
     *            password to use. If null or empty password is passed, default
     *            internal password will be used.
     * 
     * @return Decrypted Byte array. If msg corresponds to '!' followed by base
     *         64encoded original byte array, original byte array will be
     *         returned as it is.
     */
    public byte[] DecryptWithPwd(String msg, String pwd) throws EncryptDecryptException 
    {
        // checking if the input is not encrypted and it is '!' followed by base 64 coding of the same
        if (msg.charAt(0) == '!') 
        {
            return this.base64Coder.decode(msg.substring(1));
        }
        else
        {
            return this.DecryptWithPwd(this.base64Coder.decode(msg), pwd);
        }
    }

    /**
     * Method to decrypt a byte array using PBE based decryption with the mentioned password
     * 
     * @param msg -
     *            Encrypted byte array to decrypt.
     * @param pwd -
     *            password to use.
     * 
     * @return Decrypted Byte array.
     */
    public byte[] DecryptWithPwd(byte[] msg, String pwd) throws EncryptDecryptException 
    {
        try
        {
            // check java version
            String javaVer = System.getProperty("java.version");
            if ((javaVer.indexOf('.', javaVer.indexOf('.') + 1))!= -1)
                javaVer = javaVer.substring(0, javaVer.indexOf('.', javaVer
                        .indexOf('.') + 1));
            Logger.log("lannenor.application.common", "SymmEncrDecr.pj",
                    "INF","Java version substring: "+ javaVer,177);
            if ((Float.valueOf(javaVer).floatValue() < minJavaVersion)
                    && (this.algorithm.compareToIgnoreCase("aes") == 0)) 
            {
                throw new EncryptDecryptException(
                        "Cannot use AES algoritm for Java Versions below 1.5");
            }
            // checking the password
            if (pwd == null || pwd.length() == 0)
            {
                InvalidWaterMarkException e = new InvalidWaterMarkException(
                        "Invalid watermark for the class.");
                pwd = _wmobj.getTellusEncrPass();
            }
            // calling the actual methods to decrypt 
            TellusPbe secret;
            try
            {
                secret = new TellusPbe(pwd);
            } 
            catch (Exception ne) 
            {
                // logging and throwing the higher layer generated
                // error message
                Logger.log("lannenor.application.common", "SymmEncrDecr.pj",
                        "ERR",
                        "Exception from TellusPBE constructor: "
                                + ne.toString(),196);
                throw ne;
            }
            byte[] decodedData = null;
            
            // Based on Algorithm to use choosing the parameters for initialization
            if (this.algorithm.compareToIgnoreCase("aes") == 0) 
            {
                decodedData = secret.process(algorithm, 128, 128, 100, msg,
                        2);
            }
            else
            {
                decodedData = secret.process(algorithm, 192, 64, 100, msg,
                        2);
            }
            return decodedData;
        }
        catch (Exception bse)
        {
            Logger.log("lannenor.application.common", "SymmEncrDecr.pj",
                    "ERR",
                    "Exception in DecryptWithPwd: " + bse.toString(),214);
            if (bse.toString() != null)
                throw new EncryptDecryptException(encryptionFailedMessage +", "
                        + bse.getMessage());
            else
                throw new EncryptDecryptException(encryptionFailedMessage);
        }
    }

    public String InitializeResources(String property)
    {
        byte[] bytes = null;
        try
        {
            bytes = property.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            Logger.log("lannenor.application.common", "SymmEncrDecr.pj",
                    "ERR",
                    "InitializeResources : UTF-8 Encoding is not supported in your syatem",232);
            bytes = property.getBytes();
        }
        // XOR every byte with 0x1f
        for (int i = 0; i < bytes.length; i++)
            bytes[i] ^= 31;
        return new String(bytes);
    }
}
