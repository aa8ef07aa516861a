/*
 * Reports TLPs entered more than once during license generation as a distinct TellusException
 * subtype. It adds no behaviour, since every constructor delegates to the base constructor with
 * identical arguments.
 */
package lannenor.licensing.exception;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * @brief An exception thrown if the same TLPS are entered more than once while generating the license
 */
@SuppressWarnings("unchecked")
public class DuplicateTLPException
    extends TellusException
{
    public DuplicateTLPException()
    {
        super();
    }

    public DuplicateTLPException(
        String  message )
    {
        super(message);
    }

    public DuplicateTLPException(
        String  message,
        int     errorCode )
    {
        super(message, errorCode);
    }

    /**
     * Builds the exception from an ExceptionFactory alone; whatever the factory supplies is
     * interpreted by the base class, not here.
     */
    public DuplicateTLPException(
            ExceptionFactory    factory )
    {
        super(factory);
    }

    public DuplicateTLPException(
            ExceptionFactory    factory ,
            Exception           inner )
    {
        super(factory, inner);
    }

    public DuplicateTLPException(
            ExceptionFactory        factory ,
            TellusExceptionStack    stack )
    {
        super(factory, stack);
    }
}
