package lannenor.licensing;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.Security;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The server hands out no client key while it holds no server licence (no tt.lic). */
class ClientCheckerTest {
  @BeforeAll
  static void homes() throws Exception {
    File home = Files.createTempDirectory("cc").toFile();
    Security.getProviders();
    System.setProperty("java.home", home.getPath());
    System.setProperty("user.home", home.getPath());
    File props = new File(home, "lannenor/properties");
    props.mkdirs();
    // the key the server would hand out for code ..56 + reseller 0x71^0xAC = dd
    Files.writeString(new File(props, "tellus.clientcfg").toPath(), "tellus.client.authentication.Key.dd56=CLIENTKEY\n");
  }

  @Test
  void getLicenseRefusesTheKey() {
    assertEquals("code=1234&", new ClientChecker().getLicense("12345671"));
    assertEquals("code=&key=&", new ClientChecker().getLicense("1234"));
  }

  @Test
  void handleRequestRefusesTheKeyForANewCertificate() {
    String cert = "30 03 02 01 05 ";
    byte[] body = ("12345671" + String.format("%08x", cert.length()) + cert).getBytes();
    ByteArrayInputStream in = new ByteArrayInputStream(body);
    ServletInputStream sin = new ServletInputStream() {
      public int read() { return in.read(); }
    };
    HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {HttpServletRequest.class},
        (p, m, a) -> m.getName().equals("getInputStream") ? sin : m.getName().equals("getContentLength") ? body.length : null);
    assertEquals("code=1234&", new ClientChecker().handleRequest(req));
  }
}
