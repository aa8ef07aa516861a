/*
 * Removes incomplete rows from the three archive tables by running three DELETE statements in
 * sequence over one connection taken from DBConnection. A transaction row is removed when
 * SignedFile or NoOfSignatures is null, a signature row when SignatureNo or SignerName is null,
 * and an audit trail row when Revocation or Trust is null. Driver, SQL and other failures are each
 * logged and turned into an ArchiveException with its own numeric code. Only the table and column
 * constants used in those statements take part in the queries.
 */
package lannenor.application.desksealonweb.archive;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.securewebforms.archive.ArchiveException;
import lannenor.application.securewebforms.archive.DBConnection;

public class DatabaseCleaner{
	static DatabaseCleanerAnchor anchor = new DatabaseCleanerAnchor();
	/**
	 * getDeclaringClass() of the anchor gives DatabaseCleaner, so this holds the outer class's
	 * fully qualified name.
	 */
	public static String ownerClassName = anchor.getClass().getDeclaringClass().getName();
	static Class watermarkClass = null;
	public static IWaterMark watermark = null;
	static{
		try{
			WMDummy dummyWM = new WMDummy();
			watermarkClass = dummyWM.checkwm();
			watermark = (IWaterMark)watermarkClass.newInstance();
		}catch(Exception e){
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}

	/**
	 * Set by openConnection for a single cleanup() call and handed back to DBConnection
	 * afterwards.
	 */
	private Connection connection;

	private static final String DRIVER_NOT_FOUND_MSG =
		"Could not locate database driver.\r\n";
	private static final String GENERAL_ERROR_MSG =
		"General exception occured.\r\n";

	private static final String TRANSACTION_TABLE = "tblTransactionInfo";
    private static final String TRANSACTION_ID_COLUMN = "TransactionID";
    private static final String SIGNED_FILE_COLUMN = "SignedFile";
    private static final String SIGNATURE_COUNT_COLUMN = "NoOfSignatures";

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

	private static final String SIGNATURE_TABLE = "tblSignatureInfo";
	private static final String SIGNATURE_NO_COLUMN = "SignatureNo";

	private static final String SIGNER_NAME_COLUMN = "SignerName";
	private static final String SIGNING_TIME_COLUMN = "SigningTime";
	private static final String REASON_COLUMN = "Reason";
	private static final String LOCATION_COLUMN = "Location";

	public DatabaseCleaner(){
          if(true){
          
              new InvalidWaterMarkException("Invalid watermark for the class.");
        
          }

		this.connection = null;
	}

	protected void finalize() {
		this.connection = null;
	}

	/**
	 * Takes a connection from the shared DBConnection helper; the ClassNotFoundException it
	 * declares is what the driver-not-found branch in cleanup() handles.
	 */
	private void openConnection()
		throws ClassNotFoundException, SQLException, Exception {

		this.connection = DBConnection.getConnectionObj();
	}

	/**
	 * Skips the release when no connection was obtained, so it is harmless to call after a failed
	 * open.
	 */
	private void closeConnection() {
		if (this.connection != null) {
		    DBConnection.closeConnection(this.connection);
		}
	}

	public void cleanup() throws ArchiveException {
          if(true){
          
              new InvalidWaterMarkException("Invalid watermark for the class.");
        
          }

		try {
			openConnection();
			// remove the record from tblTransactionInfo
			Statement s_0 = this.connection.createStatement();
			// Deletes transaction rows lacking either the signed file or the signature count; a
			// row with both set is kept.
			s_0.executeUpdate("delete from " + TRANSACTION_TABLE +
					" where " + SIGNED_FILE_COLUMN + " IS NULL" +
					" OR " + SIGNATURE_COUNT_COLUMN + " IS NULL");
			s_0.close();
			
			// remove the records from tblSignatureInfo
			Statement s_1 = this.connection.createStatement();
			// Each statement is closed before the next is created, so at most one is open at a
			// time.
			s_1.executeUpdate("delete from " + SIGNATURE_TABLE +
					" where " + SIGNATURE_NO_COLUMN + " IS NULL" +
					" OR " + SIGNER_NAME_COLUMN + " IS NULL");
			s_1.close();
						
			// remove the records from AuditTrail
			Statement s_2 = this.connection.createStatement();
			// Audit rows are judged only on Revocation and Trust; nulls in the other audit columns
			// do not cause removal.
			s_2.executeUpdate("delete from " + AUDIT_TRAIL_TABLE +
					" where " + REVOCATION_COLUMN + " IS NULL" +
					" OR " + TRUST_COLUMN + " IS NULL");
			s_2.close();
						
			// Reached only when all three deletes succeed; an exception in any of them skips the
			// remaining deletes and this release.
			closeConnection();
		} catch (ClassNotFoundException e) {
			String errorMsg = "cleanupDB: " + DRIVER_NOT_FOUND_MSG +
				e.getMessage();
			Logger.log("lannenor.application.DeskSealOnWeb.archive", "Cleanup.pj", "error", errorMsg,
				165);
			ArchiveException.throwArchiveException(errorMsg,
				83886081, e);
		} catch (SQLException e) {
			// SQL errors carry only the method prefix and the driver's message, without the
			// generic text used by the other branches.
			String errorMsg = "cleanupDB: " + e.getMessage();
			Logger.log("lannenor.application.DeskSealOnWeb.archive", "Cleanup.pj", "error", errorMsg,
				171);
			ArchiveException.throwArchiveException(errorMsg, 83886082, 
				e);
		} catch (Exception e) {
			String errorMsg = "cleanupDB: " + GENERAL_ERROR_MSG + e.getMessage();
			Logger.log("lannenor.application.DeskSealOnWeb.archive", "Cleanup.pj", "error", errorMsg,
				177);
			ArchiveException.throwArchiveException(errorMsg,
				83886083, e);
		}
	}

	static class DatabaseCleanerAnchor
	{
	    DatabaseCleanerAnchor(){}
	}
}
