/*
 * Checked TellusException that DBSignOperations.checkTransaction declares. Constructors only
 * forward to TellusException, and a static helper throws an instance produced by ExceptionFactory.
 */
package lannenor.application.dbseal.server;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class InvalidTransactionException extends TellusException
{

        /**
         * Has to match this class's fully qualified name, because throwInvalidTransactionException
         * passes it to ExceptionFactory.create and casts what comes back to
         * InvalidTransactionException.
         */
        private static final String EXCEPTION_CLASS_NAME =
                "lannenor.application.dbseal.server.InvalidTransactionException";


        public InvalidTransactionException()
        {
                super();
        }

        public InvalidTransactionException(String errMsg)
        {
                super(errMsg);
        }

        public InvalidTransactionException(String errMsg , int errCode)
        {
                super(errMsg,errCode);

        }

        public InvalidTransactionException(ExceptionFactory exFactory)
        {
                super(exFactory);
        }

        public InvalidTransactionException(ExceptionFactory exFactory,  Exception realException)
        {
                super(exFactory,realException);
        }

        public InvalidTransactionException(ExceptionFactory exFactory,  TellusExceptionStack exceptionStack)
        {
                super(exFactory,exceptionStack);
        }

        /**
         * Never returns normally: it builds the exception from message, errorCode and the wrapped
         * realException via the factory, then throws it. Java flow analysis cannot see that, so a
         * caller in a value-returning method still needs a return or throw after the call.
         */
        public static void throwInvalidTransactionException(String message, int errorCode ,Exception 			realException) throws InvalidTransactionException
        {
                throw (InvalidTransactionException) 
                                ExceptionFactory.create
                                ( 
                                        EXCEPTION_CLASS_NAME,
                                        message,
                                        errorCode,
                                        realException
                                );
        }
}
