/*
 * Holds the details of an authentication challenge in a checked exception: whether a proxy or a
 * host asked, the auth type code, the realm and the host, which toString formats for display.
 */
package lannenor.util.transport;

public class AuthenticationRequiredException extends java.lang.Exception {
	public boolean proxy;
	public int authType;
	public String realm;
	public String host;

	public AuthenticationRequiredException(boolean proxy, int authType, String realm, String host)
		{
		this.proxy = proxy;
		this.authType = authType;
		this.realm = realm;
		this.host = host;
		}
	public String getMessage()
		{return "Authentication required";}

	public String toString()
		{
		return AuthenticationInfo.authTypeName(authType) + " required for "
			+ (proxy?"proxy ":"host ") + host
			+ ", realm " +realm;
		}
	}
