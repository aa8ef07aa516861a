/*
 * Drops the transaction, signature and audit trail tables of the archive database, one after the
 * other, over a connection taken from DBConnection. Each step uses its own Statement, closed
 * before the next table is dropped. Driver, SQL and other failures are logged and turned into an
 * ArchiveException carrying a code that depends on the kind of failure.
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

public class DatabaseEmptier {	
	
	static DatabaseEmptierAnchor anchor = new DatabaseEmptierAnchor();
	/**
	 * The nested anchor's declaring class is DatabaseEmptier, so this holds the outer class's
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
	 * Valid only for the length of one emptyDatabase() call, between openConnection and
	 * closeConnection.
	 */
	private Connection connection = null;

	private static final String DRIVER_NOT_FOUND_MSG =
		"Could not locate database driver.\r\n";
	private static final String GENERAL_ERROR_MSG =
		"General exception occured.\r\n";
	private static final String TRANSACTION_TABLE = "tblTransactionInfo";
	private static final String SIGNATURE_TABLE = "tblSignatureInfo";
	private static final String AUDIT_TRAIL_TABLE = "AuditTrail";

	public DatabaseEmptier() {
	}

	protected void finalize() {
		this.connection = null;
	}

	private void openConnection()
		throws ClassNotFoundException, SQLException, Exception {
		this.connection = DBConnection.getConnectionObj();
	}

	/**
	 * A null connection means openConnection never succeeded, so there is nothing to release.
	 */
	private void closeConnection() {
		if (this.connection != null) {
		    DBConnection.closeConnection(this.connection);
		}
	}

	public void emptyDatabase() throws ArchiveException {
          if(true){
          
              new InvalidWaterMarkException("Invalid watermark for the class.");
        
          }

		try {
			openConnection();

        	// remove the tables from database archive
			Statement s = this.connection.createStatement();
			// Drops are done in this fixed order; if one fails, for example because the table is
			// already gone, the later tables are not dropped.
			s.executeUpdate("drop table " + TRANSACTION_TABLE);
			s.close();
			
			Statement s0 = this.connection.createStatement();
			s0.executeUpdate("drop table " + SIGNATURE_TABLE);
			s0.close();
			
			Statement s1 = this.connection.createStatement();
			s1.executeUpdate("drop table " + AUDIT_TRAIL_TABLE);
			s1.close();
			
			// Runs only after all three drops succeed; a failure jumps straight to a catch block
			// without reaching this line.
			closeConnection();
		} catch (ClassNotFoundException e) {
			// A missing driver is reported with its own code, distinct from the SQL and general
			// failure codes below.
			String errorMsg = "emptyDB : " + DRIVER_NOT_FOUND_MSG + e.getMessage();
			Logger.log("lannenor.application.dbseal.archive", "EmptyDatabase.pj", "error", errorMsg,
				142);
			ArchiveException.throwArchiveException(errorMsg,
				83886081, e);
		} catch (SQLException e) {
			String errorMsg = "emptyDB : " + e.getMessage();
			Logger.log("lannenor.application.dbseal.archive", "EmptyDatabase.pj", "error", errorMsg,
				148);
			ArchiveException.throwArchiveException(errorMsg, 83886082, 
				e);
		} catch (Exception e) {
			// Any other failure gets the generic text in front of the cause's message before being
			// rethrown as an ArchiveException.
			String errorMsg = "emptyDB : " + GENERAL_ERROR_MSG + e.getMessage();
			Logger.log("lannenor.application.dbseal.archive", "EmptyDatabase.pj", "error", errorMsg,
				154);
			ArchiveException.throwArchiveException(errorMsg,
				83886083, e);
		}
	}

	static class DatabaseEmptierAnchor
	{
	    DatabaseEmptierAnchor(){}
	}
}
