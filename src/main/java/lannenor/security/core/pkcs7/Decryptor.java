package lannenor.security.core.pkcs7;

/**
 * Marks a decryptor of a loaded EnvelopedData.
 */
public interface Decryptor {
}
