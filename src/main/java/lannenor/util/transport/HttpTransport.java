/*
 * Sends files to HTTP URLs and fetches files from them through a commons-httpclient HttpClient,
 * handling proxies and basic or NTLM authentication. The constructor picks a proxy from system
 * properties, from the plugin proxy list, or from a proxy.props file whose path is found once at
 * class load. uploadFile and downloadFile both call executeRequest, which builds the method with
 * createMethod and retries once after a 407 or 401 with prompted credentials. It leaves the
 * response body in responseStream and the method in currentMethod; the caller reads that stream
 * and then releases the connection. All of this is instance state shared between calls, so
 * requests on one object must not overlap.
 */
package lannenor.util.transport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

import lannenor.Logger;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;

public class HttpTransport {
  private static final String elockHeaderName = "ZElockHeader";
  private static final String contentTypeHeader = "Content-Type";
  private static final String contentDispositionHeader = "Content-Disposition";
  private static String fileSeparator = System.getProperty("file.separator");

  // Relative path of the proxy configuration file
  private static final String proxyConfigRelativePath = 
    "lannenor" + fileSeparator +
    "properties" + fileSeparator +
    "proxy.props";

  /**
   * Set once by the static block; null when java.home could not be read, in which case initialize
   * skips the proxy.props branch.
   */
  private static String proxyConfigPath = null;

  static {
    locateProxyConfig();
  }

  /**
   * Uses the file under java.home if it exists, otherwise takes the user.home path without
   * checking it; a missing file then fails in initialize, where it is caught and logged. Any
   * exception here, such as an unset java.home, leaves the path null.
   */
  private static void locateProxyConfig() {
    // Try <java_home> and then fall back to <user_home>
    String javaHome = null;

    try {
      javaHome = System.getProperty("java.home");
      proxyConfigPath = javaHome.concat(fileSeparator + proxyConfigRelativePath);

      // With java.home "/opt/jre" and "/" as separator, this checks
      // "/opt/jre/lannenor/properties/proxy.props".
      if (!(new File(proxyConfigPath)).exists()) {
        proxyConfigPath = System.getProperty("user.home").concat(fileSeparator + proxyConfigRelativePath);
      }
    } catch (Exception ex) {
      proxyConfigPath = null;
    }
  }
  /**
   * Credentials supplied through setCredentials2. When one is non-null, executeRequest installs it
   * before each request and skips the prompt-and-retry path for that side's 407 or 401.
   */
  private AuthenticationInfo serverCredentials;
  private AuthenticationInfo proxyCredentials;
  private HttpClient httpClient;
  /**
   * The method of the last executeRequest, kept so the caller can release its connection after
   * reading responseStream.
   */
  private GetMethod currentMethod;
  /**
   * When true, a 401 or 407 turns straight into AuthenticationRequiredException, with no prompt or
   * retry.
   */
  private boolean noAuthRetry;
  /**
   * Body of the last response; it is usable only until currentMethod's connection is released.
   */
  private InputStream responseStream;
  /**
   * True once proxy credentials came from system properties or proxy.props; it stops the 407 path
   * from prompting, so the retry reuses those credentials.
   */
  private boolean proxyAuthenticated;
  /**
   * Content-Type for upload bodies; null means createMethod sends application/octet-stream.
   */
  private String contentType;
  public TransportResponse response;
  /**
   * Status of the last uploadFile or downloadFile; it stays 0 until one of them gets a response.
   */
  private int statusCode = 0;

  public HttpTransport() {
    initialize();
    noAuthRetry = false;
  }

  public HttpTransport(boolean val) {
    initialize();
    noAuthRetry = val;
  }

  /**
   * Resets per-call state and picks a proxy from the first source present, in this order:
   * http.proxyHost, javaplugin.proxy.config.list, then proxy.props. A non-numeric port in a system
   * property throws NumberFormatException out of the constructor, while any failure in the
   * proxy.props branch is only logged.
   */
  private void initialize() {
    serverCredentials = null;
    proxyCredentials = null;
    response = null;
    currentMethod = null;
    responseStream = null;
    proxyAuthenticated = false;
    contentType = null;

    // These JVM-wide logging properties are set before the HttpClient is created, so they are in
    // place when the library looks up its loggers; every construction sets them again.
    System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
    System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "false");
    System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", "fatal");
    System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient", "fatal");

