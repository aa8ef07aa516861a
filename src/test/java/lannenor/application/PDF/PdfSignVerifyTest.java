package lannenor.application.PDF;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dialog;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.Security;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfWriter;

import lannenor.FileUtil;
import lannenor.application.common.MultVerify;
import lannenor.application.securewebforms.util.HexEncoder;
import sun.misc.Unsafe;
import testutil.Dialogs;
import testutil.TestCerts;

/**
 * PDFSign signs a one-page PDF with a PKCS#12 credential chosen in the selection dialog (needs
 * a display), and the signature is verified. The licence checks of PDFSign, PDFVerify and MultVerify
 * refuse (no licence manager); the work runs behind them, on instances made without their
 * constructors, as a full licence leaves them.
 */
class PdfSignVerifyTest {
  static File dir, signed;
  static TestCerts alice;
  static long signedFrom, signedTo;
  static String reason, title;

  static String evaluationText(String field) throws Exception {
    Field f = PDFSign.class.getDeclaredField(field);
    f.setAccessible(true);
    return (String) f.get(null);
  }

  static <T> T behindTheLicenceCheck(Class<T> type) throws Exception {
    Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
    unsafe.setAccessible(true);
    return type.cast(((Unsafe) unsafe.get(null)).allocateInstance(type));
  }

  /** A one-page PDF with one line of text. */
  static File onePage(File file) throws Exception {
    Document d = new Document();
    PdfWriter.getInstance(d, new FileOutputStream(file));
    d.open();
    d.add(new Paragraph("Purchase order 4711"));
    d.close();
    return file;
  }

