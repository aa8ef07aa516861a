package lannenor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * <p>Title: Tellus Exception</p>
 * <p>Description: Base exception carrying an error code. Exceptions should be
 * created through the createException method, which passes the new error and,
 * if present, the previous exception or its TellusExceptionStack to the
 * constructor of the requested exception class.</p>
 */
public class ExceptionFactory extends Exception{
  /**
   * Stays 0 when the one-argument constructor is used.
   */
  private int errorCode = 0;

  public ExceptionFactory(String message)
  {
    super(message);
  }

  public ExceptionFactory(String message, int errorCode)
  {
    super(message);
    this.errorCode = errorCode;
  }



 /**
  * Retrives the error code.
  * @return The errorCode
  */
  public int getErrorCode()
  {
    return errorCode;
  }

 /**
  * method to make sure whether this is a TellusException
  * @param e Exception to be tested
  * @return true if its a TellusException, otherwise false
  */
  public static boolean isTellusException(Exception e)
  {
	  // True for any exception that implements TellusExceptionHolder. A null argument also casts without
	  // error and yields true.
	  TellusExceptionHolder d = null;
    try
    {
      d = (TellusExceptionHolder)e;
      return true;
    }
    catch(ClassCastException ce)
    {
      return false;
    }
  }

	    /**
	     * Filled lazily on first use. In the first and third branches a local named exceptionClass
	     * hides this field, which is read only for the two-argument parameter types.
	     */
	    static Class tellusExceptionClass;
	    static Class tellusExceptionStackClass;
	    static Class exceptionClass;
 /**
   *
   * method that can be used to create a TellusException.
   *
   * @param exceptionClassName - Exception class name.
   * @param errMsg - Error message string
   * @param errorCode - integer to identify the error.
   * @param prevException - previous caught exception which has to be wrapped in the creation
   * @return : the created exception object
   * @exception: ErrorCreatingTellusException - if the createException is unable to create the TellusException
  *
  * <pre>
  * Logic is as follows :
  * if( prevException is null )
  *    create the given exception with the new error.
  * else if( prevException is a Tellus Exception )
  *    get the TellusExceptionStack of the prevException (using the prevException.getTellusExceptionStack() )
  *    create the given exception with the new error and the stack.
  * else
  *    create the given exception with the new error and prevException.
  * </pre>
  * */


