/*
 * Declares how data is fed in (by result set, stream or text) or how the to-be-signed text is
 * fixed, then how to sign and read back the Base64 signature, its stream or the error message.
 */
package lannenor.application.dbseal.server;

import java.io.InputStream;

public interface DataSigner 
{
   public void addResultSet(java.sql.ResultSet rs) throws Exception;
   public void addStream(java.io.InputStream ips) throws Exception;
   public void addText(String str)throws Exception;
   public void setTbsData(String data);
   public boolean signData(boolean override_cert_selection)throws Exception;
   public boolean sign() throws Exception;
   public String getErrorMessage();
   public String getSignature(); 
   public InputStream getSignatureStream();
}
