/*
 * Distinguishes problems in generating the license file from other TellusException types. Each
 * constructor simply hands its parameters, unchanged and in the same order, to the corresponding
 * base constructor.
 */
package lannenor.licensing.exception;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * @brief Exception thrown if generation of the license file encounters problems
 */
@SuppressWarnings("unchecked")
public class LicenseCreationException
    extends TellusException
{
    public LicenseCreationException()
    {
        super();
    }

    public LicenseCreationException(
        String  message )
    {
        super(message);
    }

    public LicenseCreationException(
        String  message,
        int     errorCode )
    {
        super(message, errorCode);
    }

    public LicenseCreationException(
            ExceptionFactory    factory )
    {
        super(factory);
    }

    /**
     * Use this form when another exception caused the failure, so that exception reaches the base
     * class as the inner exception alongside the factory.
     */
    public LicenseCreationException(
            ExceptionFactory    factory ,
            Exception           inner )
    {
        super(factory, inner);
    }

    public LicenseCreationException(
            ExceptionFactory    factory ,
            TellusExceptionStack    stack )
    {
        super(factory, stack);
    }
}