    httpClient = new HttpClient();
    HostConfiguration hc = httpClient.getHostConfiguration();
    String proxyHost = null, proxyPort = null;


    // check the http.proxyHost system property
    if ((proxyHost = System.getProperty("http.proxyHost")) != null) {
      proxyPort = System.getProperty("http.proxyPort", "80");
      hc.setProxy(proxyHost, Integer.parseInt(proxyPort));
      httpClient.setHostConfiguration(hc);

      // proxy authentication
      if (System.getProperty("http.proxyUserName") != null) {
        // A null realm and host make these credentials apply to any proxy realm and host.
        httpClient.getState().setProxyCredentials(null, null,
          new UsernamePasswordCredentials(System.getProperty("http.proxyUserName"),
          System.getProperty("http.proxyPassword")));

        proxyAuthenticated = true;
      }

    } else if ((proxyHost = System.getProperty("javaplugin.proxy.config.list")) != null) {
      // check javaplugin.proxy.config.list
      String proxy = null;
      int pos1 = -1, pos2 = -1;

      // format: http=host:port[;...] or host:port
      if ((pos1 = proxyHost.indexOf("http=")) != -1) {
        // Example: "http=gw:3128;ftp=gw2:21" yields "gw:3128", the +5 skipping "http=".
        // "ftp=gw2:21" contains "=" but no http entry, so no proxy is set. A bare "gw" is taken as
        // it stands.
        if ((pos2 = proxyHost.indexOf(";", pos1 + 5)) != -1)
          proxy = proxyHost.substring(pos1 + 5, pos2);
        else
          proxy = proxyHost.substring(pos1 + 5);

      } else if (proxyHost.indexOf("=") == -1) {
        proxy = proxyHost;
      }

      if (proxy != null)
        proxy = proxy.trim();

      if (proxy != null && proxy.length() != 0) {
        // "gw:3128" splits into host "gw" and port 3128; with no colon the port is 80.
        if ((pos1 = proxy.indexOf(":")) != -1) {
          proxyHost = proxy.substring(0, pos1);
          proxyPort = proxy.substring(pos1+1);
        } else {
          proxyHost = proxy;
          proxyPort = "80";
        }

        hc.setProxy(proxyHost, Integer.parseInt(proxyPort));
        httpClient.setHostConfiguration(hc);
      }

    } else if( proxyConfigPath != null) {
      // check the proxy.props file
      try { 
        Properties props = new Properties(); 

        // A missing file throws here and is logged by the catch below, leaving no proxy set.
        FileInputStream fis = new FileInputStream(proxyConfigPath);
        try {
          props.load(fis);
        } finally {
          fis.close();
        }

        proxyHost = props.getProperty("ProxyHost");
        // The port stays 80 when ProxyPort is absent or blank.
        int port = 80;

        String sPort = props.getProperty("ProxyPort");
        if (props.getProperty("ProxyPort") != null) {
          sPort = sPort.trim();
          if (sPort.length() != 0) port = Integer.parseInt(sPort);
        }

        if (proxyHost != null && proxyHost.trim().length() != 0) {
          Logger.log("lannenor.util.transport", "HTransport.pj", "INF", "in" + proxyHost.trim().length(), 263);

          hc.setProxy(proxyHost, port);
          httpClient.setHostConfiguration(hc);

          // A non-numeric ProxyAuthType below throws after setProxy has run, so the catch logs it
          // and the proxy is used without credentials.
          String proxyUser = props.getProperty("ProxyUser");
          String proxyPass = props.getProperty("ProxyPwd");

          if (proxyPass != null)
            proxyPass = proxyPass.trim();
          if (proxyUser != null)
            proxyUser = proxyUser.trim();
        
          // proxy authentication
          if (proxyUser != null && proxyUser.length() != 0) {
            // 1 = basic, 3 = NTLM
            int authType = props.getProperty("ProxyAuthType") != null ? Integer.parseInt(props.getProperty("ProxyAuthType").trim()) : 1;

            // proxy realm
            String realm = props.getProperty("ProxyRealm");

            if (realm != null)
              realm = realm.trim();

            // Any type other than 3 is treated as basic. NTLM credentials use the proxy host as
            // workstation and ProxyRealm as domain, and are scoped to that host.
            if (authType == 3)
              httpClient.getState().setProxyCredentials(null, proxyHost, new NTCredentials(proxyUser, proxyPass, proxyHost, realm));
            else
              httpClient.getState().setProxyCredentials(null, null, new UsernamePasswordCredentials(proxyUser.trim(), proxyPass));

            proxyAuthenticated = true;
          }
        }

      } catch (Exception ex) {
        Logger.log("lannenor.util.transport", "HTransport.pj", "ERR", ex.getMessage(), 304);
      }
    }
  }

  /**
   * POSTs the file and reads the whole response body into response.content. Returns true only for
   * status 200; other statuses return false with the body still kept. A URIException from the URL
   * becomes InvalidURLException.
   */
  public boolean uploadFile(String fileToTransmit, String url, String ZTransferBuffer) throws FileNotFoundException, InvalidURLException, java.io.IOException, UnsupportedAuthenticationException, AuthenticationRequiredException{
    // execute request
    try{
      response = executeRequest(url, false, fileToTransmit, ZTransferBuffer);

      // create response
      response.content = new DataContainer();
      byte[] buf = new byte[4196];
      int bytesRead = 0;

      try {
        while ( (bytesRead = responseStream.read(buf)) > 0 ) {
          try {
            // A failed append is logged and only that chunk is lost; reading goes on.
            response.content.appendContainer(new DataContainer(buf, bytesRead));
          } catch (DataContainerException dce) {
            Logger.log("lannenor.util.transport", "HTransport.pj", "ERR", "DataContainer Exception: "+dce.getMessage(), 340);
          }
        }

        responseStream.close();
      } finally {
        responseStream = null;
        // Must come after the body stream is read, because that stream belongs to this
        // connection; a failed read releases it too.
        currentMethod.releaseConnection();
      }

      // statusCode is set only when the body was read without an exception.
      statusCode = response.status;
      return response.status == 200;

    } catch (URIException urie) {
      InvalidURLException.throwInvalidURLException("Invalid URL ("+urie.getMessage()+"): "+url, 0, urie);
    }

    return false;
  }

  /**
   * GETs the URL and, only for status 200, streams the body into a file under dir and returns that
   * file's path. Any other status releases the connection and returns null.
   */
  public String downloadFile(String url, String dir) throws FileNotFoundException, InvalidURLException, java.io.IOException, UnsupportedAuthenticationException, AuthenticationRequiredException {
    // execute request
    try{
      String fileName = null;
      response = executeRequest(url, true, null, null);
      statusCode=response.status;

      if(response.status == 200) {
        // For ".../a/report.pdf" the name is "report.pdf" and the file becomes dir + separator +
        // "report.pdf", replacing any file of that name. A URL with a query or with no last path
        // segment gets a new temp file named tellus…tmp in dir.
        URI uri = new URI(url);
        String name = uri.getName();

        if (uri.hasQuery() || name == null || name.length() == 0) {
          File transferFile = File.createTempFile("tellus", ".tmp", new File(dir));
          fileName = transferFile.getPath();

        } else {
          fileName = dir + System.getProperty("file.separator") + name;
        }

        // create file
        FileOutputStream fos = null;

        try {
          fos = new FileOutputStream(fileName);

          byte[] buf = new byte[10000];
          int bytesRead = 0;

          // write file
          while ( (bytesRead = responseStream.read(buf)) > 0 ) {
            fos.write(buf, 0, bytesRead);
          }

          // The success path closes both streams and nulls responseStream, which is how the
          // finally block tells success from failure.
          responseStream.close();
          fos.close();
          responseStream = null;
        } finally {
          if (responseStream != null) {
            // the read or write failed: free the file and the connection
            if (fos != null) {
              try { fos.close(); } catch (java.io.IOException e) { }
            }
            responseStream = null;
            currentMethod.releaseConnection();
          }
        }
      }

      // Reached after a successful write and for non-200 statuses; on a failed write the finally
      // block has already released the connection and the exception propagates.
      currentMethod.releaseConnection();
      return fileName;

    } catch (URIException urie) {
      InvalidURLException.throwInvalidURLException("Invalid URL ("+urie.getMessage()+"): "+url, 0, urie);
    }

    return null;
  }

  /**
   * Runs one request and retries at most once for a 407 and then once for a 401. It returns the
   * status and headers, and leaves the body in responseStream and the method in currentMethod for
   * the caller to read and release. An authentication failure that persists releases the
   * connection and throws AuthenticationRequiredException.
   */
  private TransportResponse executeRequest(String url, boolean download, String fileToTransmit, String ZTransferBuffer) throws java.io.IOException, UnsupportedAuthenticationException, AuthenticationRequiredException {
    // retrieve host for authentication later
    String host = null;
    FileInputStream file = null;
    String fname;
    int status;

    URI uri = new URI(url);
    host = uri.getHost();

    // Only uploads open the file. Its stream becomes the POST body and is consumed by the request,
    // which is why each retry reopens it.
    if(fileToTransmit!=null && !download){
      //get file to upload
      file = new FileInputStream(fileToTransmit);
      fname = new File(fileToTransmit).getName();
    } else {
      fname=null;
    }

    GetMethod httpCall = createMethod(url, download, file, ZTransferBuffer, fname);

    // retrieve proxy
    String proxyHost = null;
    HostConfiguration hc = httpClient.getHostConfiguration();

    // Supplied proxy credentials are installed on every request: type 3 as NTLM credentials scoped
    // to the proxy host, any other type as basic credentials for the given realm.
    if (hc.isProxySet()) {
      proxyHost = hc.getProxyHost();

      if (proxyCredentials != null) {
        // proxy ntlm
        if (proxyCredentials.authType == 3)
          httpClient.getState().setProxyCredentials(null, proxyHost, new NTCredentials(proxyCredentials.username, proxyCredentials.password, proxyHost, proxyCredentials.realm));
        else
          // proxy basic and other
          httpClient.getState().setProxyCredentials(proxyCredentials.realm, proxyHost, new UsernamePasswordCredentials(proxyCredentials.username, proxyCredentials.password));
      }
    }

    TransportResponse tr = new TransportResponse();

    //set server auth credentials if supplied
    if (serverCredentials != null) {
      // server ntlm
      if (serverCredentials.authType == 3) {
        // NTLM needs the server's challenge, so the library runs the handshake and nothing is sent
        // preemptively. Basic credentials go out preemptively on the first request. The preemptive
        // flag is client state and stays set for later requests.
        httpClient.getState().setCredentials(null, host, new NTCredentials(serverCredentials.username, serverCredentials.password, host, serverCredentials.realm));
        httpCall.setDoAuthentication(true);
        httpClient.getState().setAuthenticationPreemptive(false);

        // server basic and other
      } else {
        httpClient.getState().setCredentials(serverCredentials.realm, host, new UsernamePasswordCredentials(serverCredentials.username, serverCredentials.password));
        httpClient.getState().setAuthenticationPreemptive(true);
      }
    }

    // execute method
    try {
      status = httpClient.executeMethod(httpCall);

    } catch (java.io.IOException ioe) {
      Logger.log("lannenor.util.transport", "HTransport.pj", "ERR", "Request got exception : " + ioe.toString() + " ON URL : " + url, 515);
      // The upload stream is closed before rethrowing, so a failed request does not leave the file
      // open.
      if (file != null)
        file.close();
      throw ioe;
    }

    if(file != null) {
      file.close();
    }

    // proxy authentication
    if (status == 407 && proxyCredentials == null && ! noAuthRetry) {
      // Retried only when no proxy credentials were supplied and retries are allowed; otherwise
      // the 407 falls through to the exception below.
      Logger.log("lannenor.util.transport", "HTransport.pj", "INF", "Proxy authentication required", 528);
      int proxyAuthType = 1;

      // check for ntlm
      Header proxyAuth = httpCall.getResponseHeader("Proxy-Authenticate");

      // Any Proxy-Authenticate header that mentions ntlm selects type 3; otherwise basic is
      // assumed.
      if (httpCall != null && proxyAuth != null && proxyAuth.toString().toLowerCase().indexOf("ntlm") != -1)
        proxyAuthType = 3;

      // proxy credentials not configured: prompt the user
      if (!proxyAuthenticated) {
        // When system properties or proxy.props already set proxy credentials, there is no prompt
        // and the retry resends with those.
        AuthenticationInfo ai = createCredentials(proxyAuthType, proxyHost, httpCall.getProxyAuthenticationRealm(), true);

        if (proxyAuthType == 3)
          httpClient.getState().setProxyCredentials(null, proxyHost, new NTCredentials(ai.username, ai.password, proxyHost, ai.realm));
        else
          httpClient.getState().setProxyCredentials(ai.realm, proxyHost, new UsernamePasswordCredentials(ai.username, ai.password));
      }

      // release previous connection.
      httpCall.releaseConnection();

      // redo the call
      if(fileToTransmit!=null) {
        // A new stream is needed because the first request consumed the previous one.
        file = new FileInputStream(fileToTransmit);
      }

      httpCall = createMethod(url, download, file, ZTransferBuffer, fname);

      // choose the authentication mode for the retry
      if (proxyAuthType == 3) {
        // On the retry, NTLM lets the library run the handshake, while basic sends the credentials
        // up front with the library's own authentication switched off.
        httpCall.setDoAuthentication(true);
        httpClient.getState().setAuthenticationPreemptive(false);

      } else {
        httpCall.setDoAuthentication(false);
        httpClient.getState().setAuthenticationPreemptive(true);
      }

      // execute method
      try {
        status = httpClient.executeMethod(httpCall);
      } finally {
        // close the re-opened upload stream
        if (file != null)
          file.close();
      }
    }

    // unable to authenticate with proxy
    if (status == 407) {
      AuthenticationRequiredException are = new AuthenticationRequiredException(true, 1, httpCall.getProxyAuthenticationRealm(), proxyHost);
      httpCall.releaseConnection();
      throw are;
    }

    // server authentication
    if (status == 401 && serverCredentials == null && ! noAuthRetry) {
      // The same single retry for the server, run after any proxy retry and skipped when
      // serverCredentials were supplied.
      Logger.log("lannenor.util.transport", "HTransport.pj", "INF", "Server authentication required", 603);
      int authType = 1;

      // check for ntlm
      Header serverAuth = httpCall.getResponseHeader("WWW-Authenticate");

      if (serverAuth != null && serverAuth.toString().toLowerCase().indexOf("ntlm") != -1)
        authType = 3;

      // prompt the user for server credentials
      AuthenticationInfo localCredentials = createCredentials(authType, host, httpCall.getAuthenticationRealm(), false);

      if (authType == 3)
        httpClient.getState().setCredentials(null, host, new NTCredentials(localCredentials.username, localCredentials.password, host, localCredentials.realm));
      else
        httpClient.getState().setCredentials(localCredentials.realm, host, new UsernamePasswordCredentials(localCredentials.username, localCredentials.password));

      // release previous connection.
      httpCall.releaseConnection();

      // redo the call       
      if(fileToTransmit!=null){
        file = new FileInputStream(fileToTransmit);
      }

      httpCall = createMethod(url, download, file, ZTransferBuffer, fname);

      // choose the authentication mode for the retry
      if( authType == 3){
        httpCall.setDoAuthentication(true);
        httpClient.getState().setAuthenticationPreemptive(false);

      } else {
        httpCall.setDoAuthentication(false);
        httpClient.getState().setAuthenticationPreemptive(true);
      }

      // execute method
      try {
        status = httpClient.executeMethod(httpCall);
      } finally {
        // close the re-opened upload stream
        if(file != null) {
          file.close();
        }
      }
    }

    // unable to authenticate with server
    if (status == 401) {
      AuthenticationRequiredException are = new AuthenticationRequiredException(false, 1, httpCall.getAuthenticationRealm(), host);
      httpCall.releaseConnection();
      throw are;
    }

    // collect response details and the body stream
    try{
      tr.status = status;
      tr.charset = httpCall.getResponseCharSet();
      Header header = null;

      if ((header = httpCall.getResponseHeader(contentTypeHeader)) != null) {
        // The value, whatever case the server spells the header's name in.
        tr.contentType = header.getValue();
      }

      if ((header = httpCall.getResponseHeader("Content-Encoding")) != null)
        tr.contentEncoding = header.toExternalForm();

      tr.statusLine = httpCall.getStatusText();
      responseStream = httpCall.getResponseBodyAsStream();

    } catch(Exception e){
      // ignored: the response is returned with whatever was read
    }

    // Kept so that uploadFile or downloadFile can release the connection once responseStream has
    // been read.
    currentMethod = httpCall;
    return tr;
  }

  /**
   * Prompts through PasswordDialog. Basic reads username and password and keeps the realm the
   * server sent. NTLM reads username, password and domain, and stores the domain as the realm. Any
   * other type throws UnsupportedAuthenticationException, named through
   * AuthenticationInfo.authTypeName.
   */
  public static AuthenticationInfo createCredentials(int authType, String host, String realm, boolean proxyAuth) throws UnsupportedAuthenticationException, java.io.IOException {
    // prompt user
    AuthenticationInfo localCredentials = new AuthenticationInfo();

    // basic
    if (authType == 1) {
      String[] result = new PasswordDialog().promptCredentials(host, realm, proxyAuth);

      // fill in the credentials
      localCredentials.realm = realm;
      localCredentials.username = result[0];
      localCredentials.password = result[1];

    // ntlm
    } else if (authType == 3) {
      String[] result = new PasswordDialog().promptDomainCredentials(host);

      // fill in the credentials
      localCredentials.username = result[0];
      localCredentials.password = result[1];
      localCredentials.realm = result[2];

    } else if (authType != 1) {
      UnsupportedAuthenticationException.throwUnsupportedAuthenticationException(AuthenticationInfo.authTypeName(authType) + " not supported", 0,  null);
    }

    return localCredentials;
  }

  /**
   * Supplied credentials stop executeRequest from prompting for that side; passing null brings the
   * prompt back.
   */
  public void setCredentials2(AuthenticationInfo ai, boolean toProxy) {
    if (toProxy)
      proxyCredentials = ai;
    else
      serverCredentials = ai;
  }

  public AuthenticationInfo getCredentials(boolean forProxy){
    if (forProxy)
      return proxyCredentials;
    else
      return serverCredentials;
  }

  /**
   * Replaces the proxy chosen in initialize for later requests and leaves proxy credentials
   * untouched.
   */
  public void setProxy(String host, int port) {
    HostConfiguration hc = httpClient.getHostConfiguration();
    hc.setProxy(host, port);
    httpClient.setHostConfiguration(hc);
  }

  /**
   * Applies to uploads made after this call.
   */
  public void setContentType(String type) {
    contentType=type;
  }

  public int getStatusCode(){ 
    return statusCode;
  }

  /**
   * A download gets a plain GET. An upload gets a POST, returned through the GetMethod type, whose
   * body is the given file stream. It carries ZTransferBuffer in the ZElockHeader header, a
   * Content-Type that defaults to application/octet-stream, and a Content-Disposition naming the
   * file. Library authentication is switched off here, and executeRequest turns it back on for
   * NTLM.
   */
  private GetMethod createMethod(String url, boolean download, FileInputStream file, String ZTransferBuffer, String fname) throws java.io.IOException {
    GetMethod httpCall;

    if (download) {
      httpCall = new GetMethod(url);

    } else {
      PostMethod post = new PostMethod(url);
      InputStream stream;

      //set ZTransferBuffer if exists
      if (ZTransferBuffer != null) {
        post.addRequestHeader(elockHeaderName, ZTransferBuffer);
      }

      //add raw POST body
      stream = (InputStream) file;

      Logger.log("lannenor.util.transport", "HTransport.pj", "INF", "content-type"+(contentType==null?"application/octet-stream":contentType), 838);

      // always set content-type to something
      post.addRequestHeader(contentTypeHeader, (contentType==null?"application/octet-stream":contentType));

      // set content disposition
      post.addRequestHeader(contentDispositionHeader, "attachment; filename=\"" + fname + "\"");

      //add file as body
      post.setRequestBody(stream);
      httpCall = post;
    }

    // authentication is handled by the caller
    httpCall.setDoAuthentication(false);
    return httpCall;
  }
}
