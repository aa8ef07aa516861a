package lannenor.clconfig.clpolicy;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**CredentialPolException is an exception thrown for generic credential policy
 * configuration failure.
 */ 
public class CredentialPolException extends TellusException 
{
 	/**
 	 * Thrown by CrndPol when encoding or decoding fails. The underlying exception is logged there,
 	 * not attached.
 	 */
 	public CredentialPolException() { }
 	public CredentialPolException(String msg) { super(msg); }
 	public CredentialPolException(String msg, int msgcode) 
 	{ super(msg, msgcode); }
 	public CredentialPolException(ExceptionFactory message) { super(message); }
 	public CredentialPolException
 		(ExceptionFactory message, Exception ex) 
 	{ super(message, ex); }
 	public CredentialPolException
 		(ExceptionFactory message, TellusExceptionStack exception_stack) 
 	{ super(message, exception_stack); }
 	}
