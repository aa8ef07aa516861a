/*
 * Writes signature-verification audit rows to an AuditTrail table over JDBC, and reads them back
 * filtered by operation type, operation status or a range of verification times. A caller first
 * calls one of the two initialize methods: the no-argument one obtains and owns a connection from
 * DBConnection, while the other adopts a connection the caller supplies. createNewEntry builds an
 * INSERT whose column list depends on which optional strings and dates are present. The three
 * query methods share one Statement field and close the previous statement before each query, so a
 * ResultSet returned earlier stops working once the next query runs. insertSavepoint must come
 * before rollbackToSavepoint and commitTransaction, and close() commits and closes only a
 * connection this object opened itself.
 */
package lannenor.application.dbseal.audittrail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.securewebforms.archive.DBConnDSN;
import lannenor.application.securewebforms.archive.DBConnection;

/**
* Implements AuditTrailService interface. Defines the Audit Trail module.
*/

public class AuditTrail implements AuditTrailService
{

    //watermark code
 
	static class Anchor {}
  static Anchor anchor = new Anchor();
  /**
   * The nested Anchor class is declared inside AuditTrail, so its declaring class yields
   * AuditTrail's fully qualified name without writing it out as a literal.
   */
  static public String className = anchor.getClass().getDeclaringClass().getName();
  /**
   * Both fields are filled by the static initializer below and stay null if that step fails.
   */
  static Class watermarkClass = null;
  static public IWaterMark watermark = null;
 
 

  //Instance variable
    //Holds the binary Data Type of the Database
    private static String binaryDataType;
        
    //Error Message will be kept here
    private String errorMessage = null;
    //Holds the connection object
    private Connection connection=null;
    //Indicates whether a connection has been opened or not
    private boolean connected=false;
    //Indicates if a savepoint has been set
    private boolean savepointSet=false;
    //Holds the Statement object
    private Statement statement = null;
    
    //Constants
    private static final String MODULE_NAME                 = "AuditTrail";
    /**
     * Column names of the AuditTrail table; the INSERT and SELECT text is assembled from these, so
     * a rename here must match the database schema.
     */
    private static final String TRANSACTION_ID_COLUMN       = "TransactionID";
    private static final String SIGNATURE_NO_COLUMN         = "SignatureNo";
    private static final String DATA_INTEGRITY_COLUMN       = "DataIntegrity";
    private static final String REVOCATION_COLUMN           = "Revocation";
    private static final String EXPIRY_COLUMN               = "Expiry";
    private static final String TRUST_COLUMN                = "Trust";
    private static final String SIGNING_TIME_COLUMN         = "SigningTime";
    private static final String VERIFICATION_TIME_COLUMN    = "VerificationTime";
    private static final String SIGNER_NAME_COLUMN          = "SignerName";
    private static final String RESULT_COLUMN               = "Result";
    private static final String OPERATION_TYPE_COLUMN       = "OperationType";
    private static final String OPERATION_STATUS_COLUMN     = "OperationStatus";
    private static final String REASON_COLUMN               = "Reason";
    private static final String LOCATION_COLUMN             = "Location";
    private static final String VERSION_COLUMN              = "Version";

    //constants for error messages
    private static final String MSG_DRIVER_NOT_FOUND      = "Could not locate DB Driver.";
    private static final String MSG_CONNECT_FAILED      = "Could not connect to DB.";
    private static final String MSG_GENERAL_EXCEPTION     = "General exception occured.";
    private static final String MSG_EMPTY_CONNECTION    = "Trying to initialize the Archive class with empty Connection.";
    private static final String MSG_CONNECTION_LOST    = "connection to the database lost.";
    private static final String MSG_STATEMENT_NULL    = "Statement object is null.";
    private static final String MSG_DISCONNECT_FAILED    = "Could not disconnect from database.";
    private static final String MSG_SAVEPOINT_REQUIRED    = "Remember to use insertSavepoint function before this function call and check if the connection object is present.";
    private static final String MSG_WRONG_TRANSACTION_ID    = "wrong transaction identifier.";
    private static final String MSG_AUDIT_INSERT_FAILED    = "Audit Log row insertion fail";
    
    
    //Initialize the class
    static {
      try {
        // Any exception from loading or instantiating the class returned by checkwm is caught, so
        // class loading carries on with watermark left null.
        watermarkClass = (new WMDummy()).checkwm();
        watermark = (IWaterMark)watermarkClass.newInstance();
       }
      catch (Exception e)
      {
        new InvalidWaterMarkException("Invalid watermark for the class.");
      }
    	// Read once when the class loads and shared by every instance; its value decides how
    	// createNewEntry and GetEntriesForDates write date literals ("BLOB", "OLEOBJECT" or
    	// anything else).
    	binaryDataType = DBConnDSN.getBinaryDataType();
    }

 
    
