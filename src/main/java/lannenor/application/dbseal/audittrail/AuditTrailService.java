package lannenor.application.dbseal.audittrail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Operations for writing and reading audit trail entries.
 */
public interface AuditTrailService {

    /**
     * initializes AuditTrail data structures.
     * 
     * @exception AuditTrailException
     *                Throws if a exception occurs
     */
    void initialize() throws AuditTrailException;

    /**
     * Initializes AuditTail using an already made connection.
     * 
     * @param conn
     *            DB connection.
     * @exception AuditTrailException
     *                Throws if a exception occurs
     */
    void initialize(Connection conn) throws AuditTrailException;

    /**
     * Creates a new Audit Trail entry
     * 
     * @param location
     *            the location from where the request originated
     * @param version
     *            the client version
     * @param signatureNo
     *            indicates the number of a signature
     * @param operationType
     *            includes signature generation (1) online verification (2)
     *            and off-line verification (3)
     * @param operationName
     *            defines the exact operation type
     * @param operationStatus
     *            indicates if the operation succeeded (0) or failed (1)
     * @param trustStatus
     *            reflects whether the trust has been established or not
     * @param expiryStatus
     *            reflects whether the signature has expired or not
     * @param revokeStatus
     *            reflects whether the performed operation failed due to the
     *            revoked signature
     * @param verifyStatus
     *            reflects whether the performed operation failed due to the
     *            failed signature verification
     * @param verificationTime
     *            date of verification
     * @param loggedAt
     *            time for writing log
     * @exception AuditTrailException
     *                Throws if a exception occurs
     */
    void createNewEntry(String location, int signatureNo, int operationType,
            String operationName, int operationStatus, int trustStatus,
            int expiryStatus, int revokeStatus, int verifyStatus,
            Date verificationTime, Date loggedAt, String version,
            String result, String resultDetail, int signStatus)
            throws AuditTrailException;

    /**
     * Returns Audit Trail entries that meet the given operation type
     * 
     * @param operationType
     *            the operation type
     * @return ResultSet a ResultSet of all audit trail entries that satisfy the
     *         given operation type
     * @exception AuditTrailException
     *                Throws if a exception occurs
     */
    public ResultSet getEntriesForOperationType(int operationType)
            throws AuditTrailException;

    /**
     * Returns Audit Trail entries that meet the given operation Status
     * 
     * @param operationStatus
     *            the operation status
     * @return ResultSet a ResultSet of all audit trail entries that satisfy the
     *         given operation status
     * @exception AuditTrailException
     *                Throws if a exception occurs
     */
    public ResultSet GetEntriesForOperationStatusType(int operationStatus)
            throws AuditTrailException;

    /**
     * Returns Audit Trail entries between the given dates
     * 
     * @param fromDate
     *            the date entries are to begin
     * @param toDate
     *            the date entries end
     * @return ResultSet a ResultSet of all audit trail entries that satisfy the
     *         given specified condition
     * @exception AuditTrailException
     *                Throws if a exception occurs
     */
    public ResultSet GetEntriesForDates(Date fromDate, Date toDate)
            throws AuditTrailException;

    /**
     * Closes the prepared statement used to examine the audittrail
     * 
     * @exception AuditTrailException
     *                Throws if a exception occurs
     */
    void closeStatement() throws AuditTrailException;

    /**
     * insert save point into audit trial.
     * 
     * @exception AuditTrailException
     *                Throws if a exception occurs
     */
    void insertSavepoint() throws AuditTrailException;

    /**
     * rollback to the saved point in insert audit trail
     * 
     * @exception AuditTrailException
     *                Throws if a exception occurs
     */
    void rollbackToSavepoint() throws AuditTrailException;

    /**
     * commit transaction after database operations
     * 
     * @exception AuditTrailException
     *                Throws if a exception occurs
     */
    void commitTransaction() throws AuditTrailException;

    /**
     * close audittrail object.
     * 
     */
    void close();
}
