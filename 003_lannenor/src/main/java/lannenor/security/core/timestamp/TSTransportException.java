/*
 * Exception type whose constructors only pass their arguments on to the matching TellusException
 * constructor, adding no fields or behaviour.
 */
package lannenor.security.core.timestamp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class TSTransportException extends TellusException
{
  public TSTransportException()
  {
  }
  public TSTransportException( String msg )
  {
    super( msg );
  }
  public TSTransportException( String msg , int errCode )
  {
    super( msg , errCode );
  }

  public TSTransportException( ExceptionFactory factory )
  {
    super(factory);
  }

  /**
   * Passes the underlying exception along with the factory, leaving how it is kept to
   * TellusException.
   */
  public TSTransportException(ExceptionFactory factory , Exception subExcep)
  {
    super(factory , subExcep);
  }

  public TSTransportException(ExceptionFactory factory , TellusExceptionStack subExcepStack)
  {
    super(factory , subExcepStack);
  }
}