    //Default constructor
    public AuditTrail()
    {
      //the exception is only created, never thrown
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }	

    //finalize method to clean up the object when its garbage collected
    protected void finalize()
    {
        // Only drops the references; the connection and statement are not closed here.
        if (errorMessage != null)
            errorMessage = null;
        if (connection != null)
        	connection=null;
        if (statement != null)
        	statement = null;
    }
 
    /**
     * Obtains a connection of its own, so close() will later commit and close it. A missing
     * driver, a failed connect and any other failure are each logged and rethrown as
     * AuditTrailException with a distinct code.
     */
    public void initialize() throws AuditTrailException
    {
      new InvalidWaterMarkException("Invalid watermark for the class.");

        try 
        {
            //Get a Connection Object and store it in the connection variable
            connection = DBConnection.getConnectionObj();
            // Set only after the connection is obtained, so a failed connect leaves close()
            // refusing to act.
            connected=true;
        }
        catch(ClassNotFoundException cnfe)
        {
            //Set the handled exception to AuditTrailException and rethrow it.
            errorMessage = "initialize: " + MSG_DRIVER_NOT_FOUND + cnfe.getMessage();
            Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 173);
            AuditTrailException.throwAuditTrailException(errorMessage, 83886081, cnfe);         
        }
        catch(SQLException sqle)
        {
            //Set the handled exception to AuditTrailException and rethrow it.
            errorMessage = "initialize: " + MSG_CONNECT_FAILED + sqle.getMessage();
            Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 179);
            AuditTrailException.throwAuditTrailException(errorMessage, 83886082, sqle);        	
        }
        catch(Exception e)
        {
            //Set the handled exception to AuditTrailException and rethrow it.
            errorMessage = "initialize: " + MSG_GENERAL_EXCEPTION + e.getMessage();
            Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 185);
            AuditTrailException.throwAuditTrailException(errorMessage, 83886083, e);        	
        }

    }

    /**
     * Adopts a caller-supplied connection without setting connected, so close() logs and returns
     * instead of closing a connection the caller owns. A null connection is rejected with an
     * exception.
     */
    public void initialize(Connection conn) throws AuditTrailException
    {
      new InvalidWaterMarkException("Invalid watermark for the class.");

        if(conn!=null)
            connection=conn;
        else
        {
            // Created only to serve as the cause passed to throwAuditTrailException.
            Exception e = new Exception();
            errorMessage = "initialize :" + MSG_EMPTY_CONNECTION;
            Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 208);
        	AuditTrailException.throwAuditTrailException(errorMessage, 83886083, e);        	
        }
    }

    /**
     * Returns the current local time in the same pattern used for stored dates; hour, minute and
     * second are not zero-padded, so 9:05:03 appears as "9:5:3".
     */
    private String formatTimestamp()
    {
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd H:m:s");
    	String formattedDate = simpleDateFormat.format(new java.util.Date());
    	return formattedDate;
    }
    
    /**
     * TransactionID, Result, SignerName, Reason and Location are included only when non-null and
     * non-empty, and the two dates only when non-null. The numeric columns are always written.
     * Strings are bound as "?" parameters, while numbers and dates are written into the SQL text.
     */
    public void createNewEntry(
        String txnID,
        int versionNo,
        int operationType,
        String result,
        int operationStatus,
        int dataIntegrity,
        int revocation,
        int expiry,
        int trust,
        java.util.Date signingTime,
        java.util.Date verificationTime,
        String signerName,
        String reason,
        String location,
        int signatureNo
    ) throws AuditTrailException
    {
      new InvalidWaterMarkException("Invalid watermark for the class.");

        //colsTrX and valsTrX will hold the columns to be populated
        //and the values of the columns respectively
        String colsTrX="(";
        // The column list and the value list must grow in step, so the nth column pairs with the
        // nth value.
        String valsTrX=" (";
        //String values, bound to the '?' placeholders in order
        List<String> stringValues = new ArrayList<String>();
        //Build the query to insert a new record based on the type of parameters submitted        
        //TransactionID is a STRING
	if(txnID!=null && txnID.length()>0)
        {
            // The trailing comma is safe here because Version always follows.
            colsTrX+=TRANSACTION_ID_COLUMN;
            valsTrX+="?";
            stringValues.add(txnID);
            colsTrX+=",";
            valsTrX+=",";
        }

        //Version = NUMERIC
        colsTrX+=VERSION_COLUMN;
        // Numeric values are inlined as decimal text, so negative codes appear as, for example,
        // "-1".
        valsTrX+=Integer.toString(versionNo);
        colsTrX+=",";
        valsTrX+=",";

        //OperationType = NUMERIC
        colsTrX+=OPERATION_TYPE_COLUMN;
        // OperationType adds no trailing comma; every later column prepends its own comma instead,
        // so a skipped optional column leaves no stray separator. With txnID "T1" and no result
        // the list reads "(TransactionID,Version,OperationType,OperationStatus,...".
        valsTrX+=Integer.toString(operationType);


        //Result = STRING
        if(result!=null && result.length()>0)
        {
            colsTrX+=",";
            valsTrX+=",";
            colsTrX+=RESULT_COLUMN;
            valsTrX+="?";
            stringValues.add(result);
        }

        //OperationStatus = NUMERIC
        colsTrX+=",";
        valsTrX+=",";
        colsTrX+=OPERATION_STATUS_COLUMN;
        valsTrX+=Integer.toString(operationStatus);

        //DataIntegrity = NUMERIC
        colsTrX+=",";
        valsTrX+=",";
        colsTrX+=DATA_INTEGRITY_COLUMN;
        valsTrX+= Integer.toString(dataIntegrity);

        //Revocation = NUMERIC
        colsTrX+=",";
        valsTrX+=",";
        colsTrX+=REVOCATION_COLUMN;
        valsTrX+=Integer.toString(revocation);

        //Expiry = NUMERIC
        colsTrX+=",";
        valsTrX+=",";
        colsTrX+=EXPIRY_COLUMN;
        valsTrX+=Integer.toString(expiry);

        //Trust = NUMERIC
        colsTrX+=",";
        valsTrX+=",";
        colsTrX+=TRUST_COLUMN;
        valsTrX+=Integer.toString(trust);

        // Single-letter H, m and s mean no zero padding, so the same instant always formats the
        // same way in this method and in GetEntriesForDates.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd H:m:s");    
        //SigningTime = Date/Time
        if(signingTime!=null)
        {
            colsTrX+=",";
            valsTrX+=",";
            colsTrX+=SIGNING_TIME_COLUMN;
            // Any type other than BLOB gets the date as a quoted string literal; for BLOB the
            // formatted text is wrapped in a to_date call with its own format mask.
            if(!binaryDataType.equals("BLOB"))
            {                 
              valsTrX+="'"+sdf.format(signingTime)+"'";
            }
            else
            {
                String formattedDate = sdf.format(signingTime);
                valsTrX+="to_date('"+formattedDate+"','YYYY mm dd HH24:MI:SS')";
            }
            
        }

        //VerificationTime = Date/Time
        if(verificationTime!=null)
        {
            colsTrX+=",";
            valsTrX+=",";
            colsTrX+=VERIFICATION_TIME_COLUMN;
            if(!binaryDataType.equals("BLOB"))
            {
              valsTrX+="'"+sdf.format(verificationTime)+"'";
            }
            else
            {
                String formattedDate = sdf.format(verificationTime);
                valsTrX+="to_date('"+formattedDate+"','YYYY mm dd HH24:MI:SS')";
            }
            
        }

        //SignerName = STRING
        if(signerName!=null && signerName.length()>0)
        {
            colsTrX+=",";
            valsTrX+=",";
            colsTrX+=SIGNER_NAME_COLUMN;
            valsTrX+="?";
            stringValues.add(signerName);
        }

        //Reason = STRING
        if(reason!=null && reason.length()>0)
        {
            colsTrX+=",";
            valsTrX+=",";
            colsTrX+=REASON_COLUMN;
            valsTrX+="?";
            stringValues.add(reason);
        }

        //Location = STRING
        if(location!=null && location.length()>0)
        {
            colsTrX+=",";
            valsTrX+=",";
            colsTrX+=LOCATION_COLUMN;
            valsTrX+="?";
            stringValues.add(location);
        }

        //Signature No; NUMERIC
        colsTrX+=",";
        valsTrX+=",";
        colsTrX+=SIGNATURE_NO_COLUMN;
        // SignatureNo is always present and always last, just before the closing parenthesis.
        valsTrX+=Integer.toString(signatureNo);

        //Add a ')' for sytax completion
        colsTrX+=")";
        valsTrX+=")";     
        
        try
        {
          
            //Form the complete query
            String SQL="insert into AuditTrail "+colsTrX+" values "+valsTrX;
            //Execute the query;
            PreparedStatement stmt = connection.prepareStatement(SQL);
            try
            {
                // JDBC parameter indexes start at 1. The list order matches the "?" order because
                // each string is added in the same branch that appends its "?"; with only txnID
                // and reason present, index 1 is txnID and index 2 is reason.
                for (int index = 0; index < stringValues.size(); index++)
                {
                    stmt.setString(index + 1, stringValues.get(index));
                }
                stmt.executeUpdate();
            }
            finally
            {
                // Closing in finally releases the statement even when executeUpdate or a setString
                // call throws.
                stmt.close();
            }
          }
          catch (SQLException sqle)
          {
              // A message already stored by an earlier failure on this object is kept, and only a
              // null or empty one is replaced by this method's text.
              if(errorMessage == null || errorMessage == "")
                  errorMessage = "createNewEntry : "+MSG_AUDIT_INSERT_FAILED + sqle.getMessage();
                  Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 406);
        	  AuditTrailException.throwAuditTrailException(errorMessage, 83886082, sqle);
           }
           catch (Exception e)
           {
              if(errorMessage == null || errorMessage == "")
                  errorMessage = "createNewEntry : "+MSG_GENERAL_EXCEPTION + e.getMessage();
                  Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 413);
          	  AuditTrailException.throwAuditTrailException(errorMessage, 83886083, e);
           }
    }

