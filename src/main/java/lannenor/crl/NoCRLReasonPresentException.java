package lannenor.crl;

/**
 * <b>NoCRLReasonPresentException</b><br>
 *
 * <p><i>This class extends the TellusException and carries the given reason</i></p>
 *
 */
public class NoCRLReasonPresentException extends lannenor.TellusException
{

	/**
	 *
	 * <b>NoCRLReasonPresentException</b><br><br>
	 * <P><i>This is the default constructor
	 */

	public NoCRLReasonPresentException()
	{
		super();
	}
	/**
	 *
	 * <b>NoCRLReasonPresentException</b><br><br>
	 * <P><i>This is the constructor can be passed a String.</i>
	 *
	 * @param	message		The String message this exception is to hold.
	 */

	public NoCRLReasonPresentException(String message)
	{
		super(message);
	}
	/**
	 *
	 * <b>NoCRLReasonPresentException</b><br><br>
	 * <P><i>This is the constructor can be passed a String and a number.</i>
	 *
	 * @param	message		The String message this exception is to hold.
	 * @param	code		The number passed on with the message.
	 */

	public NoCRLReasonPresentException(String message, int code)
	{
		super(message, code);
	}
	/**
	 *
	 * <b>Exception</b><br><br>
	 * <P><i>This is the constructor taking in a ExceptionFactory object. It is recommended that all subclasses
	 * require a specific extension of the ExceptionFactory</i></P>
	 *
	 * @param	message		The ExceptionFactory extension this exception is based on.
	 */

	public NoCRLReasonPresentException(lannenor.ExceptionFactory message)
	{
		super(message);
	}
	/**
	 *
	 * <b>Exception</b><br><br>
	 * <P><i>This is the constructor taking in a ExceptionFactory object and a Exception. It is recommended that all subclasses
	 * require a specific extension of the ExceptionFactory</i></P>
	 *
	 * @param	message		The ExceptionFactory extension this exception is based on.
	 */

	public NoCRLReasonPresentException(lannenor.ExceptionFactory message,Exception inner_ex)
	{
		super(message,inner_ex);
	}
	/**
	 *
	 * <b>Exception</b><br><br>
	 * <P><i>This is the constructor taking in a ExceptionFactory object and a ExceptionStack. It is recommended that all subclasses
	 * require a specific extension of the ExceptionFactory</i></P>
	 *
	 * @param	message		The ExceptionFactory extension this exception is based on.
	 * @param	stack		The ExceptionStack exception to be appended to this exception stack.
	 */

	public NoCRLReasonPresentException(lannenor.ExceptionFactory message, lannenor.TellusExceptionStack stack)
	{
		super(message, stack);
	}

}
