/*
 * Declares the server-side contract for sealing database data. A caller supplies a connection,
 * source, table and user, loads a result set or stream, queries fields, checks a transaction
 * reference and commits. It then reads back validity, timestamp, status, counts, row indexes and
 * signing details. checkTransaction declares InvalidTransactionException and
 * DataNotAvailableException alongside a general Exception.
 */
package lannenor.application.dbseal.server;

import lannenor.application.securewebforms.server.ClSigningDetails;

public interface DBSignOperations 
{
   public void loadResultSet(java.sql.ResultSet rs,String keyword) throws Exception;
   public void setConnection(java.sql.Connection con);
   public void loadStream(java.io.InputStream ips) throws Exception;
   public void setSourceName(String srcName)throws Exception;
   public void setTableName(String tableName);
   public void setUserName(String loginUser)throws Exception;
   public void loadStreamData(java.io.InputStream ips) throws Exception;
   public String queryField(String fieldName,int rowNum,String whereClause)throws Exception;
   public boolean checkTransaction(String transRefrNum, int rowNum,boolean containerAvailable) throws InvalidTransactionException, DataNotAvailableException, Exception;
   public boolean commitChanges(boolean finalitem) throws Exception;

   public boolean isValid();
   public java.util.Date getTimestamp();
   public int getStatus();
  
   public int getSequence();
   public int getCount();
   public int getRetryCount();
   public String getRecordId();
   public ClSigningDetails getSigningDetails() throws NullPointerException;
   public int[] getRowIndexes();
}
