package lannenor.crl;

/**
 * <b>InvalidIssuerCertException</b><br><br>
 * <P><i>This is exception is thrown when the issuer of the certificate
 * is not found of the wrong certificate for crl validation is given</i>
 *
 */

public class InvalidIssuerCertException extends lannenor.TellusException
{

	/**
	 *
	 * <b>InvalidIssuerCertException</b><br><br>
	 * <P><i>This is the default constructor
	 */

	public InvalidIssuerCertException()
	{
		super();
	}
	/**
	 *
	 * <b>InvalidIssuerCertException</b><br><br>
	 * <P><i>This is the constructor can be passed a String
	 *
	 * @param	message		The String message this exception is to hold
	 */

	public InvalidIssuerCertException(String message)
	{
		super(message);
	}
	/**
	 *
	 * <b>InvalidIssuerCertException</b><br><br>
	 * <P><i>This is the constructor can be passed a String and a number
	 *
	 * @param	message		The String message this exception is to hold
	 * @param	code		The number passed on with the message
	 */

	public InvalidIssuerCertException(String message, int code)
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

	public InvalidIssuerCertException(lannenor.ExceptionFactory message)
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

	public InvalidIssuerCertException(lannenor.ExceptionFactory message,Exception inner_ex)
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

	public InvalidIssuerCertException(lannenor.ExceptionFactory message, lannenor.TellusExceptionStack stack)
	{
		super(message,stack);
	}
	
	

}
