package lannenor.asn.util;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public
class ASNEncodeException
extends TellusException
{

    /**
     * Default constructor
     */
    public ASNEncodeException()
    {
	super();
    }

    /**
     * Constructor that takes a message string
     *
     * @param pMessage A message describing the exception
     */
    public ASNEncodeException( String pMessage )
    {
	super( pMessage );
    }

    /**
     * Constructor that takes an exception factory
     *
     * @param pExceptionFactory The factory describing the exception
     */
    public ASNEncodeException( ExceptionFactory pExceptionFactory )
    {
	super( pExceptionFactory );
    }

    public ASNEncodeException( ExceptionFactory pExceptionFactory, Exception e )
    {
	super( pExceptionFactory, e );
    }
    
    public ASNEncodeException( ExceptionFactory pExceptionFactory, TellusExceptionStack pExceptionStack )
    {
	super( pExceptionFactory, pExceptionStack );
    }

}
