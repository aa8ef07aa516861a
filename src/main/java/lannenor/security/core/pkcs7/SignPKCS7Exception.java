package lannenor.security.core.pkcs7;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 Indicates that a SignedData signer could not be added or signed.
 */
public class SignPKCS7Exception extends TellusException {
	public SignPKCS7Exception(ExceptionFactory errorMessage, Exception cause) {
		super(errorMessage, cause);
	};

	public SignPKCS7Exception(ExceptionFactory errorMessage, TellusExceptionStack cause) {
		super(errorMessage, cause);
	};
}
