/*
 * Stand-in for the RFC 3161 time-stamp authority that lannenor.security.core.timestamp.TSProtocol
 * posts its requests to (TSParameters.m_strURL). It serves HTTP on 127.0.0.1 and answers each
 * application/timestamp-query body with a real time-stamp response made by Bouncy Castle's tsp
 * package, signed with the RSA key and certificate of a PKCS#12 file. The certificate must carry
 * the critical extended key usage timeStamping.
 *
 * Settings (system properties): tsa.keystore = the PKCS#12 file, tsa.password = its password,
 * tsa.policy = the policy OID of the tokens when a request names none (default 1.2.3.4.1).
 */
package tsa;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TimeStampAuthority {

  private final PrivateKey key;
  private final X509Certificate certificate;
  private final String defaultPolicy;
  private long serial = System.currentTimeMillis();

  public TimeStampAuthority(String pkcs12File, char[] password, String defaultPolicy) throws Exception {
    if (Security.getProvider("BC") == null) {
      Security.addProvider(new BouncyCastleProvider());
    }
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(pkcs12File)) {
      store.load(in, password);
    }
    String alias = null;
    for (Enumeration e = store.aliases(); e.hasMoreElements();) {
      String a = (String) e.nextElement();
      if (store.isKeyEntry(a)) {
        alias = a;
      }
    }
    this.key = (PrivateKey) store.getKey(alias, password);
    this.certificate = (X509Certificate) store.getCertificate(alias);
    this.defaultPolicy = defaultPolicy;
  }

  /** Serves on 127.0.0.1 at the port given (0 picks a free one); the URL is http://127.0.0.1:PORT/ */
  public HttpServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this::answer);
    server.start();
    return server;
  }

  /** The DER time-stamp response to a DER time-stamp request. */
  public synchronized byte[] respond(byte[] requestBytes) throws Exception {
    TimeStampRequest request = new TimeStampRequest(requestBytes);
    String policy = request.getReqPolicy() != null ? request.getReqPolicy() : defaultPolicy;
    TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(key, certificate, TSPAlgorithms.SHA1, policy);
    tokens.setCertificatesAndCRLs(CertStore.getInstance("Collection",
        new CollectionCertStoreParameters(Arrays.asList(certificate)), "BC"));
    TimeStampResponseGenerator responses = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);
    return responses.generate(request, BigInteger.valueOf(++serial), new Date(), "BC").getEncoded();
  }

  void answer(HttpExchange exchange) throws IOException {
    byte[] reply;
    int status = 200;
    try {
      reply = respond(exchange.getRequestBody().readAllBytes());
    } catch (Exception e) {
      reply = String.valueOf(e.getMessage()).getBytes("US-ASCII");
      status = 400;
    }
    exchange.getResponseHeaders().add("Content-Type",
        status == 200 ? "application/timestamp-reply" : "text/plain; charset=US-ASCII");
    exchange.sendResponseHeaders(status, reply.length);
    exchange.getResponseBody().write(reply);
    exchange.close();
  }

  /** java tsa.TimeStampAuthority [port] with -Dtsa.keystore=FILE -Dtsa.password=PW; port defaults to 3180. */
  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 3180;
    TimeStampAuthority tsa = new TimeStampAuthority(System.getProperty("tsa.keystore"),
        System.getProperty("tsa.password", "").toCharArray(), System.getProperty("tsa.policy", "1.2.3.4.1"));
    HttpServer server = tsa.start(port);
    System.out.println("Time-stamp authority at http://127.0.0.1:" + server.getAddress().getPort() + "/");
  }
}
