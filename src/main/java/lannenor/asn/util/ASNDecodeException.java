package lannenor.asn.util;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public
class ASNDecodeException
extends TellusException
{

    /**
     * Default constructor
     */
    public ASNDecodeException()
    {
	super();
    }

    /**
     * Constructor that takes a message string
     *
     * @param pMessage A message describing the exception
     */
    public ASNDecodeException( String pMessage )
    {
	super( pMessage );
    }

    /**
     * Constructor that takes an exception factory
     *
     * @param pExceptionFactory The factory describing the exception
     */
    public ASNDecodeException( ExceptionFactory pExceptionFactory )
    {
	super( pExceptionFactory );
    }

    public ASNDecodeException( ExceptionFactory pExceptionFactory, Exception e )
    {
	super( pExceptionFactory, e );
    }
    
    public ASNDecodeException( ExceptionFactory pExceptionFactory, TellusExceptionStack pExceptionStack )
    {
	super( pExceptionFactory, pExceptionStack );
    }

}
