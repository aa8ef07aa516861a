/*
 * Creates the three archive tables and writes rows into them over JDBC. Each public operation
 * first calls openConnection to get a connection from DBConnection, runs its statement and then
 * closes the connection, so the instance holds the connection only for the length of one call. A
 * static initializer reads database-specific type names from DBConnDSN, and createTables builds
 * its DDL from them. createTables turns each failure into an ArchiveException, while the insert
 * and execute methods log the failure and return false.
 */
package lannenor.application.desksealonweb.archive;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.securewebforms.archive.ArchiveException;
import lannenor.application.securewebforms.archive.DBConnDSN;
import lannenor.application.securewebforms.archive.DBConnection;

public class ArchiveDatabase
{
    /**
     * Empty nested class; the static initializer calls getDeclaringClass on its instance to find
     * the name of the enclosing class.
     */
    static class ClassAnchor
    {
    }

    static ClassAnchor anchor = new ClassAnchor();
    /**
     * Holds the fully qualified name of ArchiveDatabase, set once in the static initializer.
     */
    public static String className;
    /**
     * Both watermark fields stay null if the lookup or instantiation throws, because the catch
     * block only constructs an exception and carries on.
     */
    static Class watermarkClass = null;
    public static IWaterMark watermark = null;

    /**
     * Every operation reassigns this field, so two methods must not run at the same time on one
     * instance or they overwrite each other's connection.
     */
    private Connection connection;

    private static final String PRIMARY_KEY_CLAUSE = "PRIMARY KEY";
    private static final String DRIVER_ERROR = "Could not locate database driver.\r\n";
    private static final String GENERAL_ERROR = "General exception occured.\r\n";

    // Transaction Table
    private static final String TRANSACTION_TABLE = "tblTransactionInfo";
    private static final String TRANSACTION_ID_COLUMN = "TransactionID";
    private static final String SIGNED_FILE_COLUMN = "SignedFile";
    private static final String NO_OF_SIGNATURES_COLUMN = "NoOfSignatures";

    // Audit Trail
    private static final String AUDIT_TRAIL_TABLE = "AuditTrail";
    private static final String VERSION_COLUMN = "Version";
    private static final String DATA_INTEGRITY_COLUMN = "DataIntegrity";
    private static final String REVOCATION_COLUMN = "Revocation";
    private static final String EXPIRY_COLUMN = "Expiry";
    private static final String TRUST_COLUMN = "Trust";
    private static final String VERIFICATION_TIME_COLUMN = "VerificationTime";
    private static final String OPERATION_TYPE_COLUMN = "OperationType";
    private static final String OPERATION_STATUS_COLUMN = "OperationStatus";
    private static final String RESULT_COLUMN = "Result";

    // Signing Table
    private static final String SIGNATURE_TABLE = "tblSignatureInfo";
    private static final String SIGNATURE_NO_COLUMN = "SignatureNo";
    private static final String SIGNER_NAME_COLUMN = "SignerName";
    private static final String SIGNING_TIME_COLUMN = "SigningTime";
    private static final String REASON_COLUMN = "Reason";
    private static final String LOCATION_COLUMN = "Location";


    /**
     * These three strings vary by database: dateDataType types the time columns, binaryDataType is
     * only compared with "BLOB" to choose the date literal syntax, and primaryKeyStmt is compared
     * with "CONSTRAINT".
     */
    private static String binaryDataType;
    private static String primaryKeyStmt;
    private static String dateDataType;

    static
    {
        // Find the ClassName this way
        className = anchor.getClass().getDeclaringClass().getName();

        // Create a WaterMark for each Class.
        try
        {
            watermarkClass = (new WMDummy()).checkwm();
            watermark = (IWaterMark) watermarkClass.newInstance();
        }
        catch (Exception ex)
        {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }

        // Runs after the watermark attempt whatever its outcome, so the type names are set even
        // when the watermark is null.
        binaryDataType = DBConnDSN.getBinaryDataType();
        primaryKeyStmt = DBConnDSN.getPrimaryKeyStmt();
        dateDataType = DBConnDSN.getDateDataType();
    }

    /**
     * Drops the reference to the database connection.
     *
     * @throws Exception declared for callers.
     */
    public void releaseConnection() throws Exception
    {
        // Constructed only, never thrown.
        new InvalidWaterMarkException("Invalid watermark for the class.");
        // Only clears the field; closing happens through closeConnection at the end of each
        // operation.
        connection = null;
    }

    /**
     * Method to implement release Resources when destroying.
     */
    protected void finalize()
    {
        connection = null;
    }

    private void openConnection() throws ClassNotFoundException, SQLException, Exception
    {
        // Every public operation calls this before it uses the connection field.
        connection = DBConnection.getConnectionObj();
    }

    private void closeConnection()
    {
        // The null check makes this a no-op when no connection was ever obtained.
        if (connection != null)
            DBConnection.closeConnection(connection);
    }

