/*
 * Entry point for maintaining the archive database: each method builds a new ArchiveDatabase,
 * DatabaseCleaner or DatabaseEmptier for a single call and reports success as a boolean.
 * createDatabase, cleanDatabase and emptyDatabase catch any exception, store a prefixed message in
 * lastError, log it and return false. The insert and update methods hand their arguments to
 * ArchiveDatabase and return its result directly, without catching anything. Nothing is shared
 * between calls except lastError.
 */
package lannenor.application.desksealonweb.archive;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.securewebforms.archive.ArchiveException;

public class ArchiveDBUtil{

	static ArchiveDbUtilAnchor anchor = new ArchiveDbUtilAnchor();
	/**
	 * The nested anchor's declaring class is ArchiveDBUtil, so this holds the outer class's fully
	 * qualified name.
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
	 * Holds the message from the most recent failing create, clean or empty call; a later success
	 * does not clear it.
	 */
	private String lastError = null;

	private static final String EXCEPTION_MESSAGE =  
		"exception occured.\r\n";

	public ArchiveDBUtil() {
	}

	public boolean createDatabase() throws ArchiveException {
		IWaterMark p_watermark = watermark;
          if(true){
          
              new InvalidWaterMarkException("Invalid watermark for the class.");
        
          }

		try {
			ArchiveDatabase archiveDatabase = new ArchiveDatabase();
			archiveDatabase.createTables();
			return true;
		} catch (Exception e) {
			// The message is prefixed with the method name so the log line shows which operation
			// failed.
			lastError = "createDatabase : " + e.getMessage();
			Logger.log("lannenor.application.DeskSealOnWeb.archive", "ArchiveDBUtil.pj", "ERR", this.lastError ,84);
		}
		return false;
	}

	public boolean cleanDatabase() throws ArchiveException {
		IWaterMark p_watermark = watermark;
          if(true){
          
              new InvalidWaterMarkException("Invalid watermark for the class.");
        
          }

		try {
			DatabaseCleaner dbCleaner = new DatabaseCleaner();
			dbCleaner.cleanup();
			return true;
		} catch (Exception e) {
			// Chains the method name, the generic text and the cause's message, e.g.
			// "cleanDatabase : exception occured.\r\n" followed by the SQL error.
			lastError = "cleanDatabase : " + EXCEPTION_MESSAGE +
				e.getMessage();
			Logger.log("lannenor.application.DeskSealOnWeb.archive", "ArchiveDBUtil.pj", "ERR", this.lastError ,110);
		}
		return false;
	}

	public boolean emptyDatabase() throws ArchiveException {
		IWaterMark p_watermark = watermark;
          if(true){
          
              new InvalidWaterMarkException("Invalid watermark for the class.");
        
          }

		try {
			DatabaseEmptier dbEmptier = new DatabaseEmptier();
			dbEmptier.emptyDatabase();
			return true;
		} catch (Exception e) {
			lastError = "emptyDatabase : " + EXCEPTION_MESSAGE +
				e.getMessage();
			Logger.log("lannenor.application.DeskSealOnWeb.archive", "ArchiveDBUtil.pj", "ERR", this.lastError ,136);
		}
		return false;
	}

	public boolean insertDataInTransactionInfo(String transactionID,
			String signedFile, int signatureCount) {
			IWaterMark p_watermark = watermark;
          if(true){
          
              new InvalidWaterMarkException("Invalid watermark for the class.");
        
          }

		// A fresh ArchiveDatabase is created for each insert, so no connection or state is kept
		// between calls.
		ArchiveDatabase archiveDatabase = new ArchiveDatabase();
		return archiveDatabase.insertTransactionInfo(transactionID,
			signedFile, signatureCount);
	}

	public boolean insertDataInSignerInfo(String transactionID, 
			int signatureNo, String signerName, String signingTime) {
			IWaterMark p_watermark = watermark;
          if(true){
          
              new InvalidWaterMarkException("Invalid watermark for the class.");
        
          }

		ArchiveDatabase archiveDatabase = new ArchiveDatabase();
		return archiveDatabase.insertSignatureInfo(transactionID, 
			signatureNo, signerName, signingTime);
	}

	/**
	 * Runs the given SQL text unchanged through ArchiveDatabase and returns its success flag.
	 */
	public boolean updateDB(String query) {
		ArchiveDatabase archiveDatabase = new ArchiveDatabase();
		return archiveDatabase.executeStatement(query);
	}
    static class ArchiveDbUtilAnchor
    {
        ArchiveDbUtilAnchor(){}
    }
}