/**
 * Closes the shared statement, and with it any ResultSet it produced, before creating a new one.
 * The returned ResultSet stays tied to the statement field until the next query or closeStatement.
 */
public ResultSet getEntriesForOperationType(int OpType) throws AuditTrailException
{  
  new InvalidWaterMarkException("Invalid watermark for the class.");

  
  try
    {
      
    if(statement != null)
    {
        statement.close();
    }

    
      statement = connection.createStatement();
      String SQL="SELECT * FROM AuditTrail WHERE ";

      //Form the SQL
      SQL += OPERATION_TYPE_COLUMN + "=" + Integer.toString(OpType);
 
      ResultSet rs = statement.executeQuery(SQL);

        return rs;
    }
    catch (SQLException sqle)
    {
        if(errorMessage == null || errorMessage.equals(""))
            errorMessage = "GetEntriesForDates : "+ sqle.getMessage();
              Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 441);
 	  AuditTrailException.throwAuditTrailException(errorMessage, 83886082, sqle);
        // throwAuditTrailException never returns normally, so this return is never reached; Java
        // still needs it because that method is declared void.
        return null;
    }
    catch (Exception e)
    {
        if(errorMessage == null || errorMessage.equals(""))
            errorMessage = "GetEntriesForDates : \r\n"+MSG_GENERAL_EXCEPTION + e.getMessage();
 	Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 448);
    	AuditTrailException.throwAuditTrailException(errorMessage, 83886083, e);
        return null;
    }
  
}