  public static Exception createException(String exceptionClassName, String errMsg,int errorCode ,Exception prevException)
  {
    Logger.log("lannenor","TellusError.pj","INF","exceptionClassName : " + exceptionClassName + " errMsg : "+errMsg+" prevException : "+prevException, 99);

    Logger.log("lannenor","TellusError.pj","INF","1", 103);
    if(prevException == null)
    {
        Logger.log("lannenor","TellusError.pj","INF","if", 106);
       // The target class needs a public constructor taking exactly (ExceptionFactory). getConstructor does not
       // match subtype or supertype parameters.
       Class[] paramTypes = { tellusExceptionClass==null ? tellusExceptionClass=loadClassLiteral("lannenor.ExceptionFactory") : tellusExceptionClass };
       ExceptionFactory newTT = new ExceptionFactory(errMsg, errorCode);
       Object[] args = {newTT};
      // instantiate the object
      try
      {
        Class exceptionClass = null;
          try
          {
            exceptionClass = Class.forName(exceptionClassName);
          }
          catch(ClassNotFoundException cnfe)
          {
            // Every failure to build the requested exception surfaces as the unchecked
            // ErrorCreatingTellusException, so callers declare nothing.
            throw new ErrorCreatingTellusException("\nError creating " + exceptionClassName + " class \nException msg: " + errMsg + "\n\nThe exception generated is "+cnfe);
          }
        Constructor c = exceptionClass.getConstructor(paramTypes);
        return (Exception)instantiate(c, args, exceptionClassName, errMsg, errorCode);
      }
      catch(NoSuchMethodException nsme)
      {
        throw new ErrorCreatingTellusException("\nError creating " + exceptionClassName + " class \nException msg: " + errMsg + "\n\nThe exception generated is "+nsme);
      }
    }
    else
    {
      Logger.log("lannenor","TellusError.pj","INF","else", 131);
      if(isTellusException(prevException))
      {
        Logger.log("lannenor","TellusError.pj","INF","isTellusException called", 134);
        // The signature is (ExceptionFactory, TellusExceptionStack). The new exception receives the earlier
        // stack, not the earlier exception itself.
        Class[] paramTypes = { tellusExceptionClass==null ? tellusExceptionClass=loadClassLiteral("lannenor.ExceptionFactory") : tellusExceptionClass,
                               tellusExceptionStackClass==null ? tellusExceptionStackClass=loadClassLiteral("lannenor.TellusExceptionStack") : tellusExceptionStackClass};
        ExceptionFactory newTT = new ExceptionFactory(errMsg, errorCode);
        TellusExceptionStack tellusExceptionStack = ((TellusExceptionHolder)prevException).getTellusExceptionStack();
        Object[] args = {newTT, tellusExceptionStack};
        // try to call the given Tellus Exception
        try
        {
          Constructor c = null;
          try
          {
            c = Class.forName(exceptionClassName).getConstructor(paramTypes);
          }
          catch(ClassNotFoundException cnfe)
          {
            throw new ErrorCreatingTellusException("\nError creating " + exceptionClassName + " class \nException msg: " + errMsg + "\n\nThe exception generated is "+cnfe);
          }

          return (Exception)instantiate(c, args, exceptionClassName, errMsg, errorCode);
        }
        catch(NoSuchMethodException nsme)
        {
          throw new ErrorCreatingTellusException("\nError creating " + exceptionClassName + " class \nException msg: " + errMsg + "\n\nThe exception generated is "+nsme);
        }
      }
      else
      {
        Logger.log("lannenor","TellusError.pj","INF","Not isTellusException", 161);
        // The signature is (ExceptionFactory, Exception), and its second parameter must be declared exactly as
        // java.lang.Exception.
        Class[] paramTypes = { tellusExceptionClass==null ? tellusExceptionClass=loadClassLiteral("lannenor.ExceptionFactory") : tellusExceptionClass,
                               exceptionClass==null ? exceptionClass=loadClassLiteral("java.lang.Exception") : exceptionClass};
        ExceptionFactory newTT = new ExceptionFactory(errMsg, errorCode);
        Object[] args = {newTT, prevException};
        // instantiate the object
        try
        {
          Class exceptionClass = null;
          try
          {
            exceptionClass = Class.forName(exceptionClassName);
          }
          catch(ClassNotFoundException cnfe)
          {
            throw new ErrorCreatingTellusException("\nError creating " + exceptionClassName + " class \nException msg: " + errMsg + "\n\nThe exception generated is "+cnfe);
          }
          Constructor c = exceptionClass.getConstructor(paramTypes);
          return (Exception)instantiate(c, args, exceptionClassName, errMsg, errorCode);
        }
        catch(NoSuchMethodException nsme)
        {
          throw new ErrorCreatingTellusException("\nError creating " + exceptionClassName + " class \nException msg: " + errMsg + "\n\nThe exception generated is "+nsme);
        }
      }
    }
  }

  /**
   * The name that most callers use for createException.
   */
  public static Exception create(String exceptionClassName, String errMsg, int errorCode, Exception prevException)
  {
    return createException(exceptionClassName, errMsg, errorCode, prevException);
  }

  /**
   * Any reflective failure becomes ErrorCreatingTellusException. That includes an exception thrown
   * inside the constructor, which arrives wrapped in InvocationTargetException.
   */
  static Object instantiate(Constructor constructor,Object[] args,String exceptionClassName,String errMsg,int errorCode)
  {
    Object returnObject=null;
          try
          {
            return constructor.newInstance(args);
          }
          catch(InstantiationException ie)
          {
            throw new ErrorCreatingTellusException("\nError creating " + exceptionClassName + " class \nException msg: " + errMsg + "\n\nThe exception generated is "+ie);
          }
          catch(IllegalAccessException iae)
          {
            throw new ErrorCreatingTellusException("\nError creating " + exceptionClassName + " class \nException msg: " + errMsg + "\n\nThe exception generated is "+iae);
          }
          catch(IllegalArgumentException ia)
          {
            throw new ErrorCreatingTellusException("\nError creating " + exceptionClassName + " class \nException msg: " + errMsg + "\n\nThe exception generated is "+ia);
          }
          catch(InvocationTargetException ite)
          {
            throw new ErrorCreatingTellusException("\nError creating " + exceptionClassName + " class \nException msg: " + errMsg + "\n\nThe exception generated is "+ite);
          }
  }
  /**
   * A missing class becomes NoClassDefFoundError, an unchecked error, so the lazy field
   * assignments need no try block.
   */
  static Class loadClassLiteral(String className)
  {
    Class theClass=null;
    try
    {
      theClass=Class.forName(className);
    }
    catch(ClassNotFoundException ex)
    {
      NoClassDefFoundError noCDFE=new NoClassDefFoundError(ex.getMessage());
      throw noCDFE;
    }
    return theClass;
  }
}
