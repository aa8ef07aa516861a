/*
 * Declares a key store that is handed a JCA Provider, a password and raw key bytes, or a file name
 * to load from. It gives back key bytes, an alias and the password.
 */
package lannenor.security.core;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Provider;

public interface SignerKeyStore
{
    public void setProvider(Provider prov);
    
    public void setPassword(String password) throws InvalidParameterException;
    
    public void setKeyData(byte[] data) throws InvalidParameterException;

    /**
     * The read methods and wipe may fail with DecryptException or LoadException, and loadFile may
     * also fail with I/O errors.
     */
    public void wipe() throws DecryptException,LoadException;
    
    public byte[] getKeyData( ) throws DecryptException,LoadException;
    
    public void loadFile(String fileName) throws DecryptException,LoadException,IOException,FileNotFoundException;
    
    public String getAlias() throws DecryptException,LoadException;

    public String getPassword() throws DecryptException,LoadException;
}
