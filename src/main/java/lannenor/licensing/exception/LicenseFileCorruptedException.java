/*
 * Signals that an input license file is corrupted, as a separate TellusException subtype that
 * callers can catch on its own. All constructors delegate directly to the base class, and nothing
 * else is stored.
 */
package lannenor.licensing.exception;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/***
 * @brief Exception thrown if the input license file is corrupted
 *
 */
@SuppressWarnings("unchecked")
public class LicenseFileCorruptedException
    extends TellusException
{
    public LicenseFileCorruptedException()
    {
        super();
    }

    public LicenseFileCorruptedException(
        String  message )
    {
        super(message);
    }

    /**
     * Message and error code are both passed up unchanged; this class attaches no meaning to the
     * code.
     */
    public LicenseFileCorruptedException(
        String  message,
        int     errorCode )
    {
        super(message, errorCode);
    }

    public LicenseFileCorruptedException(
            ExceptionFactory    factory )
    {
        super(factory);
    }

    public LicenseFileCorruptedException(
            ExceptionFactory    factory ,
            Exception           inner )
    {
        super(factory, inner);
    }

    public LicenseFileCorruptedException(
            ExceptionFactory        factory ,
            TellusExceptionStack    stack )
    {
        super(factory, stack);
    }
}
