/*
 * Exception type that adds nothing to TellusException: every constructor forwards its message,
 * error code, factory or nested exception unchanged to the superclass.
 */
package lannenor.security.core.timestamp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class TSTokenNotSpecifiedException extends TellusException
{
  public TSTokenNotSpecifiedException()
  {
  }
  public TSTokenNotSpecifiedException( String msg )
  {
    super( msg );
  }
  public TSTokenNotSpecifiedException( String msg , int errCode )
  {
    super( msg , errCode );
  }

  /**
   * The factory forms take an ExceptionFactory instead of a plain message, and leave how it is
   * used to TellusException.
   */
  public TSTokenNotSpecifiedException( ExceptionFactory factory )
  {
    super(factory);
  }

  public TSTokenNotSpecifiedException(ExceptionFactory factory , Exception subExcep)
  {
    super(factory , subExcep);
  }

  public TSTokenNotSpecifiedException(ExceptionFactory factory , TellusExceptionStack subExcepStack)
  {
    super(factory , subExcepStack);
  }
}
