/*
 * Adds a TellusException subtype with no state or behaviour of its own. Each constructor passes
 * its message, error code, ExceptionFactory, cause or TellusExceptionStack to the matching
 * superclass constructor, so a catch clause can select it by type.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class AliasException extends TellusException
{
    public AliasException()
    {
    }
    
    
    public AliasException(final String msg)
    {
        
        super(msg);
    }

    
    public AliasException(final String msg, final int nErrorCode)
    {
        
        super(msg,nErrorCode);       
    }

    
    public AliasException(final ExceptionFactory factory)
    {
        
        super(factory);      
    }
    
    public AliasException(final ExceptionFactory factory, final Exception e)
    {
        
        super(factory, e);      
    }
    
    
    public AliasException(final ExceptionFactory factory, final TellusExceptionStack stack)
    {
        super(factory, stack);      
    }
    
    
}
