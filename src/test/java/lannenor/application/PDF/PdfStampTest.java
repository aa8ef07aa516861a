package lannenor.application.PDF;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;

import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** PdfStamp writes "Digitally signed by" with the signer's name and e-mail on page 1, in place. */
class PdfStampTest {
  @Test
  void stampsTheSignerOnTheFirstPage() throws Exception {
    Security.getProviders();
    File dir = Files.createTempDirectory("pdfstamp").toFile();
    System.setProperty("user.home", dir.getPath());
    System.setProperty("java.home", dir.getPath());
    System.setProperty("java.io.tmpdir", dir.getPath());
    File pdf = PdfSignVerifyTest.onePage(new File(dir, "order.pdf"));

    assertEquals(1, new PdfStamp().StampPdf(pdf.getPath(), "CN=Alice Signer, O=Example, E=alice@example.org"));
    String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
    assertTrue(text.contains("Digitally signed by:"), text);
    assertTrue(text.contains("Alice Signer"), text);
    assertTrue(text.contains("alice@example.org"), text);
    assertTrue(text.contains("Purchase order 4711"), text);

    assertEquals(-1, new PdfStamp().StampPdf(pdf.getPath(), "E=alice@example.org"));
  }
}
