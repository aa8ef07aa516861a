package lannenor.crl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.Date;
import java.util.Properties;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * <b>CRLChecker</b><br>
 *
 * <p><i>This class is used to check whether the crl is available on to the local machine</i></p>
 *
 */

public class CRLChecker
{
    /** ClassAnchor is used only to find the name of its declaring class */

    static class ClassAnchor
{
}

    /** className holds the name of this class, found through the anchor */
    static ClassAnchor anchor = new ClassAnchor();
    public static String className = anchor.getClass().getDeclaringClass().getName();

    static Class watermarkClass = null;

    /** refers the object of class that implements WaterMark Interface */
    public static IWaterMark watermark = null;
    static
    {
	try
	{
	    watermarkClass = (new WMDummy()).checkwm();
	    watermark = (IWaterMark)watermarkClass.newInstance();
	}
	catch(Exception ne)
	{ // watermark verification failed; the exception is created but not thrown
            new InvalidWaterMarkException("Invalid watermark for the class." );
	}

    }
    
	private String crlPath=null;


/**
 * <b>CRLChecker</b><br><br>
 * <P><i>This constructor does not do anything special</i></P>
 *
 * It only creates a watermark exception, which is not thrown.
 *
 */

	public CRLChecker()
	{

		new InvalidWaterMarkException("Invalid watermark for the class." );

	}
	


/**
 * <b>ensureDirectories</b><br><br>
 * <P><i>This method checks creates directories required for the crl to work</i></P>
 *
 * This is method creates required directories, crl files and properties files.
 *
 * @return int
 *
 */

	public int ensureDirectories()
	{
		String		seperator=null;
		String		mainDirectory=null;
		String		crlOnMachineFile=null;
		File        userHomeFileSy1=null;
		File        userHomeFileSy2=null;
	    File		userHomeFileSy3=null;
		try
		{
			seperator=System.getProperty("file.separator");
		} catch(Exception e){
			Logger.log("lannenor.crl","ValidCRL.pj","INF"," system's getproperty for file seperator failed",91);
		}
		try
		{
			String homePath=System.getProperty("user.home");
			if(null != homePath)
			{
				    crlOnMachineFile=homePath.concat(seperator+"lannenor"+	
			            seperator+"properties"+seperator+"crlonlocal.properties");
					 String runningPath=homePath.concat(seperator+"lannenor");	
					 userHomeFileSy1= new File(runningPath);
					 if(!userHomeFileSy1.exists() ) 
					 {
							Logger.log("lannenor.crl","ValidCRL.pj","INF","creating required files and directories" ,110 );
							userHomeFileSy1.mkdir();
					 }
					 runningPath=homePath.concat(seperator+"lannenor"+seperator+"properties");
					 userHomeFileSy2= new File(runningPath);
				     if(!userHomeFileSy2.exists() ) {
					   	  userHomeFileSy2.mkdir();
					 }
					 
					 runningPath=homePath.concat(seperator+"lannenor"+seperator+"crl");
					 userHomeFileSy3= new File(runningPath);
					 if(!userHomeFileSy3.exists() ) {
						  userHomeFileSy3.mkdir();
					 }
					 
					 File file1=new File(crlOnMachineFile);
					 if(!file1.exists()){
						file1.createNewFile();
						 Logger.log("lannenor.crl","ValidCRL.pj","INF","successfully created directories in the user.home" ,130 );	
					 }
			}
			return 1;
	
		} catch(Exception e) {
			Logger.log("lannenor.crl","ValidCRL.pj","INF",e.getMessage() ,137 );
		}
		
		return 0;
	}
    

/**
 * <b>lookupCrlPath</b><br><br>
 * <P><i>This method looks up for the crl path in to the properites file in the user.home/lannenor/properties directory.</i></P>
 *
 * This method takes crl path form the crlonlocal.properties and returns path to the caller. 
 *
 * @param	issuerDn		Contains the dn of the issuer certiticate for which crl is located on the local machine.
 * 
 * @return String
 *
 */


	public  String lookupCrlPath(String issuerDn)
	{
		Logger.log("lannenor.crl","ValidCRL.pj","INF","issuer dn is :"+issuerDn ,153 );	 	  		
	  	boolean retVal=false;
	  	retVal=ensureDirectories()==1?true:false;
	  	Properties props=new Properties();
		String crlPath1=null;
		
	  	String seperator=System.getProperty("file.separator");
		try
		{
			if(true== retVal)
			{
				String homePath=System.getProperty("user.home");
				String crlOnMachineFile=homePath.concat(seperator+"lannenor"+	
						seperator+"properties"+seperator+"crlonlocal.properties");
				FileInputStream propsIn = new FileInputStream(crlOnMachineFile);
				try
				{
					props.load(propsIn);
				}
				finally
				{
					propsIn.close();
				}
				crlPath1=props.getProperty(issuerDn); 
				Logger.log("lannenor.crl","ValidCRL.pj","INF","got properties file: "+crlOnMachineFile ,180 );
				Logger.log("lannenor.crl","ValidCRL.pj","INF","got file name as : "+crlPath1 ,181 );
				return crlPath1;
			}
			else
			{
				Logger.log("lannenor.crl","ValidCRL.pj","INF","could not create/found in user.home/lannenor/properties/crlonlocal.properties the properties file" ,172 );				
				return "";
			}
		}catch(IOException ioe){
			Logger.log("lannenor.crl","ValidCRL.pj","INF",ioe.getMessage() ,186 );	
		}catch(Exception ee){
			Logger.log("lannenor.crl","ValidCRL.pj","INF",ee.getMessage() ,190 );	
		}
		return "";
	}
    
	

/**
 * <b>isLocalCrlValid</b><br><br>
 * <P><i>This method actually checks for the availability of "issuerDn" crl on the local machine.</i></P>
 *
 * This is the entry function called by the client. This will return true if crl is valid and false.
 * otherwise.
 *
 * @param	issuerDn		Contains the dn of the issuer certiticate for which crl is located on the local machine.
 * 
 * @return boolean
 *
 */

	public boolean isLocalCrlValid(String issuerDn)
	{
		crlPath =lookupCrlPath(issuerDn);
		if(crlPath  != null)
		{
			try
			{
				InputStream inStream = new FileInputStream((String)crlPath );
				X509CRL crl;
				try
				{
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					crl = (X509CRL)cf.generateCRL(inStream);
				}
				finally
				{
					inStream.close();
				}
				Date currentDate = new Date();
				Date gDate=crl.getNextUpdate();
				if( (new Date()).before(gDate))
				{
					Logger.log("lannenor.crl","ValidCRL.pj","INF","got valid crl on the local machine" ,223 );	
					return true;
				}
				else
				{
					Logger.log("lannenor.crl","ValidCRL.pj","INF","expired crl on local machine" ,227 );
					return false;
				}
			}
			catch(Exception e)
			{
				Logger.log("lannenor.crl","ValidCRL.pj","INF",e.getMessage() ,232 );
			}
		}
		Logger.log("lannenor.crl","ValidCRL.pj","INF","No crl found on the local machine" ,235 );
		return false;
	}

	public String getCrlPath()
	{
		return this.crlPath;
	}
	
    
}
