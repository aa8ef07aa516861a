package lannenor.util.transport;

import java.util.Hashtable;

public class AuthenticationInfo
{
    public AuthenticationInfo()
	{}

    /**
     * Each code is a key in authNames; a code without an entry gives "null Authentication".
     */
    public static final int NONE = 0;
    public static final int BASIC = 1;
    public static final int DIGEST = 2;
    public static final int NTLM = 3;
    public static final int SSL = 4;

    /** authentication type, one of the constants in this class */
    public int authType = NONE;
    public static Hashtable authNames = new Hashtable();

    static{	//init
	authNames.put(new Integer(NONE),"No");
	authNames.put(new Integer(BASIC),"Basic");
	authNames.put(new Integer(DIGEST),"Digest");
	authNames.put(new Integer(NTLM),"NTLM");
	authNames.put(new Integer(SSL),"SSL");
	}

    /**
     * Example: authTypeName(3) returns "NTLM Authentication".
     */
    public static String authTypeName(int code)
	{return (String) authNames.get(new Integer(code))+" Authentication";}

    /**
     * Platform line separator, used between the lines of toString.
     */
    private static String NEWLINE = System.getProperty("line.separator");


    /** Realm value. This may be null! */
    public String realm = null;

    public String username = null;
    public String password = null;


    /** Return complete description (auth type, realm, username, password) */
    public String toString()
	{
	return "Authentication type: "+authTypeName(authType)+NEWLINE
	+"Realm: "+realm+NEWLINE
	+"Username: "+username+NEWLINE
	+"Password: "+password;
	}
    }
