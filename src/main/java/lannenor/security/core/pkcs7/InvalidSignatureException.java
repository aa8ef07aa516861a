package lannenor.security.core.pkcs7;

import lannenor.ExceptionFactory;
import lannenor.TellusException;

/**
 Indicates that a PKCS#7 signature lacks a part that the operation needs.
 */
public class InvalidSignatureException extends TellusException {
	public InvalidSignatureException(ExceptionFactory errorMessage) {
		super(errorMessage);
	};
}
