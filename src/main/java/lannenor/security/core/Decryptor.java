/*
 * Declares the contract for a decryption component: the caller picks a security provider, supplies
 * ciphertext as a file path or a byte array, calls decrypt(), and then reads the plaintext as
 * bytes or writes it to a file; the result and algorithm queries declare the same DecryptException
 * and LoadException as decrypt().
 */
package lannenor.security.core;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Provider;

public interface Decryptor
{

    public abstract void setProvider(Provider provider);

    public abstract void setInputFile(String filePath)
        throws InvalidParameterException;

    public abstract void setInputData(byte data[])
        throws InvalidParameterException;

    public abstract void decrypt()
        throws DecryptException, LoadException;

    public abstract byte[] getDecryptedData()
        throws DecryptException, LoadException;

    public abstract void writeDecryptedDataToFile(String filePath)
        throws DecryptException, LoadException, IOException, FileNotFoundException;

    public abstract String getAlgorithmName()
        throws DecryptException, LoadException;

    public abstract String getAlgorithmOID()
        throws DecryptException, LoadException;
}
