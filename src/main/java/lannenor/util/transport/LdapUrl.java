package lannenor.util.transport;

import java.net.MalformedURLException;

/**
 * An LDAP URL (RFC 2255) split into the parts that a JNDI lookup needs:
 * ldap://host[:port]/dn[?attributes[?scope[?filter]]].
 */
public class LdapUrl implements TransportConstants {
  private String uri;
  private String host;
  private int port = VALUE_389;
  private String baseDn = "";

  /** Trims the URL and decodes its %xx escapes, which the distinguished name often carries. */
  public static String normalize(String url) throws MalformedURLException {
    if (url == null) {
      throw new MalformedURLException("No LDAP URL");
    }
    url = url.trim();
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < url.length(); i++) {
      char c = url.charAt(i);
      if (c == '%' && i + 2 < url.length()) {
        try {
          out.append((char) Integer.parseInt(url.substring(i + 1, i + 3), 16));
          i += 2;
          continue;
        }
        catch (NumberFormatException e) {
          throw new MalformedURLException("Bad escape in " + url);
        }
      }
      out.append(c);
    }
    return out.toString();
  }

  public LdapUrl(String url) throws MalformedURLException {
    uri = url;
    if (!url.regionMatches(true, 0, "ldap://", 0, 7)) {
      throw new MalformedURLException("Not an LDAP URL: " + url);
    }
    String rest = url.substring(7);
    int slash = rest.indexOf('/');
    String hostPort = slash < 0 ? rest : rest.substring(0, slash);
    if (slash >= 0) {
      baseDn = rest.substring(slash + 1);
      int query = baseDn.indexOf('?');
      if (query >= 0) {
        baseDn = baseDn.substring(0, query);
      }
    }
    int colon = hostPort.lastIndexOf(':');
    host = colon < 0 ? hostPort : hostPort.substring(0, colon);
    if (colon >= 0) {
      try {
        port = Integer.parseInt(hostPort.substring(colon + 1));
      }
      catch (NumberFormatException e) {
        throw new MalformedURLException("Bad port in " + url);
      }
    }
    if (host.length() == 0) {
      host = "localhost";
    }
  }

  /** The server part, as JNDI's java.naming.provider.url takes it. */
  public String getProviderUrl() {
    return "ldap://" + host + ":" + port;
  }

  /** The distinguished name of the entry the URL points at. */
  public String getBaseDn() {
    return baseDn;
  }

  public String getUri() {
    return uri;
  }

  public int getPort() {
    return port;
  }
}
