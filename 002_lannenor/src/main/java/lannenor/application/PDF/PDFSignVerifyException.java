package lannenor.application.PDF;

import lannenor.ErrorMessage;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class PDFSignVerifyException extends TellusException {

		
	public PDFSignVerifyException() {
		super();
	}

	public PDFSignVerifyException(String aMessage) {
		super(aMessage);
	}

	public PDFSignVerifyException(String errMsg,int errCode) {
		super(errMsg,errCode);
	}

	public PDFSignVerifyException(ErrorMessage e) {
		super(e);
	}

	public PDFSignVerifyException(ErrorMessage e, Exception cause) {
		super(e, cause);
	}

	public PDFSignVerifyException(ErrorMessage e, TellusExceptionStack stack) {
		super(e, stack);
	}
	
	

}
