/*
 * Signals an attempt to set the signing provider after DBSigner has built its engine; each
 * constructor simply forwards to TellusException.
 */
package lannenor.application.dbseal.server;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class CannotInitProviderException extends TellusException {
	
	public CannotInitProviderException(){
		super();
	}

	public CannotInitProviderException(String errMsg){
		super(errMsg);
	}
	
	public CannotInitProviderException(String errMsg , int errCode) {
		super(errMsg,errCode);

	}

	/**
	 * DBSigner.setProviderName builds this type through ExceptionFactory from its fully qualified
	 * name and casts the result, so a rename must also update that string.
	 */
	public CannotInitProviderException(ExceptionFactory exFactory){
		super(exFactory);
	}
	
	public CannotInitProviderException(ExceptionFactory exFactory, Exception realException) {
		super(exFactory,realException);
	}	
	public CannotInitProviderException(ExceptionFactory exFactory, TellusExceptionStack exceptionStack){
		super(exFactory, exceptionStack);
	}

}