/**
 * Works the same way as getEntriesForOperationType, but filters on the OperationStatus column, and
 * it closes the same shared statement before querying.
 */
public ResultSet GetEntriesForOperationStatusType(int OpType) throws AuditTrailException
{  
  new InvalidWaterMarkException("Invalid watermark for the class.");


  try
    {
        
    if(statement != null)
    {
        statement.close();
    }
     
    
    
      statement = connection.createStatement();
      String SQL="SELECT * FROM AuditTrail WHERE ";

      //Form the SQL
      SQL += OPERATION_STATUS_COLUMN + "=" + Integer.toString(OpType);
 
      ResultSet rs = statement.executeQuery(SQL);

        return rs;
    }
    catch (SQLException sqle)
    {
        if(errorMessage == null || errorMessage.equals(""))
            errorMessage = "GetEntriesForDates : "+ sqle.getMessage();
              Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 476);
 	  AuditTrailException.throwAuditTrailException(errorMessage, 83886082, sqle);
        return null;
    }
    catch (Exception e)
    {
        if(errorMessage == null || errorMessage.equals(""))
            errorMessage = "GetEntriesForDates : \r\n"+MSG_GENERAL_EXCEPTION + e.getMessage();
 	 Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 483);
    	 AuditTrailException.throwAuditTrailException(errorMessage, 83886083, e);        return null;
    }
  
}
    
    /**
     * Both bounds are inclusive and apply to VerificationTime, and either may be null. With both
     * null the query returns every row.
     */
    public ResultSet GetEntriesForDates(java.util.Date fromDate,java.util.Date toDate) throws AuditTrailException
    {
      new InvalidWaterMarkException("Invalid watermark for the class.");

        // Declared outside the try so the catch blocks can log the SQL text that failed.
        String SQL = "";
        try
           {
               
              if(statement != null)
              {
                  statement.close();
              }
               
               statement = connection.createStatement();
               
               String strFromDate = "";
               String strToDate = "";
               SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd H:m:s");    
               String formattedDate = "";
                              
               //fromDate
               if(fromDate != null)
               {
                    // There are three literal forms: OLEOBJECT wraps the text in DateValue(...),
                    // BLOB uses to_date with a mask, and any other type uses a plain quoted
                    // string, matching how createNewEntry stores dates.
                    if(binaryDataType.equals("OLEOBJECT"))
                    {
                            strFromDate += "DateValue('" + sdf.format(fromDate) + "')";
                    }
                    else
                    {
                        formattedDate = sdf.format(fromDate);
                        if(binaryDataType.equals("BLOB"))
                        {
                                strFromDate += "to_date('"+formattedDate+"','YYYY mm dd HH24:MI:SS')";
                        }
                        else
                        {
                            strFromDate += "'"+formattedDate+"'";
                        }
                    }
               }

               //toDate
               if(toDate != null)
               {
                    if(binaryDataType.equals("OLEOBJECT"))
                    {
                        strToDate += "DateValue('" + sdf.format(toDate) + "')";
                    }
                    else
                    {
                        formattedDate = sdf.format(toDate);
                        if(binaryDataType.equals("BLOB"))
                        {
                               strToDate += "to_date('"+formattedDate+"','YYYY mm dd HH24:MI:SS')";
                        }
                        else
                        {
                            strToDate += "'"+formattedDate+"'";
                        }
                    }                      
               }

               
                SQL = "SELECT * FROM AuditTrail WHERE ";

               // A bound whose date is null is left out of the condition.
               SQL += "1=1";
               if(fromDate != null)
                   SQL += " AND VerificationTime >="+strFromDate;
               if(toDate != null)
                   SQL += " AND VerificationTime<="+strToDate;
                           

               ResultSet rs = statement.executeQuery(SQL);

            return rs;
          }
          catch (SQLException sqle)
          {
              if(errorMessage == null || errorMessage.equals(""))
                  errorMessage = "GetEntriesForDates : "+ sqle.getMessage();
                  // The SQL text is appended to the log entry so the failing query can be seen.
                  Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage + " SQL STATEMNRT IS "+SQL, 548);
          	  AuditTrailException.throwAuditTrailException(errorMessage, 83886082, sqle);
              return null;
          }
          catch (Exception e)
          {
              if(errorMessage == null || errorMessage.equals(""))
                  errorMessage = "GetEntriesForDates : \r\n"+MSG_GENERAL_EXCEPTION + e.getMessage();
                  Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage + " SQL STATEMNRT IS "+SQL, 555);
          	  AuditTrailException.throwAuditTrailException(errorMessage, 83886083, e);        
              return null;
          }        
    }

   /**
    * Throws when no statement is open, for example when it is called twice in a row. After a
    * successful close the field is null, and the next query creates a fresh statement.
    */
   public void closeStatement() throws AuditTrailException
    {
     new InvalidWaterMarkException("Invalid watermark for the class.");
      if(statement == null)
        {
            Exception e = new Exception();
            errorMessage = "closeStatement : "+MSG_STATEMENT_NULL;
            Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 572);
        	AuditTrailException.throwAuditTrailException(errorMessage, 83886083, e);        
        }
        else
        {
            try
            {
                //Close the statement object by calling the close() method
                //on the statemnt object
                statement.close();

                //Set the object state to null
                statement = null;
            }
            catch(SQLException sqle)
            {
                errorMessage = "cloaseStatement : "+sqle.getMessage();
                Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 585);
            	AuditTrailException.throwAuditTrailException(errorMessage, 83886082, sqle);
            }
        }

    }
  

   /**
    * Creates no JDBC Savepoint object; it only turns off auto-commit so the following inserts form
    * one transaction. It also sets the flag that rollbackToSavepoint and commitTransaction
    * require.
    */
   public void insertSavepoint() throws AuditTrailException
   {
     new InvalidWaterMarkException("Invalid watermark for the class.");

    try
       {
           if(connection!= null)
            {
               //Disable auto commit.
               connection.setAutoCommit(false);
               
               savepointSet=true;   
            }
           else
           {
            Exception e = new Exception();
            errorMessage="insertSavepoint : "+MSG_CONNECTION_LOST;
            Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 608);
            AuditTrailException.throwAuditTrailException(errorMessage, 83886083, e);        
           }
               
       }
       catch(SQLException sqle)
       {
            errorMessage="insertSavepoint : "+sqle.getMessage();
            Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 615);
        	AuditTrailException.throwAuditTrailException(errorMessage, 83886082, sqle);
       }
   }


   /**
    * connection.rollback() undoes everything since the last commit on this connection, not back to
    * a named point. Without a prior insertSavepoint it throws.
    */
   public void rollbackToSavepoint() throws AuditTrailException
   {
     new InvalidWaterMarkException("Invalid watermark for the class.");
     try
      {
              
         if(connection != null && savepointSet)
         {
            connection.rollback();
         }
         else
         {
            Exception e = new Exception();
            errorMessage="rollbackToSavepoint : "+MSG_SAVEPOINT_REQUIRED;
             Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 636);
            AuditTrailException.throwAuditTrailException(errorMessage, 83886083, e);        
         }
                 
      }
      catch(SQLException sqle)
      {
          errorMessage="rollbackToSavepoint : "+sqle.getMessage();
          Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 643);
      	  AuditTrailException.throwAuditTrailException(errorMessage, 83886082, sqle);
      }

   }
 
 	/**
 	 * Unlike rollbackToSavepoint, it does nothing and throws nothing when insertSavepoint was not
 	 * called or no connection is set.
 	 */
 	public void commitTransaction() throws AuditTrailException
        {
     new InvalidWaterMarkException("Invalid watermark for the class.");

        try
       {
           if(connection!= null && savepointSet)
            {
               connection.commit();
            }                          
          }
       catch(SQLException sqle)
       {
            errorMessage="commitTransaction : "+sqle.getMessage();
            Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 664);
        	AuditTrailException.throwAuditTrailException(errorMessage, 83886082, sqle);
       }


  }

   /**
    * For a connection adopted through initialize(Connection) it only logs and returns. Otherwise
    * it commits pending work first; a failed commit is printed to standard error and the
    * connection is still closed.
    */
   public void close()
    {
   new InvalidWaterMarkException("Invalid watermark for the class.");

    if(!connected)
    {
        errorMessage = "close: Use the closeConnection function from the DBConnection class.";
        Logger.log("lannenor.application.dbseal.audittrail","AuditTrail.pj","error",errorMessage, 679);
        return;
    }
    if (connection != null)
	{
            //Close the connection
            try
            {
                connection.commit();
            }
            catch(Exception ex)
            {
                System.err.println("Exception in getBinaryBlob Oracle : " +  ex.toString());
            }
            // Hands the connection back to DBConnection for closing; the connection field and the
            // connected flag are left as they were.
            DBConnection.closeConnection(connection);
        }
    
    }
}
