/*
 * Adds a TellusException subtype carrying no extra data. Each constructor forwards its arguments
 * unchanged to the superclass, and SignerKeyStore declares this type on its read and wipe methods
 * so callers can catch it separately.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class DecryptException extends TellusException
{
    public DecryptException()
    {
    }
    
    
    public DecryptException(final String msg)
    {
        
        super(msg);
    }

    
    public DecryptException(final String msg, final int nErrorCode)
    {
        
        super(msg,nErrorCode);       
    }

    
    public DecryptException(final ExceptionFactory factory)
    {
        
        super(factory);      
    }
    
    public DecryptException(final ExceptionFactory factory, final Exception e)
    {
        
        super(factory, e);      
    }
    
    
    public DecryptException(final ExceptionFactory factory, final TellusExceptionStack stack)
    {
        super(factory, stack);      
    }
    
    
}
