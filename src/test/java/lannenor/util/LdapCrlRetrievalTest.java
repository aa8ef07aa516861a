package lannenor.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import lannenor.util.transport.LdapCrlRetrieval;

/** A CRL fetched from the entry that an LDAP URL names. */
class LdapCrlRetrievalTest {

  @Test
  void crlOfTheNamedEntryIsSaved() throws Exception {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    config.setSchema(null);
    List<String> log = new CopyOnWriteArrayList<>();
    config.setAccessLogHandler(new Handler() {
      public void publish(LogRecord r) { log.add(r.getMessage()); }
      public void flush() {}
      public void close() {}
    });
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getByName("127.0.0.1"), 0, null));
    InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
    byte[] crl = {0x30, 0x03, 0x02, 0x01, 0x07};
    server.add(new Entry("dc=example,dc=com", new Attribute("objectClass", "top", "domain"), new Attribute("dc", "example")));
    server.add(new Entry("cn=Test CA,dc=example,dc=com", new Attribute("objectClass", "top"), new Attribute("cn", "Test CA"),
        new Attribute("certificateRevocationList;binary", crl)));
    server.startListening();
    try {
      File out = new File(Files.createTempDirectory("ldap").toFile(), "ca.crl");
      String url = "ldap://127.0.0.1:" + server.getListenPort() + "/cn=Test%20CA,dc=example,dc=com?certificateRevocationList;binary";
      assertTrue(new LdapCrlRetrieval().downloadCrl(url, out.getPath()));
      assertArrayEquals(crl, Files.readAllBytes(out.toPath()));
      for (int i = 0; i < 100 && log.stream().noneMatch(m -> m.contains("UNBIND")); i++) Thread.sleep(20);
      assertTrue(log.stream().anyMatch(m -> m.contains("UNBIND")), "the download left its connection open");
      assertFalse(new LdapCrlRetrieval().downloadCrl("http://127.0.0.1/ca.crl", out.getPath()));
      assertFalse(new LdapCrlRetrieval().downloadCrl(url.replace("Test%20CA", "Nobody"), out.getPath()));
    } finally {
      server.shutDown(true);
    }
  }
}
