package lannenor.security.core.pkcs7;

import lannenor.asn.util.ASNException;
import lannenor.security.core.InvalidParameterException;
import lannenor.security.core.RecipientInfo;

/**
 * The parts of a loaded EnvelopedData that a decryptor needs.
 */
public interface Decryptor {
	public void loadData(byte[] bP7Data) throws DecodeException, ConstructException, InvalidParameterException;

	public void loadFile(String sFilename) throws DecodeException, ConstructException, InvalidParameterException;

	public RecipientInfo[] getRecipients() throws DecodeException, ASNException;

	public byte[] getEncryptedContent() throws DecodeException, ASNException;

	public String getContentEncryptionAlgorithm() throws DecodeException, ASNException;

	public String getAlgorithmName() throws DecodeException, ASNException;

	public byte[] getIV() throws DecodeException, ASNException;

	public int getKeyLength() throws DecodeException, ASNException;
}
