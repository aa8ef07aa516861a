/*
 * Defines a TellusException subtype that adds nothing beyond its type. Every constructor forwards
 * its arguments (message, numeric error code, ExceptionFactory, cause Exception or
 * TellusExceptionStack) unchanged to the same-shaped superclass constructor.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class CSPUException extends TellusException
{
    public CSPUException()
    {
    }
    
    
    public CSPUException(final String msg)
    {
        
        super(msg);
    }

    
    public CSPUException(final String msg, final int nErrorCode)
    {
        
        super(msg,nErrorCode);       
    }

    
    public CSPUException(final ExceptionFactory factory)
    {
        
        super(factory);      
    }
    
    public CSPUException(final ExceptionFactory factory, final Exception e)
    {
        
        super(factory, e);      
    }
    
    
    public CSPUException(final ExceptionFactory factory, final TellusExceptionStack stack)
    {
        super(factory, stack);      
    }
    
    
}
