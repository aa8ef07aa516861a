package lannenor.crl;

/**
 *
 * <b>RevocationCheckException</b><br><br>
 * <p> This exception is thrown by the Revocation check in case there is any error during the revocation check process.</p>
 **/

public class RevocationCheckException extends java.lang.Exception {

    String message = null;

    //Constructs a new exception with no message
    public RevocationCheckException()
    {
	}

    //Constructs a new exception with the specified message
    public RevocationCheckException(String message)
   {
        super(message);
        this.message = message;
   }

    //Constructs a new exception carrying the message of the given exception.
    public RevocationCheckException(Exception e)
    {
	    message = e.getMessage();
    }

    //Returns a brief description of this throwable.
    public String getMessage()
    {
	return message;
    }

}
