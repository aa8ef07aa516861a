/*
 * Checked TellusException declared by DBSignOperations.checkTransaction. The constructors forward
 * to TellusException, and a static helper throws an instance built by ExceptionFactory.
 */
package lannenor.application.dbseal.server;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class DataNotAvailableException extends TellusException 
{
        /**
         * Must equal this class's fully qualified name, because the helper asks ExceptionFactory
         * to create the class by this string and casts the result to DataNotAvailableException.
         */
        private static final String EXCEPTION_CLASS_NAME = 
                "lannenor.application.dbseal.server.DataNotAvailableException";


        public DataNotAvailableException()
        {
                super();
        }

        public DataNotAvailableException(String errMsg)
        {
                super(errMsg);
        }

        public DataNotAvailableException(String errMsg , int errCode)
        {
                super(errMsg,errCode);

        }

        public DataNotAvailableException(ExceptionFactory exFactory)
        {
                super(exFactory);
        }

        public DataNotAvailableException(ExceptionFactory exFactory,  Exception realException)
        {
                super(exFactory,realException);
        }

        public DataNotAvailableException(ExceptionFactory exFactory,  TellusExceptionStack exceptionStack)
        {
                super(exFactory,exceptionStack);
        }

        /**
         * Always ends by throwing and never returns normally; message, errorCode and realException
         * go to ExceptionFactory.create, which builds the instance. The compiler does not know
         * this, so a caller inside a value-returning method still needs its own return or throw
         * after the call.
         */
        public static void throwDataNotAvailableException(String message, int errorCode ,Exception 			realException) throws DataNotAvailableException
        {
                throw (DataNotAvailableException) 
                                ExceptionFactory.create
                                ( 
                                        EXCEPTION_CLASS_NAME,
                                        message,
                                        errorCode,
                                        realException
                                );
        }
}
