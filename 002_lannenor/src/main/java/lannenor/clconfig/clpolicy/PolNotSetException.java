/*
 * Thrown by CrndPol.readPolicy and EncrPol.readPolicy when a decoded ASNPolicy lacks the part they
 * need; both rethrow it unchanged instead of converting it to their own failure type. Constructors
 * only forward to TellusException.
 */
package lannenor.clconfig.clpolicy;

import lannenor.ErrorMessage;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**PolNotSetException is thrown when a required policy
 * is not set after loading.
 */ 
public class PolNotSetException extends TellusException 
{
 	public PolNotSetException() { }
 	public PolNotSetException(String msg) { super(msg); }
 	public PolNotSetException(String msg, int msgcode) 
 	{ super(msg, msgcode); }
 	public PolNotSetException(ErrorMessage message) { super(message); }
 	public PolNotSetException
 		(ErrorMessage message, Exception ex) 
 	{ super(message, ex); }
 	public PolNotSetException
 		(ErrorMessage message, TellusExceptionStack exception_stack) 
 	{ super(message, exception_stack); }
 	}