  @BeforeAll
  static void sign() throws Exception {
    // AWT reads its font configuration under java.home: load it before java.home points at the test folder.
    java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
    Security.getProviders();
    dir = Files.createTempDirectory("pdfsign").toFile();
    System.setProperty("user.home", dir.getPath());
    System.setProperty("java.home", dir.getPath());
    System.setProperty("java.io.tmpdir", dir.getPath());
    // A PKCS#12 file in the older algorithms, which the provider's PKCS#12 key store reads.
    System.setProperty("keystore.pkcs12.legacy", "true");
    TestCerts ca = TestCerts.ca("CN=Test CA");
    alice = ca.issue("CN=Alice Signer,O=Example", 7, -1, null);
    File p12 = alice.p12(new File(dir, "alice.p12"), "alice-pw", ca.cert);

    // The refused check has set the JCA authorisation first, as it does for every caller.
    assertThrows(Exception.class, PDFSign::new);
    PDFSign signer = behindTheLicenceCheck(PDFSign.class);
    // No licence: the code signs in its evaluation state, with its own reason and block title.
    reason = evaluationText("signReason");
    title = evaluationText("signTitle");
    signed = new File(dir, "order-signed.pdf");
    signer.setInputFile(onePage(new File(dir, "order.pdf")).getPath(), null);
    signer.setPageNumber(1);
    signer.setSigAppearanceParam(signer.TOP_RIGHT, 20, 20, 230, 70);
    signer.setFontInfo(Font.HELVETICA, Font.NORMAL, 8, Color.black);
    signer.setAlgorithm("SHA1withRSA");
    signer.setSigBlockTitle("Approved copy");
    signer.setReasonForSigning("Contract approval");
    signer.setLocationForSigning("Pune");
    CompletableFuture<Void> signing = CompletableFuture.runAsync(() -> {
      try {
        signer.signPDF(signed.getPath(), null, true);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    Dialog d = Dialogs.window("Certificate Selection Dialog");
    SwingUtilities.invokeAndWait(() -> {
      Dialogs.find(d, AbstractButton.class, "Select PFX/P12 File").doClick();
      Dialogs.find(d, JTextField.class, null).setText(p12.getPath());
      Dialogs.find(d, JPasswordField.class, null).setText("alice-pw");
    });
    signedFrom = System.currentTimeMillis() - 1000;
    SwingUtilities.invokeLater(Dialogs.find(d, AbstractButton.class, "OK")::doClick);
    signing.get(30, SECONDS);
    signedTo = System.currentTimeMillis() + 1000;
  }

  @Test
  void aVisibleSignatureThatITextAccepts() throws Exception {
    PdfReader reader = new PdfReader(signed.getPath());
    AcroFields fields = reader.getAcroFields();
    assertEquals(1, fields.getSignatureNames().size());
    String name = (String) fields.getSignatureNames().get(0);
    assertEquals(PdfName.ADOBE_PPKMS, fields.getSignatureDictionary(name).get(PdfName.FILTER));
    PdfPKCS7 pkcs7 = fields.verifySignature(name);
    assertTrue(pkcs7.verify());
    assertTrue(fields.signatureCoversWholeDocument(name));
    assertEquals(alice.cert, pkcs7.getSigningCertificate());
    assertEquals(reason, pkcs7.getReason());
    assertEquals("Pune", pkcs7.getLocation());
    // Top right of the A4 page, 20 points in from its edges.
    assertArrayEquals(new float[] {1, 345, 752, 575, 822}, fields.getFieldPositions(name), 0.01f);
    PdfDictionary appearance = fields.getFieldItem(name).getWidget(0).getAsDict(PdfName.AP);
    PdfDictionary layers = appearance.getAsStream(PdfName.N).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT)
        .getAsStream(new PdfName("FRM")).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
    String block = new String(PdfReader.getStreamBytes((com.lowagie.text.pdf.PRStream) layers.getAsStream(new PdfName("n2"))),
        "ISO-8859-1");
    for (String line : new String[] {title, "Signer : Alice Signer", "Location: Pune", "Reason: " + reason})
      assertTrue(block.contains("(" + line.replace("(", "\\(").replace(")", "\\)") + ")Tj"), block);
  }

  @Test
  void eachSignatureIsVerifiedBehindItsOwnLicenceCheck() throws Exception {
    assertThrows(Exception.class, PDFVerify::new);
    PDFVerify verifier = behindTheLicenceCheck(PDFVerify.class);
    // verifyPDF gives each signature a MultVerify of its own, whose constructor checks the licence again.
    Exception refused = assertThrows(Exception.class, () -> verifier.verifyPDF(signed.getPath(), null));
    assertEquals(MultVerify.class.getName() + ".<init>",
        refused.getStackTrace()[0].getClassName() + "." + refused.getStackTrace()[0].getMethodName());

    // Behind that check: the signature as verifyPDF hands it on, and the byte ranges it compares.
    String name = (String) verifier.pdfReader.getAcroFields().getSignatureNames().get(0);
    PdfDictionary dictionary = verifier.pdfReader.getAcroFields().getSignatureDictionary(name);
    // Where the signature holds no reason or location, verifyPDF reads them through iText and the Tellus provider.
    assertTrue(verifier.pdfReader.getAcroFields().verifySignature(name, "Tellus").verify());
    byte[] signature = ((PdfString) PdfReader.getPdfObject(dictionary.get(PdfName.CONTENTS))).getOriginalBytes();
    MultVerify each = behindTheLicenceCheck(MultVerify.class);
    Method initState = MultVerify.class.getDeclaredMethod("initState");
    initState.setAccessible(true);
    initState.invoke(each);
    assertEquals(1, each.VerifyMultiSignedDocument(null, null, signature, (byte[]) null, true));
    assertEquals(0, each.getDataIntegrityStatus(0));
    assertEquals(alice.cert, each.getSignerCertificateDetails(0).getSignerCertificate());
    long time = each.getClientSigningTime(0).getTime();
    assertTrue(time >= signedFrom && time <= signedTo, "signed at " + time);
    assertEquals(reason, each.getReasonForSigning(0));
    assertEquals("Pune", each.getLocationForSigning(0));
    String signedDigest = new HexEncoder().encode(Files.readAllBytes(new File(each.getDataFileName(0)).toPath()));
    Method readSignedBytes = PDFVerify.class.getDeclaredMethod("readSignedBytes", PdfDictionary.class);
    readSignedBytes.setAccessible(true);
    assertEquals(FileUtil.digest("SHA1", (byte[]) readSignedBytes.invoke(verifier, dictionary)), signedDigest);

    // Changed after signing: the location in the signed bytes, same length.
    String pdf = new String(Files.readAllBytes(signed.toPath()), "ISO-8859-1");
    File changed = new File(dir, "order-changed.pdf");
    Files.write(changed.toPath(), pdf.replace("(Pune)", "(Rome)").getBytes("ISO-8859-1"));
    verifier.pdfReader = new PdfReader(changed.getPath());
    dictionary = verifier.pdfReader.getAcroFields().getSignatureDictionary(name);
    assertNotEquals(FileUtil.digest("SHA1", (byte[]) readSignedBytes.invoke(verifier, dictionary)), signedDigest);
  }
}
