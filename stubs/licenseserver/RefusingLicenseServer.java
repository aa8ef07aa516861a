/*
 * Stand-in for the reseller licence server that lannenor.licensing.LicenseChecker registers
 * clients with (the server page is not part of this project). It always refuses: every request
 * gets status 403 and the reply format of lannenor.licensing.ClientChecker with an empty key,
 * "code=<first four characters of the request code>&key=&".
 */
package licenseserver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RefusingLicenseServer {

  /** Starts the stand-in on 127.0.0.1 at the port given (0 picks a free port). */
  public static HttpServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", RefusingLicenseServer::refuse);
    server.start();
    return server;
  }

  /** The request code is the POST body, as LicenseChecker sends it. */
  static void refuse(HttpExchange exchange) throws IOException {
    String code = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII).trim();
    byte[] reply = ("code=" + code.substring(0, Math.min(4, code.length())) + "&key=&")
        .getBytes(StandardCharsets.US_ASCII);
    exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=US-ASCII");
    exchange.sendResponseHeaders(403, reply.length);
    exchange.getResponseBody().write(reply);
    exchange.close();
  }

  /** java licenseserver.RefusingLicenseServer [port]; the port defaults to 8080. */
  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    start(port);
    System.out.println("Licence server stand-in refusing every registration on http://127.0.0.1:" + port + "/");
  }
}
