package lannenor.security.csp;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lannenor.security.csp.tellusCsp.provider.TellusProvider;
import testutil.Dialogs;

/** The selection, password and viewer dialogs, driven through their own controls (needs a display). */
class DialogsTest {
  static File p12;
  static KeyStore made;

  @BeforeAll
  static void setUp() throws Exception {
    // AWT reads its font configuration under java.home: load it before java.home points at the test folder.
    java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
    File home = CspFixtures.homes("dialogs");
    Files.writeString(new File(home, "lannenor/properties/tellus.provider").toPath(),
        "tellus.provider.count=1\ntellus.provider.1=JKS\n");
    p12 = CspFixtures.keyPair(home, "signer.p12", "PKCS12", "signer", "CN=Dialog Signer,O=Example", "signer-pw");
    made = CspFixtures.load(p12, "PKCS12", "signer-pw");
    CspFixtures.authorise();
    Security.addProvider(new TellusProvider());
  }

  static void type(Dialog d, Class<? extends JTextField> field, String text) throws Exception {
    JTextField f = Dialogs.find(d, field, null);
    Dialogs.onEdt(() -> f.setText(text));
  }

  /** selectCertificate as a signing page calls it, on a thread of its own. */
  static CompletableFuture<CertificateInfo> selectInTheBackground() {
    return CompletableFuture.supplyAsync(() -> {
      try {
        return new CertSelectionDialog().selectCertificate(true, false);
      } catch (Exception e) {
        throw new CompletionException(e);
      }
    });
  }

  @Test
  void aCredentialFileIsChosenThroughTheSelectionDialog() throws Exception {
    CompletableFuture<CertificateInfo> chosen = selectInTheBackground();
    Dialog d = Dialogs.window("Certificate Selection Dialog");
    Dialogs.click(d, "Select PFX/P12 File");
    type(d, JTextField.class, p12.getPath());
    type(d, JPasswordField.class, "wrong-password");
    Dialogs.click(d, "OK");
    Dialogs.click(Dialogs.window(" Signing Control "), "OK");
    type(d, JPasswordField.class, "signer-pw");
    Dialogs.click(d, "OK");

    CertificateInfo info = chosen.get(30, SECONDS);
    assertEquals(made.getCertificate("signer"), info.certificate);
    assertEquals(made.getKey("signer", "signer-pw".toCharArray()), info.privateKey);
    assertEquals("Tellus", info.alias);
    assertEquals("Tellus-PKCS12", info.subject);
    assertTrue(info.selected);
  }

  @Test
  void closingTheSelectionWindowCancelsTheChoice() throws Exception {
    CompletableFuture<CertificateInfo> chosen = selectInTheBackground();
    Dialogs.close(Dialogs.window("Certificate Selection Dialog"));
    ExecutionException e = assertThrows(ExecutionException.class, () -> chosen.get(10, SECONDS));
    assertInstanceOf(OperationCanceledException.class, e.getCause());
  }

  @Test
  void theStoreDialogListsTheProvidersAndAsksForTheStorePassword() throws Exception {
    // main activates a licence with its placeholder serial first, and that refuses.
    assertThrows(RuntimeException.class, () -> CertSelectionDialog.main(new String[0]));

    CompletableFuture<Void> shown = CompletableFuture.runAsync(() -> new CertSelectionDialog(new JFrame(), true).show());
    Dialog d = Dialogs.window("Certificate Selection");
    JComboBox<?> stores = Dialogs.find(d, JComboBox.class, null);
    for (int i = 0; i < 100 && stores.getItemCount() == 0; i++) {
      Thread.sleep(50);
    }
    assertEquals("Select certificate store...", stores.getItemAt(0));
    assertTrue(((javax.swing.DefaultComboBoxModel<?>) stores.getModel()).getIndexOf("JKS") > 0);

    javax.swing.SwingUtilities.invokeLater(() -> stores.setSelectedItem("JKS"));
    Dialog prompt = Dialogs.window("Enter password for JKS");
    type(prompt, JPasswordField.class, "store-pw");
    Dialogs.click(prompt, "OK");
    // The JKS provider's key store is the hidden TellusKeyStoreImpl, so no certificate is listed.
    Dialogs.click(Dialogs.window("Error"), "OK");
    Dialogs.click(d, "Cancel");
    shown.get(30, SECONDS);
    assertFalse(d.isShowing());
  }

  @Test
  void thePasswordDialogReturnsWhatWasTyped() throws Exception {
    CompletableFuture<String> typed = CompletableFuture.supplyAsync(() -> PasswordDialog.showPasswordDialog("Key store password"));
    Dialog d = Dialogs.window("Key store password");
    type(d, JPasswordField.class, "typed-secret");
    Dialogs.click(d, "OK");
    assertEquals("typed-secret", typed.get(30, SECONDS));
  }

  @Test
  void theViewerShowsTheCertificate() throws Exception {
    X509Certificate cert = (X509Certificate) made.getCertificate("signer");
    CertificateViewer[] viewer = new CertificateViewer[1];
    Dialogs.onEdt(() -> {
      viewer[0] = new CertificateViewer(new JFrame(), false, cert);
      viewer[0].setVisible(true);
    });
    String details = Dialogs.find(viewer[0], JTextArea.class, null).getText();
    assertTrue(details.contains("Common Name: Dialog Signer"), details);
    assertTrue(details.contains("Organization: Example"), details);
    Dialogs.click(viewer[0], "OK");
    Dialogs.onEdt(() -> { });
    assertFalse(viewer[0].isShowing());
  }
}
