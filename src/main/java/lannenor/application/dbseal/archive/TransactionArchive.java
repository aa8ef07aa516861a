package lannenor.application.dbseal.archive;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import lannenor.Logger;
import lannenor.application.dbseal.audittrail.AuditTrailException;
import lannenor.application.securewebforms.archive.DBConnDSN;
import lannenor.application.securewebforms.archive.DBConnection;

/**
 * The transaction archive of DBVerify: one row per transaction (XID) and version (XVer) holding
 * the column list and source of the signed rows, the XML data shown for signing and the signature.
 * The table is created on first use with the binary type of DBResourceStr.properties.
 */
public class TransactionArchive
{
    private static final String ARCHIVE_TABLE = "tblTransactionArchive";
    private static final String KEY_CLAUSE = " where TransactionID=? and Version=?";

    private Connection connection = null;

    /**
     * Opens a connection from DBConnection and creates the archive table when it is missing.
     */
    public void initialize() throws AuditTrailException
    {
        try
        {
            connection = DBConnection.getConnectionObj();
            ResultSet tables = connection.getMetaData().getTables(null, null, "%", new String[] {"TABLE"});
            boolean found = false;
            while (!found && tables.next())
                found = ARCHIVE_TABLE.equalsIgnoreCase(tables.getString("TABLE_NAME"));
            tables.close();
            if (!found)
            {
                String binaryType = DBConnDSN.getBinaryDataType();
                Statement stmt = connection.createStatement();
                stmt.execute("create table " + ARCHIVE_TABLE + " (TransactionID VARCHAR(50) NOT NULL, "
                        + "Version INTEGER NOT NULL, Metadata VARCHAR(255), Submitter VARCHAR(255), "
                        + "XMLData " + binaryType + ", Signature " + binaryType + ")");
                stmt.close();
            }
        }
        catch (Exception e)
        {
            fail("initialize: ", e);
        }
    }

    /**
     * Stores a new entry. metadata is the comma list of column labels of the rows and submitter
     * the table or view (a FROM clause) they were selected from.
     */
    public void createEntry(String XID, int XVer, String metadata, String submitter, InputStream xmlData)
            throws AuditTrailException
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = xmlData.read(buffer)) > 0; )
                data.write(buffer, 0, n);
            PreparedStatement stmt = connection.prepareStatement("insert into " + ARCHIVE_TABLE
                    + " (TransactionID,Version,Metadata,Submitter,XMLData) values (?,?,?,?,?)");
            stmt.setString(1, XID);
            stmt.setInt(2, XVer);
            stmt.setString(3, metadata);
            stmt.setString(4, submitter);
            stmt.setBytes(5, data.toByteArray());
            stmt.executeUpdate();
            stmt.close();
        }
        catch (Exception e)
        {
            fail("createEntry: ", e);
        }
    }

    /**
     * Returns the signature stored for the entry; fails when there is no entry or no signature.
     */
    public byte[] getSignature(String XID, int XVer) throws AuditTrailException
    {
        byte[] signature = (byte[]) readEntry("Signature", XID, XVer, true)[0];
        if (signature == null)
            fail("getSignature: ", new Exception("No signature archived for transaction " + XID + " version " + XVer));
        return signature;
    }

    /**
     * Stores the signature of an existing entry.
     */
    public void updateEntrySignature(String XID, int XVer, byte[] signature) throws AuditTrailException
    {
        int count = 0;
        try
        {
            PreparedStatement stmt = connection.prepareStatement("update " + ARCHIVE_TABLE + " set Signature=?" + KEY_CLAUSE);
            stmt.setBytes(1, signature);
            stmt.setString(2, XID);
            stmt.setInt(3, XVer);
            count = stmt.executeUpdate();
            stmt.close();
        }
        catch (Exception e)
        {
            fail("updateEntrySignature: ", e);
        }
        if (count == 0)
            fail("updateEntrySignature: ", new Exception("No archive entry for transaction " + XID + " version " + XVer));
    }

    /**
     * Returns the SQL that selects the archived columns again from their source, in the order of
     * those columns, so that the rows come back in one order whatever the database does.
     */
    public String getQuery(String XID, int XVer) throws AuditTrailException
    {
        Object[] entry = readEntry("Metadata,Submitter", XID, XVer, false);
        return "SELECT " + entry[0] + " FROM " + entry[1] + " ORDER BY " + entry[0];
    }

    /**
     * Returns the connection to DBConnection.
     */
    public void close()
    {
        DBConnection.closeConnection(connection);
        connection = null;
    }

    private Object[] readEntry(String columns, String XID, int XVer, boolean binary) throws AuditTrailException
    {
        Object[] values = null;
        try
        {
            PreparedStatement stmt = connection.prepareStatement("select " + columns + " from " + ARCHIVE_TABLE + KEY_CLAUSE);
            stmt.setString(1, XID);
            stmt.setInt(2, XVer);
            ResultSet rs = stmt.executeQuery();
            if (rs.next())
                values = binary ? new Object[] {rs.getBytes(1)} : new Object[] {rs.getString(1), rs.getString(2)};
            rs.close();
            stmt.close();
        }
        catch (Exception e)
        {
            fail("readEntry: ", e);
        }
        if (values == null)
            fail("readEntry: ", new Exception("No archive entry for transaction " + XID + " version " + XVer));
        return values;
    }

    private void fail(String where, Exception e) throws AuditTrailException
    {
        String message = where + e.getMessage();
        Logger.log("lannenor.application.dbseal.archive", "TransactionArchive.pj", "error", message, 0);
        AuditTrailException.throwAuditTrailException(message, e instanceof java.sql.SQLException ? 83886082 : 83886083, e);
    }
}