    /**
     * Creates the archive tables.
     *
     */
    public void createTables() throws ArchiveException
    {
        // Constructed only, never thrown.
        new InvalidWaterMarkException("Invalid watermark for the class.");
        // Creates tblTransactionInfo, then tblSignatureInfo, then AuditTrail; an exception at any
        // step jumps straight to the catch blocks, so the tables after the failing one are not
        // created.
        try
        {
            openConnection();
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "INF", "Connection made.", 153);
    		String primaryKeyClause = "";
            // When primaryKeyStmt is "CONSTRAINT", priStr becomes " CONSTRAINT
            // priKeyTransactionInfo " and primaryKeyClause becomes " CONSTRAINT
            // priKeyTransactionInfo PRIMARY KEY"; otherwise primaryKeyClause is just "PRIMARY
            // KEY".
            boolean bUsingConstraint  = primaryKeyStmt.equals("CONSTRAINT");
			String priStr ="";
            // Each table gets its own Statement, which is closed before the next one is created.
            Statement stmt = connection.createStatement();
    		if (bUsingConstraint) priStr = " " + primaryKeyStmt + " priKeyTransactionInfo ";
			primaryKeyClause = priStr + PRIMARY_KEY_CLAUSE;
            //create TransactionInfo
            String cmd = "create table " + TRANSACTION_TABLE + " (" +
                         TRANSACTION_ID_COLUMN + " VARCHAR(50) NOT NULL, " +
                         SIGNED_FILE_COLUMN + " VARCHAR(100) NOT NULL, " +
                         NO_OF_SIGNATURES_COLUMN + " INTEGER" +
                         " )";
			System.out.println(cmd);
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "INF", "TransactionInfo create with : " + cmd, 169);
            // The DDL has no existence check, so running createTables against a database that
            // already has the table raises SQLException.
            stmt.execute(cmd);
            stmt.close();
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "INF", "TransactionInfo created", 172);

            // priStr must be reset before each table, or an empty prefix on a non-CONSTRAINT
            // database would still carry the previous table's text.
            priStr = "";
            stmt = connection.createStatement();
			if (bUsingConstraint)
			{
				priStr= " " + primaryKeyStmt + " priKeySignatureInfo ";
			}
			primaryKeyClause = priStr + PRIMARY_KEY_CLAUSE;
            // create SignatureInfo
            cmd = "create table " + SIGNATURE_TABLE + " (" + TRANSACTION_ID_COLUMN + " VARCHAR(50) NOT NULL, " + SIGNATURE_NO_COLUMN + " INTEGER, " + SIGNER_NAME_COLUMN + " VARCHAR(100), " + SIGNING_TIME_COLUMN + " " + dateDataType +
                  " , " + REASON_COLUMN + " VARCHAR(63), " + LOCATION_COLUMN + " VARCHAR(63)" + ")";
			System.out.println(cmd);
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "INF", "SignatureInfo create with : " + cmd, 185);
            stmt.execute(cmd);
            stmt.close();
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "INF", "SignatureInfo created", 188);

            priStr = "";
            stmt = connection.createStatement();
			if (bUsingConstraint)
			{
				priStr= " " + primaryKeyStmt + " priKeyauditTrail ";
			}
			primaryKeyClause = priStr + PRIMARY_KEY_CLAUSE;

			// AuditTrail declares no NOT NULL columns, and it stores both the signing and the
			// verification time with the database's date type.
			cmd = "create table " + AUDIT_TRAIL_TABLE + " (" +
				  TRANSACTION_ID_COLUMN + " VARCHAR(50), " +
				  VERSION_COLUMN + " INTEGER, " +
				  SIGNATURE_NO_COLUMN + " INTEGER, " +
				  DATA_INTEGRITY_COLUMN + " INTEGER," +
				  EXPIRY_COLUMN + " INTEGER, " +
				  REVOCATION_COLUMN + " INTEGER, " +
				  TRUST_COLUMN + " INTEGER, " +
				  SIGNER_NAME_COLUMN + " VARCHAR(100), " +
				  REASON_COLUMN + " VARCHAR(63), " +
				  LOCATION_COLUMN + " VARCHAR(63), " +
				  SIGNING_TIME_COLUMN + " " + dateDataType +
				  " , " + VERIFICATION_TIME_COLUMN + " " + dateDataType +
				  " , " + OPERATION_TYPE_COLUMN + " INTEGER," +
				  OPERATION_STATUS_COLUMN + " INTEGER, " +
				  RESULT_COLUMN + " VARCHAR(255) " +
				  " )";
			System.out.println(cmd);
			Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "INF", "AuditTrail create with : " + cmd, 202);
            stmt.execute(cmd);
            stmt.close();
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "INF", "AuditTrail created", 205);

            closeConnection();
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "INF", "Connection closed", 210);

        }
        catch (ClassNotFoundException cnfe)
        {
            // For example, a missing driver gives "createDBTables: Could not locate database
            // driver.\r\n" followed by the driver's own message.
            String s = "createDBTables: " + DRIVER_ERROR + cnfe.getMessage();
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "ERR", s, 216);
            ArchiveException.throwArchiveException(s, 83886081, cnfe);
        }
        catch (SQLException sqle)
        {
            String s = "createDBTables: " + sqle.getMessage();
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "ERR", s, 222);
            ArchiveException.throwArchiveException(s, 83886082, sqle);
        }
        catch (Exception e)
        {
            String s = "createDBTables: " + GENERAL_ERROR + e.getMessage();
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "ERR", s, 228);
            ArchiveException.throwArchiveException(s, 83886083, e);
        }
    }

    /**
     * This Method inserts a Transaction to the Database.
     */
    public boolean insertTransactionInfo(String transactionID, String signedFile, int noOfSignatures)
    {
        // Returns true only when the insert and the close both complete; any exception is logged
        // and reported as false.
        try
        {
            String qry, name = "", value = "";

            name = TRANSACTION_ID_COLUMN;
            name += ",";
            name += SIGNED_FILE_COLUMN;
            name += ",";
            name += NO_OF_SIGNATURES_COLUMN;

            value = "?";
            value += ",";
            value += "?";
            value += ",";
            value += "?";

            // The result is "insert into tblTransactionInfo
            // (TransactionID,SignedFile,NoOfSignatures) values (?,?,?)".
            qry = "insert into " + TRANSACTION_TABLE + " (" + name + ") values (" + value + ")";

            openConnection();
            PreparedStatement s = connection.prepareStatement(qry);
            // String.valueOf turns a null argument into the text "null", so a null ID or file name
            // is stored as that text and still satisfies the NOT NULL columns.
            s.setString(1, String.valueOf(transactionID));
            s.setString(2, String.valueOf(signedFile));
            s.setInt(3, noOfSignatures);
            s.executeUpdate();
            s.close();
            closeConnection();
        }
        catch (SQLException e)
        {
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "ERR", "SQL Exception Updating SignerInfo Table : " + e.getMessage(), 253);
            return false;
        }
        catch (Exception e)
        {
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "ERR", "Error Updating SignerInfo Table : " + e.getMessage(), 258);
            return false;
        }
        return true;
    }

    public boolean insertSignatureInfo(String transactionID, int signatureNumber, String signerName, String signingTimeStr)
    {
        try
        {
            String qry, name = "", value = "";

            name = TRANSACTION_ID_COLUMN;
            name += ",";
            name += SIGNATURE_NO_COLUMN;
            name += ",";
            name += SIGNER_NAME_COLUMN;
            name += ",";
            name += SIGNING_TIME_COLUMN;

            value = "?";
            value += ",";
            value += "?";
            value += ",";
            value += "?";

            // parse either returns a Date or throws ParseException; the exception reaches the
            // generic catch, so an input that does not match the pattern makes the method return
            // false.
            SimpleDateFormat smptpDateFormatter = new SimpleDateFormat("yyyy/MM/dd H:m:s");
            Date signingDate = null;
            signingDate = smptpDateFormatter.parse(signingTimeStr);

            // The time is formatted back with the same pattern and placed inline as a literal, so
            // the four columns end up with three placeholders plus one inline value.
            if (signingDate != null)
            {
                value += ",";
                // Databases whose binary type is not "BLOB" get the time as a plain quoted string.
                if (!binaryDataType.equals("BLOB"))
                {
                    value += ("'" + smptpDateFormatter.format(signingDate) + "'");
                }
                else
                {
                    // Oracle date syntax
                    String getter1 = smptpDateFormatter.format(signingDate);
                    value += ("to_date('" + getter1 + "','YYYY mm dd HH24:MI:SS')");
                }
            }

            qry = "insert into " + SIGNATURE_TABLE + " (" + name + ") values (" + value + ")";

            openConnection();
            // Only the first three placeholders are bound; the signing time is already in the SQL
            // text.
            PreparedStatement s = connection.prepareStatement(qry);
            s.setString(1, String.valueOf(transactionID));
            s.setInt(2, signatureNumber);
            s.setString(3, String.valueOf(signerName));
            s.executeUpdate();
            s.close();
            closeConnection();
        }
        catch (SQLException e)
        {
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "ERR", "SQL Exception Updating SignerInfo Table : " + e.getMessage(), 300);
            return false;
        }
        catch (Exception e)
        {
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "ERR", "Error Updating SignerInfo Table : " + e.getMessage(), 305);
            return false;
        }
        return true;
    }

    /**
     * Runs the caller's SQL text exactly as given through executeUpdate, after logging it at INF
     * level; returns false on any failure.
     */
    public boolean executeStatement(String stmt)
    {
        try
        {
            // The whole statement is logged before it runs, so a failing command still appears in
            // the log.
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "INF", stmt, 313);
            openConnection();
            Statement s = connection.createStatement();
            s.executeUpdate(stmt);
            s.close();
            closeConnection();
        }
        catch (SQLException e)
        {
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "ERR", "SQL Exception Updating SignerInfo Table : " + e.getMessage(), 323);
            return false;
        }
        catch (Exception e)
        {
            Logger.log("lannenor.application.DeskSealOnWeb.archive", "CreateDB.pj", "ERR", "Error Updating SignerInfo Table : " + e.getMessage(), 328);
            return false;
        }
        return true;
    }
}
//end of ArchiveDatabase
