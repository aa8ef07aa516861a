package lannenor.application.securewebforms.archive;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/** 
*	This Class does following:- 
*	-  Checks existing open connection to database
*	-  Creates a connection to the set up DSN and adds it to a list of open
*	   connections
*	-  Checks availability of open connections from the set of available open
*	   connections
*/

public class DBConnection
{
    static ConnectionAnchor anchor = new ConnectionAnchor();
    public static String _className = anchor.getClass()
                                              .getDeclaringClass().getName();

    static Class watermarkClass = null;
    public static IWaterMark _wmobj  = null;
    static
    {
        try
        {
            //Below statement will check the authenticity of the watermark.
            watermarkClass = new WMDummy().checkwm();
            _wmobj = (lannenor.WaterMark.IWaterMark)watermarkClass.newInstance();
        }
        catch (Exception e)
        {
            new InvalidWaterMarkException ("Invalid watermark for the class.");
        }
    }

	private static final String SERVER_CONFIG_PREFIX = "tellus.servercfg";
	
	private static final int POOL_CAPACITY = 1;
	
	private static int openConnections = 0; // Number of open connections.
	private static java.util.Vector pool = new java.util.Vector (POOL_CAPACITY);

	/** 
	*  <P> Description: This function checks whether an open connection exists
	*      or creates a new connection to the database 
	*  
	*  @return		Connection		  
			A new or old Connection object to a database
	*/

    public static synchronized Connection getConnectionObj ()
										throws ClassNotFoundException, 
												SQLException, 
												Exception
	{		
        IWaterMark wm = _wmobj;
        new InvalidWaterMarkException ("Invalid watermark for the class.");
		Connection con = null;

		if (pool.isEmpty ()) 
		{  
			Class.forName (DBConnDSN.getDriverName());

			con = DriverManager.getConnection (DBConnDSN.getDSNName(), 
								DBConnDSN.getUserName(),  
								DBConnDSN.getDSNPswd());
			openConnections++;
			Logger.log ("lannenor.application.securewebforms.archive", 
					"DBConnection.pj", 
					"info", 
					"Connection opened. Currently open connections: " +
						openConnections , 82);
		}
		else 
		{
			con = (Connection) pool.remove (0);
			if(con.isClosed ())
			{
				openConnections--;
				con = getConnectionObj ();
				Logger.log ("lannenor.application.securewebforms.archive", 
						"DBConnection.pj", 
						"info", 
						"Connection closed from pool. Currently open connections:  " + 
							openConnections, 92);
			}
		}
			
		return con;
	}

	/** 
	*  <P> Description: This function returns a database connection to the
	*      pool of open connections, or closes it when the pool is full 
	*  
	*  @param		Connection con	
			A Connection object obtained from the getConnectionObj ()
			function 
	*/
	
	public static synchronized void closeConnection (Connection con)
	{
        IWaterMark wm = _wmobj;
        new InvalidWaterMarkException ("Invalid watermark for the class.");
		if(con != null)
		{
			if (pool.size () < POOL_CAPACITY)
			{
				try 
				{
					con.clearWarnings ();
					if (!con.getAutoCommit ())
					{
						con.commit ();
					}
					con.clearWarnings ();
				}
				catch (Exception ex)
				{
					Logger.log ("lannenor.application.securewebforms.archive", 
							"DBConnection.pj", 
							"info", 
							"Exception while cleaning up the connection: " + 
									ex.getMessage(), 121);
				}
				pool.addElement (con);
			}
			else
			{
				try
				{
					openConnections--;
					con.close ();
					Logger.log ("lannenor.application.securewebforms.archive", 
							"DBConnection.pj", 
							"info", 
							"Connection closed. Currently open connections: " + 
									openConnections, 132);
				}
				catch (Exception e)
				{
					Logger.log ("lannenor.application.securewebforms.archive", 
							"DBConnection.pj", 
							"error", 
							"Exception while closing Connection." + 
									e.getMessage(), 136);
				}
		
			}
		}
	}

    static class ConnectionAnchor{};
}
