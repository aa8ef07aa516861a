package lannenor.application.dbseal.audittrail;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * Exception type for audit trail failures. The error code separates SQL failures from general
 * ones.
 */
public class AuditTrailException extends TellusException  
{
	//Constants
	private static final String CLASS_NAME = "lannenor.application.dbseal.audittrail.AuditTrailException";

	//Default constructor
    public AuditTrailException () {}

    //Constructor to set error message
    public AuditTrailException (String msg)
    {
        super (msg);
    }

    //Constructor to set error message and error code
    public AuditTrailException (String msg,int errorCode)
    {
    	super (msg,errorCode);
    }    
    
    //Constructor to ExceptionFactory class
    public AuditTrailException (ExceptionFactory em)
    {
    	super (em);
    }
    
    //Constructor to ExceptionFactory and Exception class
    public AuditTrailException (ExceptionFactory em, Exception e)
    {
    	super (em,e);
    }
    
	public AuditTrailException(ExceptionFactory em, TellusExceptionStack es)
	{
		super(em,es);
	}
    

	/**
	 * Never returns normally. The ExceptionFactory factory builds the exception from CLASS_NAME, the
	 * message, the code and the cause, and the result is cast to AuditTrailException.
	 */
	public static void throwAuditTrailException (String msg, int errorCode, Exception e) throws AuditTrailException
	{	
		throw (AuditTrailException)ExceptionFactory.createException(CLASS_NAME, msg, errorCode, e);
	}   
}
