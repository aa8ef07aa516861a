/*
 * Signals bad arguments to the policy classes: ClPol, CrndPol and EncrPol throw it for missing
 * policies, a null server URL or missing or empty input names before any encoding or decoding
 * starts. Each constructor only forwards its arguments to TellusException.
 */
package lannenor.clconfig.clpolicy;

import lannenor.ErrorMessage;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**BadInputException is thrown when there is an invalid input parameter
 * specified
 */
public class BadInputException extends TellusException 
{
	public BadInputException () { }
	public BadInputException(String msg) { super(msg); }
	public BadInputException(String msg, int msgcode) 
	{ super(msg, msgcode); }
	public BadInputException(ErrorMessage message) { super(message); }
	public BadInputException
		(ErrorMessage message, Exception ex) 
	{ super(message, ex); }
	public BadInputException
		(ErrorMessage message, TellusExceptionStack exception_stack) 
	{ super(message, exception_stack); }
	}
