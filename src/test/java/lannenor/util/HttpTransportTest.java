package lannenor.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import lannenor.util.transport.AuthenticationRequiredException;
import lannenor.util.transport.HttpTransport;
import lannenor.util.transport.PasswordDialog;

/** Upload and download over HTTP, and Basic authentication through the password prompt. */
class HttpTransportTest {
  static HttpServer server;
  static String base;
  static byte[] uploaded;
  static String uploadHeader;
  static File dir;

  @BeforeAll
  static void start() throws Exception {
    dir = Files.createTempDirectory("http").toFile();
    System.setProperty("user.home", dir.getPath());
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/upload", x -> {
      uploaded = x.getRequestBody().readAllBytes();
      uploadHeader = x.getRequestHeaders().getFirst("ZElockHeader");
      reply(x, 200, "received");
    });
    server.createContext("/files/report.bin", x -> reply(x, 200, "report body"));
    server.createContext("/secret/data.txt", x -> {
      String auth = x.getRequestHeaders().getFirst("Authorization");
      String good = "Basic " + Base64.getEncoder().encodeToString("alice:wonder".getBytes());
      if (good.equals(auth)) {
        reply(x, 200, "secret body");
      } else {
        x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"vault\"");
        reply(x, 401, "no");
      }
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  static void reply(HttpExchange x, int status, String body) throws java.io.IOException {
    x.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
    x.sendResponseHeaders(status, body.length());
    x.getResponseBody().write(body.getBytes());
    x.close();
  }

  @AfterAll
  static void stop() { server.stop(0); }

  @Test
  void uploadSendsTheFileAsTheRequestBody() throws Exception {
    File f = new File(dir, "up.bin");
    Files.write(f.toPath(), new byte[] {1, 2, 3, 4});
    HttpTransport t = new HttpTransport(true);
    assertTrue(t.uploadFile(f.getPath(), base + "/upload", "buffer-1"));
    assertArrayEquals(new byte[] {1, 2, 3, 4}, uploaded);
    assertEquals("buffer-1", uploadHeader);
    // The JDK's server spells the header "Content-type".
    assertEquals("text/plain; charset=UTF-8", t.response.contentType);
    assertEquals("received", t.response.getTextContent());
  }

  @Test
  void downloadSavesUnderTheUrlsFileName() throws Exception {
    String path = new HttpTransport().downloadFile(base + "/files/report.bin", dir.getPath());
    assertEquals(new File(dir, "report.bin").getPath(), path);
    assertEquals("report body", Files.readString(new File(path).toPath()));
    assertNull(new HttpTransport(true).downloadFile(base + "/files/missing.bin", dir.getPath()));
  }

  @Test
  void withoutRetryAnAuthenticationChallengeIsReported() {
    assertThrows(AuthenticationRequiredException.class,
        () -> new HttpTransport(true).downloadFile(base + "/secret/data.txt", dir.getPath()));
  }

  @Test
  void basicChallengePromptsForTheNetworkPassword() throws Exception {
    Thread user = new Thread(() -> answerPrompt("alice", "wonder"));
    user.start();
    String path = new HttpTransport().downloadFile(base + "/secret/data.txt", dir.getPath());
    user.join(10000);
    assertEquals("secret body", Files.readString(new File(path).toPath()));
  }

  /** Plays the user: waits for the password dialog, types into it and presses OK. */
  static void answerPrompt(String user, String password) {
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof PasswordDialog && w.isShowing()) {
          try {
            SwingUtilities.invokeAndWait(() -> {
              for (Component c : all(w)) {
                if (c instanceof JPasswordField) ((JPasswordField) c).setText(password);
                else if (c instanceof JTextField && ((JTextField) c).isEditable()) ((JTextField) c).setText(user);
              }
              for (Component c : all(w)) if (c instanceof JButton) ((JButton) c).doClick();
            });
          } catch (Exception e) {
            throw new RuntimeException(e);
          }
          return;
        }
      }
      try { Thread.sleep(50); } catch (InterruptedException e) { return; }
    }
  }

  static java.util.List<Component> all(Container c) {
    java.util.List<Component> list = new java.util.ArrayList<>();
    for (Component k : c.getComponents()) {
      list.add(k);
      if (k instanceof Container) list.addAll(all((Container) k));
    }
    return list;
  }
}
