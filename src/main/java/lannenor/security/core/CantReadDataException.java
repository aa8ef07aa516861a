/*
 * Defines a TellusException subtype whose constructors only forward to the superclass: a bare one,
 * a message, a message with numeric error code, or an ExceptionFactory alone or together with a
 * cause Exception or a TellusExceptionStack. Its value lies in letting callers catch it by type.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class CantReadDataException extends TellusException
{
    public CantReadDataException()
    {
    }
    
    
    public CantReadDataException(final String msg)
    {
        
        super(msg);
    }

    
    public CantReadDataException(final String msg, final int nErrorCode)
    {
        
        super(msg,nErrorCode);       
    }

    
    public CantReadDataException(final ExceptionFactory factory)
    {
        
        super(factory);      
    }
    
    public CantReadDataException(final ExceptionFactory factory, final Exception e)
    {
        
        super(factory, e);      
    }
    
    
    public CantReadDataException(final ExceptionFactory factory, final TellusExceptionStack stack)
    {
        super(factory, stack);      
    }
    
    
}
