/*
 * Exception raised by the PDF signing code, wrapping input and signing failures in a message; each
 * constructor only forwards its arguments to TellusException.
 */
package lannenor.application.PDF;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class PDFSignVerifyException extends TellusException {

		
	public PDFSignVerifyException() {
		super();
	}

	public PDFSignVerifyException(String aMessage) {
		super(aMessage);
	}

	/**
	 * The error code is passed on unchanged to the base class.
	 */
	public PDFSignVerifyException(String errMsg,int errCode) {
		super(errMsg,errCode);
	}

	public PDFSignVerifyException(ExceptionFactory e) {
		super(e);
	}

	public PDFSignVerifyException(ExceptionFactory e, Exception cause) {
		super(e, cause);
	}

	public PDFSignVerifyException(ExceptionFactory e, TellusExceptionStack stack) {
		super(e, stack);
	}
	
	

}
