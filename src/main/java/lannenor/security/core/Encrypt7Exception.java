/*
 * Defines a TellusException subtype that only passes its constructor arguments (message, error
 * code, ExceptionFactory, cause or TellusExceptionStack) to the matching superclass constructor.
 * It adds no behaviour, so its only use is being caught by type.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class Encrypt7Exception extends TellusException
{
    public Encrypt7Exception()
    {
    }
    
    
    public Encrypt7Exception(final String msg)
    {
        
        super(msg);
    }

    
    public Encrypt7Exception(final String msg, final int nErrorCode)
    {
        
        super(msg,nErrorCode);       
    }

    
    public Encrypt7Exception(final ExceptionFactory factory)
    {
        
        super(factory);      
    }
    
    public Encrypt7Exception(final ExceptionFactory factory, final Exception e)
    {
        
        super(factory, e);      
    }
    
    
    public Encrypt7Exception(final ExceptionFactory factory, final TellusExceptionStack stack)
    {
        super(factory, stack);      
    }
    
    
}
