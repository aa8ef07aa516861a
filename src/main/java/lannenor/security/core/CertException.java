/*
 * Declares a TellusException subtype with no fields or overrides. Its six constructors hand a
 * message, an error code, an ExceptionFactory, a cause or a TellusExceptionStack straight to the
 * matching superclass constructor.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class CertException extends TellusException
{
    public CertException()
    {
    }
    
    
    public CertException(final String msg)
    {
        
        super(msg);
    }

    
    public CertException(final String msg, final int nErrorCode)
    {
        
        super(msg,nErrorCode);       
    }

    
    public CertException(final ExceptionFactory factory)
    {
        
        super(factory);      
    }
    
    public CertException(final ExceptionFactory factory, final Exception e)
    {
        
        super(factory, e);      
    }
    
    
    public CertException(final ExceptionFactory factory, final TellusExceptionStack stack)
    {
        super(factory, stack);      
    }
    
    
}
