package lannenor.licensing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class ClientChecker
{
    static Anchor holder = new Anchor();
    public static String className = holder.getClass().getDeclaringClass().getName();
    static Class waterMarkClass = null;
    public static IWaterMark waterMark = null;

	private static final int codeLength = 8;
	private static int certCount = 0;

	private static String licensePath = null;
	private static String clientConfigPath = null;
 	private static String certDataPath = null;
	private static String certIndexPath = null;

	private	static final String DIGEST_ALGORITHM = "sha1";
	private static final String KEY_PREFIX = "tellus.client.authentication.Key.";
	private static final String CLIENT_CONFIG_FILE = "tellus.clientcfg";
	private static final String CERT_DATA_FILE = "Certs.dat";
	private static final String CERT_INDEX_FILE = "Cert.ndx";


	static {

		try {
			waterMarkClass = (new WMDummy()).checkwm();
			waterMark = (IWaterMark)waterMarkClass.newInstance();

		} catch (Exception e) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		certCount = 0;
		licensePath = null;
		clientConfigPath = null;
 		certDataPath = null;
		certIndexPath = null;

		try {
			Logger.log("lannenor.licensing", "ClientChecker.pj", "INF", "loading lic file for client counting",111);

			resolvePaths();
			certCount = 0;

		}

		catch (Exception ec1) {
			Logger.log("lannenor.licensing", "ClientChecker.pj", "ERR", "Exception is GetServerCFGDetails() -" + ec1.getMessage(),117);
		}
	}

	private static void resolvePaths()
    {



		String homePath = null;
		String fileSeparator = null;

		try {

			homePath = System.getProperty("java.home");          // read the java.home
			if ( homePath == null ) {
				Logger.log("lannenor.licensing", "ClientChecker.pj", "ERR", "Error-java.home is not present",60);
				return ;
			}

			fileSeparator = System.getProperty("file.separator");    // UNIX or Windows

			// Append /lannenor/properties
			homePath = homePath.concat(fileSeparator+"lannenor"+fileSeparator+"properties"+fileSeparator);

			// Initialize the paths
			licensePath = homePath+fileSeparator+"tt.lic";
			clientConfigPath = homePath+fileSeparator+CLIENT_CONFIG_FILE;
			certDataPath = homePath+fileSeparator+CERT_DATA_FILE;
			certIndexPath = homePath+fileSeparator+CERT_INDEX_FILE;

			return ;
		}

		catch (Exception re) {

			// Fall back to the user.home path
			try {
				homePath = System.getProperty("user.home");
				if ( homePath != null ) {
					fileSeparator = System.getProperty("file.separator");
					// Append /lannenor/properties
					homePath = homePath.concat(fileSeparator+"lannenor"+fileSeparator+"properties"+fileSeparator);

					// Initialize the paths
					licensePath = homePath+fileSeparator+"tt.lic";
					clientConfigPath = homePath+fileSeparator+CLIENT_CONFIG_FILE;
					certDataPath = homePath+fileSeparator+CERT_DATA_FILE;
					certIndexPath = homePath+fileSeparator+CERT_INDEX_FILE;

					return ;
				} else {
					Logger.log("lannenor.licensing", "ClientChecker.pj", "ERR", "Error-user.home is not present",82);
					return ;
				}
			} catch (Exception re1) {
				Logger.log("lannenor.licensing", "ClientChecker.pj", "ERR", "Could not read the user.home ( do not have the permission to do that" + re1.getMessage(),100);
				return;
			}
		}
	}

	public ClientChecker() {
		Logger.log("lannenor.licensing", "ClientChecker.pj", "INF", "Client checker instantiated",124);
	}

	public String getResponse(String encodedFormat){
		String privateKey = null;
		String responseStr = "";
		int xorval = 0xac;

		if(encodedFormat!=null && encodedFormat.length()==codeLength){
			String tmp = null;
			tmp = encodedFormat.substring(6, 6+2);
			int val = Integer.parseInt(tmp,16)^xorval;
			privateKey = Integer.toString(val,16);

			if(privateKey.length()==1){
				privateKey = "0" + privateKey;
			}

			Logger.log("lannenor.licensing", "ClientChecker.pj", "INF", "reseller code : "+privateKey,155);
			String tellusKey = encodedFormat.substring(4, 4+2);
			responseStr = responseStr + "code=" + encodedFormat.substring(0, 4)+"&" ;
			Logger.log("lannenor.licensing", "ClientChecker.pj", "INF", "counter decement request",166);
			try{
				TellusLicenseFile tlf = new TellusLicenseFile();
				tlf.setHashAlgorithm(DIGEST_ALGORITHM);
				boolean ret = tlf.decrementCounters(3,licensePath,true);

				if( ret == false)
				{
					Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","FOR ADMINISTRATION, the clnt counter decrementCounters() returned false(CLIENT COUNT)",174);
					Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","client license failure",175);
					return responseStr+"key="+"&" ;
				}
				else {
					Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","client license success",180);
					String key = fetchClientKey(privateKey,tellusKey);
					responseStr = responseStr + "key=" + key+"&";
				}
			}catch (Exception ex)
			{
				Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","FOR ADMINISTRATION, the clnt counter decrement failed, exception caught is " + ex.getMessage(),189);
				Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","client license failure",190);
				return responseStr;
			}
      		}else{
			Logger.log("lannenor.licensing", "ClientChecker.pj", "INF", "Encoded format is unknow",140);
			Logger.log("lannenor.licensing", "ClientChecker.pj", "INF", "client license failure",141);
			return "code="+"&key="+"&";
		}
		return responseStr;
	}


  private synchronized String fetchClientKey(String key1,String key2) {

	String key = KEY_PREFIX + key1 + key2;
	Logger.log("lannenor.licensing", "ClientChecker.pj", "INF", "Client key fetching, for " + key,198);
	String clientKey = "";
	try{
		FileInputStream fis = new FileInputStream(clientConfigPath);
		Properties p = new Properties();
		p.load(fis);
		clientKey = p.getProperty(key,"");
		Logger.log("lannenor.licensing", "ClientChecker.pj", "INF", "Client key fetched ",211);
		fis.close();
  	}catch(Exception e) {
		Logger.log("lannenor.licensing", "ClientChecker.pj", "ERR", "error in fetching Client key for "+ key + ". " + e.getMessage(),217);
	}
	return clientKey;
  }

  public String GetCertBasedKeys(HttpServletRequest request) {
	String key = null;
	String Response = null;
	byte[] requestActual = null;
	byte[] licBytes	= null;
	byte[] licLenBytes = null;
	byte[] certBytes = null;
	ServletInputStream requestStream = null;
	int contentLen = 0;
 	int licLenval = 0;
	int actualLicSize = 0;

	try {

		requestStream = request.getInputStream();
		contentLen = request.getContentLength();
		if (contentLen < 16) {
			throw new Exception("Invalid request length " + contentLen);
		}
		ByteArrayOutputStream requestBuffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int readCount;
		while (requestBuffer.size() < contentLen
				&& (readCount = requestStream.read(chunk, 0, Math.min(chunk.length, contentLen - requestBuffer.size()))) != -1) {
			requestBuffer.write(chunk, 0, readCount);                      // read call
		}
		requestActual = requestBuffer.toByteArray();
		if (requestActual.length < 16) {
			throw new Exception("Incomplete request, read " + requestActual.length + " bytes");
		}

		// The request holds the license code, then the certificate length in hex,
  		// then the hex-encoded certificate.
		licBytes = new byte[8];
		// Assuming the first 8 bytes is the license code.
		System.arraycopy(requestActual, 0, licBytes,0,8);
		Response = new String(licBytes);
		Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","License"+Response,245);
		licLenBytes = new byte[8];
		// Assuming the next 8 bytes of hex format is the size of certificate in Hex.
		// Convert it to the integer and read the certificate.
		System.arraycopy(requestActual,8,licLenBytes,0,8);
		licLenval = Integer.parseInt(new String(licLenBytes).replaceAll("'0'",""),16);
		Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","Certificate length"+licLenval,250);
		if (licLenval < 0 || licLenval > requestActual.length - 16) {
			throw new Exception("Invalid certificate length " + licLenval);
		}
		certBytes = new byte[licLenval];
		System.arraycopy(requestActual,8+8,certBytes,0,licLenval);
		certBytes = hexToBytes(certBytes);

		// Get the reseller code.

		int xorval = 0xac;

		String tmp = Response.substring(6, 6+2);
		int val = Integer.parseInt(tmp,16)^xorval;
		String privateKey = Integer.toString(val,16);

		if(privateKey.length()==1){
			privateKey = "0" + privateKey;
		}

		Logger.log("lannenor.licensing", "ClientChecker.pj", "INF", "reseller code : "+privateKey,269);
		String tellusKey = Response.substring(4, 4+2);
		key = "code=" + Response.substring(0,4)+"&" ;
		// Index the Certificate with the index file and if the file is already not present then
		// then decrese the count and return with the license server too.
		if (!findInIndex(certBytes))
		{

			Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","wrote the certificate to index and Dat File",286);
			TellusLicenseFile tlf = new TellusLicenseFile();
			tlf.setHashAlgorithm(DIGEST_ALGORITHM);
			boolean ret = tlf.decrementCounters(3,licensePath,true);
			if( ret == false)
			{
				Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","FOR ADMINISTRATION, the clnt counter decrementCounters() returned false(CLIENT COUNT)",292);
				Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","client license failure",293);
				return "key="+"&" ;
			}
			else
			{
				Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","client license success",298);
				String keyForClient = fetchClientKey(privateKey,tellusKey);
				key = key + "key=" + keyForClient+"&";
				// Just before it is returned add the index
				Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","client license got",302);
				storeCertificate(certBytes);
			}
		}
		else
		{
			// The certificate is found in the index file.
			Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","Certificate Found in the Index File sending the license",313);

		    // Skip the verification or the decrement counter
		    String keyForClient = fetchClientKey(privateKey,tellusKey);
		    key = key + "key=" + keyForClient+"&";
				Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","client license got",317);
		}
	} //Try
	catch(Exception ex) {
		Logger.log("lannenor.licensing", "ClientChecker.pj", "ERR","Error In Licensing : " + ex.getMessage(),326);
		}
	return key;
  }  // end of the method

  private byte[] hexToBytes(byte[] hexActual) throws Exception {
	byte[] bytesConv = new byte[hexActual.length/3];
    	try {
	    byte[] hexBytes = new byte[2];
	    int cnt = 0;
	    for (int i=0;i<(hexActual.length-1);i++)
        	{
		    if (hexActual[i]==' ' || hexActual[i]==0)
	    	    {

	    	     continue;
	    	    }
		    hexBytes[0] = hexActual[i];
		    hexBytes[1] = hexActual[++i];
		    Byte certByte = new Byte((byte)Integer.parseInt(new String(hexBytes),16));
		    bytesConv[cnt++]= certByte.byteValue();
		} // for
		} // try
		catch(Exception e) {
			Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","Exception in converting Hex to Binary : " + e.toString(),359);
			return null;
		}
	return bytesConv;
  } //method End

synchronized private void storeCertificate(byte[] certificateBinary) {

	try {
			byte[] empty1 = new byte[2];
			byte[] temp1 = new byte[2];
			byte[] temp2 = null;
			byte[] ndxFileBytes = new byte[4];
			byte[] actLengthBytes = new byte[4];

			byte[] writeBytes = new byte[28];
			// Index entry: 20-byte digest + 4-byte offset + 4-byte length
			File certData = new File(certDataPath);
			File certIndex = new File(certIndexPath);


			RandomAccessFile ndxFile = null;
			RandomAccessFile dataFile =	new RandomAccessFile(certData,"rw");

			int offsetTosearchIn = (int)dataFile.length();
			// If the offsetTosearch is 0 then go 2 byte further as it will be never zero in general
			certCount++;
			if(offsetTosearchIn == 0)
				offsetTosearchIn =2;

			IntToHex(empty1,2,certCount);
			dataFile.write(empty1);
			dataFile.skipBytes( offsetTosearchIn - 2 );
			IntToHex(temp1,2,certificateBinary.length);
			dataFile.write(temp1);
			dataFile.write(certificateBinary, 0,certificateBinary.length);
			int offsetToStartIn = (int)dataFile.getFilePointer()-certificateBinary.length;
			dataFile.close();
			dataFile = null;

			Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","Done with Dat File now will Update Index File  " + offsetToStartIn,404);
			Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","NO of certificate  " + certCount,405);

			// Writing the index entry for the certificate
			ndxFile = new RandomAccessFile(certIndex,"rw");
			ndxFile.write(empty1);  // certificate count.
			ndxFile.skipBytes( certCount*28 );

			byte[] digest = computeDigest(certificateBinary);
			IntToHex(ndxFileBytes,4,offsetToStartIn);
			IntToHex(actLengthBytes,4,certificateBinary.length);
			System.arraycopy(digest,0,writeBytes,0,20);
			System.arraycopy(ndxFileBytes,0,writeBytes,20,4);
			System.arraycopy(actLengthBytes,0,writeBytes,24,4);
			long offToStart = ndxFile.getFilePointer();
			ndxFile.write(writeBytes, 0, writeBytes.length);
			ndxFile.close();
	}
	catch(Exception e){
		Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","Exception in to Cert.dat or Cert.ndx file Binary : " + e.toString(),429);
		}
 }


synchronized private boolean findInIndex(byte[] certificateByte) {
	byte[] digest = null;
	boolean isFound = true;
	byte[] searchBytes2 = new byte[2];
	byte[] fileReadBytes = new byte[20];

	try {
            digest = computeDigest(certificateByte);
	    File certData = new File(certDataPath);
	    File certIndex = new File(certIndexPath);

	    if (certIndex.exists() && certData.exists())
	    {
	    	RandomAccessFile rFile = new RandomAccessFile(certIndex,"r");
		// First two bytes hold the number of stored certificates
			rFile.readFully(searchBytes2,0,2);
		    int lastCount = HextoInt(searchBytes2,0,2);
		    certCount = lastCount;
		    Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","loop "+certCount,472);

		    for(int counter = 1; counter<= lastCount; counter++)
		    {
		      long offToStart = rFile.getFilePointer();
		      rFile.readFully(fileReadBytes,0,20);
		      isFound = true;
		    	for (int i1 = 0;i1<20;i1++ )
		      {
		      	isFound = true;

		      	if(digest[i1]!=fileReadBytes[i1]){
		      		isFound = false;
		      		break;
		      		}
			}

		      if (isFound)
			  break;

		      rFile.skipBytes(8);
 		    }

 		    rFile.close();
 			rFile = null;
			Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","Found the file in index file status" + isFound,498);
	    }
	    else
	    {
		Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","NO file found creating index and dat file",462);
		certIndex.createNewFile();
		certData.createNewFile();
		certCount=0;
		isFound = false;
	    }
	}
	catch(Exception e){
		Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","Error in searching digest"+ e.toString(),502);
		isFound = false;
		}
  	return isFound;
 }


  private byte[] computeDigest(byte[] certificateByte) {
  	byte[] digest = null;

  	try {
  		ByteArrayInputStream certStream = null;

  		certStream = new ByteArrayInputStream(certificateByte);
 		X509Certificate certificate = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(certStream);
 		byte[] certificateSubjectBytesd = certificate.getSubjectDN().getName().getBytes();
 		MessageDigest md  = MessageDigest.getInstance("SHA1");
 		md.update(certificateSubjectBytesd);
 		digest = md.digest();
		Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","digest length"+digest.length,532);
  	} catch(Exception e) {
  		Logger.log("lannenor.licensing", "ClientChecker.pj", "INF","Error in computing Digest"+ e.toString(),537);
  		}
  	return digest;
  }

  // Helper method to convert low endian byte codes to integer
	public short HextoInt(byte[] array,int start,int length){
		short intVal = 0;
		try {
			byte[] temData = new byte[length];

			for (int i =0;i<length;i++){
				temData[i]=array[start+i];
			}
			for (int i =0;i<length;i++){
				intVal+= (temData[i]& 0xff) << 8*i;
			}
		}
		catch (Exception e){
			intVal = 0;
			Logger.log("lannenor.licensing", "ClientChecker.pj", "ERR", "Exception in converting Hex to Int: " + e.toString(),575);
		}
		return intVal;
	}
	// Helper method to convert an integer to low endian bytes
	public void IntToHex(byte[] sequence,int sizeOfSeq, int intValue){

		byte[] dst = new byte[sequence.length];
		int dstIndex = 0;


		try {
			int value = intValue;

			for(int i =0;i<sizeOfSeq;i++){
				sequence[i]= (byte) (value >> 8*i);
			}

		} catch (Exception e) {
			Logger.log("lannenor.licensing", "ClientChecker.pj", "ERR","Exception in converting Int to Hex : " + e.toString(),598);
		}
	}

	static class Anchor {}
}
