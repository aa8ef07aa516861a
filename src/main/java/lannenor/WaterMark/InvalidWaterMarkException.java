package lannenor.WaterMark;

public class InvalidWaterMarkException extends java.lang.RuntimeException{ 

  /**
  * Constructs an InvalidWaterMarkException with no detail message.
  */
  public InvalidWaterMarkException ()
      { 
    		 super (); 
      }

  /**
  * Constructs an InvalidWaterMarkException with the specified
  * detail message.
  *
  * @param s the detail message.
  */
  public InvalidWaterMarkException (java.lang.String s)
      { 
    		 super (s); 
      }
}
