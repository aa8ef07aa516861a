/*
 * Thrown by EncrPol when encoding or decoding the encryption policy fails; EncrPol logs the
 * cause's message and throws this with a fixed text, leaving the cause unattached. Each
 * constructor only forwards its arguments to TellusException.
 */
package lannenor.clconfig.clpolicy;

import lannenor.ErrorMessage;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * EncrPolException is an exception thrown for generic encryption policy 
 * configuration failure.
 */ 

public class EncrPolException extends TellusException 
{
	public EncrPolException() { }
	public EncrPolException(String msg) { super(msg); }
	public EncrPolException(String msg, int msgcode) 
	{ super(msg, msgcode); }
	public EncrPolException(ErrorMessage message) { super(message); }
	public EncrPolException
		(ErrorMessage message, Exception ex) 
	{ super(message, ex); }
	public EncrPolException
		(ErrorMessage message, TellusExceptionStack exception_stack) 
	{ super(message, exception_stack); }
	}
