package lannenor.security.core.pkcs7;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 Indicates that an EnvelopedData structure could not be built.
 */
public class EncryptPKCS7Exception extends TellusException {
	public EncryptPKCS7Exception() {
	};

	public EncryptPKCS7Exception(String message) {
		super(message);
	};

	public EncryptPKCS7Exception(String message, int code) {
		super(message, code);
	};

	public EncryptPKCS7Exception(ExceptionFactory errorMessage) {
		super(errorMessage);
	};

	public EncryptPKCS7Exception(ExceptionFactory errorMessage, Exception cause) {
		super(errorMessage, cause);
	};

	public EncryptPKCS7Exception(ExceptionFactory errorMessage, TellusExceptionStack cause) {
		super(errorMessage, cause);
	};
}
