/*
 * Exception raised by the HTML parser's error paths; each constructor only forwards its arguments
 * to TellusException and adds no state of its own.
 */
package lannenor.util.htmlparser;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class HTMLParserException extends TellusException
{
	// Default constructor
	public HTMLParserException(){
		super();
	}

	// Constructor
	public HTMLParserException(String message){
		super(message);
	}

	public HTMLParserException(String object, int errorCode){
		super(object, errorCode);
	}

	public HTMLParserException(
		ExceptionFactory creator)
	{
		super(creator);
	}

	/**
	 * Takes the caught cause, such as an IOException from reading input, along with the factory.
	 */
	public HTMLParserException(
		ExceptionFactory creator,
		Exception ue)
	{
		super(creator, ue);
	}

	public HTMLParserException(
		ExceptionFactory creator,
		TellusExceptionStack stack)
	{
		super(creator, stack);
	}
}
