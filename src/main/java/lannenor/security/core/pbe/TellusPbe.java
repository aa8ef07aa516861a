package lannenor.security.core.pbe;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based encryption of byte arrays. Key and IV are derived from the password with
 * PBKDF2 (HMAC-SHA1) over a random salt; the encrypted bytes are the salt followed by the
 * CBC/PKCS5Padding cipher text.
 */
public class TellusPbe {
	private static final int SALT_LENGTH = 8;

	private final char[] password;

	public TellusPbe(String password) {
		this.password = password.toCharArray();
	}

	/**
	 * @param mode Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
	 */
	public byte[] process(String algorithm, int keyBits, int ivBits, int iterations, byte[] data, int mode)
			throws GeneralSecurityException {
		byte[] salt = new byte[SALT_LENGTH];
		int offset = 0;
		if (mode == Cipher.ENCRYPT_MODE) {
			new SecureRandom().nextBytes(salt);
		} else {
			System.arraycopy(data, 0, salt, 0, SALT_LENGTH);
			offset = SALT_LENGTH;
		}
		PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyBits + ivBits);
		byte[] derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
		Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(derived, 0, keyBits / 8, algorithm),
				new IvParameterSpec(derived, keyBits / 8, ivBits / 8));
		byte[] out = cipher.doFinal(data, offset, data.length - offset);
		if (mode != Cipher.ENCRYPT_MODE) {
			return out;
		}
		byte[] result = new byte[SALT_LENGTH + out.length];
		System.arraycopy(salt, 0, result, 0, SALT_LENGTH);
		System.arraycopy(out, 0, result, SALT_LENGTH, out.length);
		return result;
	}
}
