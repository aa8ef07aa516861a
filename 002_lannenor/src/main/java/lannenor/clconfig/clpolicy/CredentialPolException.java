/*
 * Thrown by CrndPol when encoding or decoding the credential policy fails; CrndPol first logs the
 * cause's message and then throws this with a fixed text, so the cause is not attached. Each
 * constructor only forwards its arguments to TellusException.
 */
package lannenor.clconfig.clpolicy;

import lannenor.ErrorMessage;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**CredentialPolException is an exception thrown for generic credential policy
 * configuration failure.
 */ 
public class CredentialPolException extends TellusException 
{
 	public CredentialPolException() { }
 	public CredentialPolException(String msg) { super(msg); }
 	public CredentialPolException(String msg, int msgcode) 
 	{ super(msg, msgcode); }
 	public CredentialPolException(ErrorMessage message) { super(message); }
 	public CredentialPolException
 		(ErrorMessage message, Exception ex) 
 	{ super(message, ex); }
 	public CredentialPolException
 		(ErrorMessage message, TellusExceptionStack exception_stack) 
 	{ super(message, exception_stack); }
 	}
