/*
 * Defines the archive package's exception type; each constructor hands its arguments straight to
 * TellusException, and a static helper builds an instance through ExceptionFactory and throws it.
 */
package lannenor.application.securewebforms.archive;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

//=======================
//=== Archive Exceptions
//=======================

public class ArchiveException
	extends TellusException
{
	/**
	 * Fully qualified name passed to ExceptionFactory.createException so that it can choose which
	 * exception type to create.
	 */
	private static final String CLASS_NAME = "lannenor.application.securewebforms.archive.ArchiveException";
	
	public ArchiveException (){}
	
	public ArchiveException (String message)
	{
		super (message);
	}
	
	public ArchiveException (String message,int code)
	{
		super (message, code);
	}
	
	public ArchiveException (ExceptionFactory e_m)
	{
		super (e_m);
	}
	
	public ArchiveException (ExceptionFactory e_m, Exception catchedEx)
	{
		super (e_m, catchedEx);
	}
	
	public ArchiveException (ExceptionFactory e_m, TellusExceptionStack baseOverridable)
	{
		super (e_m, baseOverridable);
	}

    /**
     * Never returns normally. The cast requires the factory to return an ArchiveException for
     * CLASS_NAME; any other type ends in a ClassCastException instead.
     */
    public static void throwArchiveException (String msg, int code, Exception catched)
                        throws ArchiveException
	{
		throw (ArchiveException) ExceptionFactory.createException (CLASS_NAME, 
													msg,
													code,
													catched);
	}
}
