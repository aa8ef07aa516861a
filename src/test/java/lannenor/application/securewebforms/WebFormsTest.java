package lannenor.application.securewebforms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Date;

import lannenor.application.securewebforms.common.RawDataBuilder;
import lannenor.application.securewebforms.common.StringToSignBuilder;
import lannenor.application.securewebforms.server.ClSigningDetails;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import testutil.TestCerts;

/** The string that a web form signs, from its fields and attachments, and the details of its signer. */
class WebFormsTest {

  @BeforeAll
  static void home() throws Exception {
    System.setProperty("user.home", java.nio.file.Files.createTempDirectory("home").toString());
  }

  static String b64Sha1(String s) throws Exception {
    return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8")));
  }

  static ByteArrayInputStream in(String s) throws Exception {
    return new ByteArrayInputStream(s.getBytes("UTF-8"));
  }

  @Test
  void bothBuildersPutTheFieldDigestFirstAndNameEachAttachment() throws Exception {
    String fields = "name=Ann&amount=100";
    String expected = b64Sha1(fields) + "||" + "a1@@" + b64Sha1("first file") + "||" + "a2@@" + b64Sha1("second") + "||";

    RawDataBuilder raw = new RawDataBuilder();
    raw.addNamedDigest(in("first file"), "a1");
    raw.addNamedDigest(in("second"), "a2");
    raw.addDigest(in(fields));
    assertEquals(expected, raw.buildSigningString());

    StringToSignBuilder sts = new StringToSignBuilder();
    sts.addNamedDigest(in("first file"), "a1");
    sts.addNamedDigest(in("second"), "a2");
    sts.addStreamDigest(in(fields));
    assertEquals(expected, sts.getStringToSign());
  }

  @Test
  void anAttachmentNeedsItsName() throws Exception {
    Exception e = assertThrows(Exception.class, () -> new RawDataBuilder().addNamedDigest(in("x"), null));
    assertEquals("Attachment ID is null.", e.getMessage());
    e = assertThrows(Exception.class, () -> new StringToSignBuilder("SHA-256").addNamedDigest(in("x"), null));
    assertEquals("Attachment ID is null.", e.getMessage());
  }

  @Test
  void signingDetailsCarryTheSignerAndDate() throws Exception {
    TestCerts ca = TestCerts.ca("CN=Forms CA");
    TestCerts signer = ca.issue("CN=Ann Signer,O=Forms", 7, -1, null);
    Date when = new Date();
    ClSigningDetails details = new ClSigningDetails(signer.cert.getEncoded(), when);
    assertEquals("CN=Ann Signer, O=Forms", details.getSubjectDN());
    assertEquals("CN=Forms CA", details.getIssuerDN());
    assertEquals(when, details.getSigningTime());
    assertEquals(7, details.getSerialNumber().intValue());
    assertTrue(details.isValid(when));
    assertFalse(details.isValid(new Date(when.getTime() + 2L * 365 * 86400000L)));
    // Bytes that are no certificate leave the details empty.
    ClSigningDetails none = new ClSigningDetails("junk".getBytes(), when);
    assertNull(none.getSubjectDN());
    assertFalse(none.isValid(null));
  }
}
