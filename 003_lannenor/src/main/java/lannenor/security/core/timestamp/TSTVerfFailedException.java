/*
 * Exception type with no state or logic of its own; each constructor hands its arguments straight
 * to the matching TellusException constructor.
 */
package lannenor.security.core.timestamp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class TSTVerfFailedException extends TellusException
{
  /**
   * Relies on the TellusException no-argument constructor, so no message or error code is set
   * here.
   */
  public TSTVerfFailedException()
  {
  }
  public TSTVerfFailedException( String msg )
  {
    super( msg );
  }
  public TSTVerfFailedException( String msg , int errCode )
  {
    super( msg , errCode );
  }

  public TSTVerfFailedException( ExceptionFactory factory )
  {
    super(factory);
  }

  public TSTVerfFailedException(ExceptionFactory factory , Exception subExcep)
  {
    super(factory , subExcep);
  }

  public TSTVerfFailedException(ExceptionFactory factory , TellusExceptionStack subExcepStack)
  {
    super(factory , subExcepStack);
  }
}
