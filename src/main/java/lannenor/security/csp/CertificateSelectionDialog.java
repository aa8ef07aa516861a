/*
 * Modal Swing dialog that lets the user pick where a signing identity comes from: a certificate
 * store, a PKCS#12 file with its password, or a credential fetched from a server using a user ID
 * and two passwords. The static mode and serverUrl are read while the constructor builds the form,
 * so setMode and setServerUrl must be called before the dialog is created. The radio handlers
 * switch the shared fields between these uses and set fromStore and credentialMode. onOkClicked
 * validates through static helpers of CertSelectionDialog and closes on success or after a third
 * failure.
 */
package lannenor.security.csp;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class CertificateSelectionDialog extends JDialog {
  /**
   * Counts rejected OK attempts in the PFX and credential paths. It is reset to 0 when the dialog
   * closes through cancel, the window close box or lockout, but not when an attempt succeeds.
   */
  private int failureCount = 0;
  /**
   * Static, so it is shared by every instance and must be set before construction, because the
   * constructor calls updateLayout, which reads it.
   */
  private static int mode;
  /**
   * These three public flags, together with the getters below, hold the user's choice once the
   * dialog is hidden. cancelled becomes true on Cancel, on closing the window or after the third
   * failed attempt.
   */
  public boolean fromStore = true;
  public boolean credentialMode = false;
  public boolean cancelled = false;
  /**
   * Static and copied into serverUrlValueLabel only inside initComponents, so a later setServerUrl
   * call does not change an open dialog.
   */
  private static String serverUrl;
  /**
   * Holds the PFX file path in file mode but is reused as the user ID entry in credential mode.
   */
  private JTextField pfxPathField;
  private JButton cancelButton;
  private JButton browseButton;
  private JButton okButton;
  private JLabel userIdLabel;
  private JLabel passwordLabel;
  private JLabel serverUrlLabel;
  private JLabel credentialPasswordLabel;
  private JLabel serverUrlValueLabel;
  private JPanel certTypePanel;
  private JPanel filePanel;
  private JPasswordField passwordField;
  private JPasswordField credentialPasswordField;
  private JRadioButton pfxRadio;
  private JRadioButton storeRadio;
  private JRadioButton credentialRadio;

  public CertificateSelectionDialog(Frame parent, boolean modal) {
    super(parent, modal);
    this.initComponents();
  }

  /**
   * Builds the whole form with absolute positioning. The three radios start hidden and
   * updateLayout decides which ones appear.
   */
  private void initComponents() {
    this.certTypePanel = new JPanel();
    this.storeRadio = new JRadioButton();
    this.credentialRadio = new JRadioButton();
    this.pfxRadio = new JRadioButton();
    this.filePanel = new JPanel();
    this.browseButton = new JButton();
    this.pfxPathField = new JTextField();
    this.passwordLabel = new JLabel();
    this.userIdLabel = new JLabel();
    this.serverUrlLabel = new JLabel();
    this.credentialPasswordLabel = new JLabel();
    this.serverUrlValueLabel = new JLabel();
    this.passwordField = new JPasswordField();
    this.credentialPasswordField = new JPasswordField();
    this.okButton = new JButton();
    this.cancelButton = new JButton();
    // A null layout means every component needs its own setBounds call, or it stays zero-sized and
    // invisible.
    this.getContentPane().setLayout(null);
    // 2 is DISPOSE_ON_CLOSE. The window listener below also marks the dialog cancelled, so closing
    // it is treated like pressing Cancel.
    this.setDefaultCloseOperation(2);
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        CertificateSelectionDialog.this.onWindowClosing(e);
      }
    });
    this.setTitle("Certificate Selection Dialog");
    this.setResizable(false);
    this.certTypePanel.setLayout(null);
    // The two zeros select the default title justification and position. Font style 0 is plain,
    // and 1 (used below) is bold.
    this.certTypePanel.setBorder(new TitledBorder(null, "Choose Certificate Type", 0, 0, new Font("SansSerif", 0, 11)));
    this.certTypePanel.setMinimumSize(new Dimension(395, 100));
    this.certTypePanel.setOpaque(false);
    this.certTypePanel.setPreferredSize(new Dimension(395, 100));
    this.storeRadio.setFont(new Font("SansSerif", 0, 11));
    // Store is preselected to match the initial fromStore = true, so pressing OK without choosing
    // anything just closes the dialog.
    this.storeRadio.setSelected(true);
    this.storeRadio.setText("Select Certificate From Store");
    this.storeRadio.setVisible(false);
    this.storeRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CertificateSelectionDialog.this.onSelectStore(e);
      }
    });
    this.certTypePanel.add(this.storeRadio);
    this.storeRadio.setBounds(10, 20, 370, 23);
    this.pfxRadio.setFont(new Font("SansSerif", 0, 11));
    this.pfxRadio.setText("Select PFX/P12 File");
    this.pfxRadio.setVisible(false);
    this.pfxRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CertificateSelectionDialog.this.onSelectPfx(e);
      }
    });
    this.certTypePanel.add(this.pfxRadio);
    this.pfxRadio.setBounds(10, 45, 370, 23);
    this.credentialRadio.setFont(new Font("SansSerif", 0, 11));
    this.credentialRadio.setText("Select a Credential");
    this.credentialRadio.setVisible(false);
    this.credentialRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CertificateSelectionDialog.this.onSelectCredential(e);
      }
    });
    this.certTypePanel.add(this.credentialRadio);
    this.credentialRadio.setBounds(10, 70, 370, 23);
    this.getContentPane().add(this.certTypePanel);
    this.certTypePanel.setBounds(5, 0, 400, 100);
    this.filePanel.setLayout(null);
    this.filePanel.setBorder(new TitledBorder(null, "Choose PFX / P12 File", 0, 0, new Font("SansSerif", 0, 11)));
    this.filePanel.setFont(new Font("SansSerif", 0, 11));
    this.filePanel.setMinimumSize(new Dimension(405, 190));
    this.filePanel.setPreferredSize(new Dimension(400, 190));
    this.serverUrlLabel.setFont(new Font("SansSerif", 0, 11));
    this.serverUrlLabel.setText("SeverUrl For Credential ::");
    this.serverUrlLabel.setVisible(false);
    this.filePanel.add(this.serverUrlLabel);
    this.serverUrlLabel.setBounds(10, 17, 135, 20);
    this.serverUrlValueLabel.setFont(new Font("SansSerif", 1, 11));
    this.serverUrlValueLabel.setText(serverUrl);
    this.serverUrlValueLabel.setToolTipText(serverUrl);
    this.serverUrlValueLabel.setVisible(false);
    this.filePanel.add(this.serverUrlValueLabel);
    this.serverUrlValueLabel.setBounds(145, 17, 240, 20);
    this.browseButton.setFont(new Font("SansSerif", 0, 10));
    this.browseButton.setText("Browse..");
    // Browse stays disabled until onSelectPfx enables it.
    this.browseButton.setEnabled(false);
    this.browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CertificateSelectionDialog.this.onBrowse(e);
      }
    });
    this.filePanel.add(this.browseButton);
    this.browseButton.setBounds(300, 55, 80, 20);
    this.pfxPathField.setEditable(false);
    // The single space trims to an empty string in getPfxPath, so OK reports that no file or user
    // ID has been given.
    this.pfxPathField.setText(" ");
    this.filePanel.add(this.pfxPathField);
    this.pfxPathField.setBounds(10, 55, 280, 20);
    this.passwordLabel.setFont(new Font("SansSerif", 0, 11));
    this.passwordLabel.setText(" Enter Password :");
    this.filePanel.add(this.passwordLabel);
    this.passwordLabel.setBounds(10, 85, 150, 20);
    // The password fields are not editable until the PFX or credential choice makes them editable.
    this.passwordField.setEditable(false);
    this.filePanel.add(this.passwordField);
    this.passwordField.setBounds(10, 105, 280, 23);
    this.credentialPasswordLabel.setFont(new Font("SansSerif", 0, 11));
    this.credentialPasswordLabel.setText("Password For Credential:");
    this.filePanel.add(this.credentialPasswordLabel);
    this.credentialPasswordLabel.setBounds(10, 140, 140, 20);
    this.credentialPasswordField.setEditable(false);
    this.filePanel.add(this.credentialPasswordField);
    this.credentialPasswordField.setBounds(10, 160, 280, 23);
    this.getContentPane().add(this.filePanel);
    this.filePanel.setBounds(10, 100, 390, 195);
    this.okButton.setFont(new Font("SansSerif", 0, 11));
    this.okButton.setText("OK");
    this.okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CertificateSelectionDialog.this.onOkClicked(e);
      }
    });
    this.getContentPane().add(this.okButton);
    this.okButton.setBounds(220, 305, 80, 20);
    this.cancelButton.setFont(new Font("SansSerif", 0, 11));
    this.cancelButton.setText("Cancel");
    this.cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CertificateSelectionDialog.this.onCancel(e);
      }
    });
    this.getContentPane().add(this.cancelButton);
    this.cancelButton.setBounds(320, 305, 80, 20);
    Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the window horizontally, with the vertical offset computed from 292. For example, on
    // a 1920x1080 screen x = (1920-417)/2 = 751 and y = (1080-292)/2 = 394.
    this.setBounds((scrSize.width - 417) / 2, (scrSize.height - 292) / 2, 417, 360);
    // Runs last because mode 0 overrides the bounds and sizes set above.
    this.updateLayout();
  }

  /**
   * Acts according to the current source. Store closes at once. PFX and credential first check
   * that the path or user ID field is not blank, then call a CertSelectionDialog helper. Any
   * non-blank returned string is treated as an error message.
   */
  private void onOkClicked(ActionEvent event) {
    String strPfxPassword = null;
    if (!this.fromStore && !this.credentialMode) {
      // A blank path only prompts the user and does not count as a failure.
      if (this.getPfxPath().trim().compareTo("") == 0) {
        JOptionPane.showMessageDialog(null, "Please Select The PKCS12 File", "E-Lock DeskSeal ", 0);
      } else {
        // A null or blank result means the file and password were accepted, and the dialog closes.
        strPfxPassword = CertSelectionDialog.checkP12File(this.getPfxPath(), this.getPassword());
        if (strPfxPassword != null && strPfxPassword.trim().compareTo("") != 0) {
          ++this.failureCount;
          JOptionPane.showMessageDialog(null, strPfxPassword, "E-Lock Signing Control ", 0);
        } else {
          this.setVisible(false);
          this.dispose();
        }
      }
      // The third error pushes the count to 3. This closes the dialog as cancelled and resets the
      // count, while the first two errors leave the dialog open for another try.
      if (this.failureCount > 2) {
        JOptionPane.showMessageDialog(null, "Authentication Failure", "E-Lock Signing Control ", 0);
        this.setVisible(false);
        this.dispose();
        this.failureCount = 0;
        this.cancelled = true;
      }
    } else if (this.credentialMode) {
      // In credential mode the path field holds the user ID, so this check rejects an empty user
      // ID.
      if (this.getPfxPath().trim().compareTo("") == 0) {
        JOptionPane.showMessageDialog(null, "Please Provide Credential Information you want to Access", "E-Lock Signing Control ", 0);
      } else {
        // Passes the user ID, the access password, the credential password and the static server
        // URL.
        strPfxPassword = CertSelectionDialog.downloadCredential(this.getPfxPath(), this.getPassword(), this.getCredentialPassword(), serverUrl);
        if (strPfxPassword != null && strPfxPassword.trim().compareTo("") != 0) {
          ++this.failureCount;
          JOptionPane.showMessageDialog(null, strPfxPassword, "E-Lock Signing Control ", 0);
        } else {
          this.setVisible(false);
          this.dispose();
        }
      }
      if (this.failureCount > 2) {
        JOptionPane.showMessageDialog(null, "Authentication Failure", "E-Lock Signing Control ", 0);
        // On lockout any credential file is removed before the dialog closes as cancelled.
        CertSelectionDialog.deleteCredentialFile();
        this.setVisible(false);
        this.dispose();
        this.failureCount = 0;
        this.cancelled = true;
      }
    } else {
      // Store mode needs no input, so OK simply closes the dialog with fromStore still true.
      this.setVisible(false);
      this.dispose();
    }
  }

  /**
   * Hides the credential-only widgets and locks the file inputs, because store mode takes no file
   * or password here. The file panel border is not reset, so it keeps whatever title the last
   * choice set.
   */
  private void onSelectStore(ActionEvent event) {
    this.setTitle("Certificate Selection Dialog");
    this.userIdLabel.setVisible(false);
    this.credentialPasswordLabel.setVisible(false);
    this.credentialPasswordField.setVisible(false);
    this.serverUrlValueLabel.setVisible(false);
    this.serverUrlLabel.setVisible(false);
    this.browseButton.setVisible(true);
    this.storeRadio.setSelected(true);
    this.credentialRadio.setSelected(false);
    this.pfxRadio.setSelected(false);
    this.pfxPathField.setEditable(false);
    this.passwordLabel.setText(" Enter Password :");
    this.passwordField.setEditable(false);
    this.browseButton.setEnabled(false);
    this.fromStore = true;
    this.credentialMode = false;
  }

  /**
   * Clears any previous path and password, so a user ID typed in credential mode is never treated
   * as a file path.
   */
  private void onSelectPfx(ActionEvent event) {
    this.setTitle("Certificate Selection Dialog");
    this.filePanel.setBorder(new TitledBorder(null, "Choose PFX / P12 File", 0, 0, new Font("SansSerif", 0, 11)));
    this.userIdLabel.setVisible(false);
    this.serverUrlValueLabel.setVisible(false);
    this.serverUrlLabel.setVisible(false);
    this.browseButton.setVisible(true);
    this.storeRadio.setSelected(false);
    this.credentialRadio.setSelected(false);
    this.pfxRadio.setSelected(true);
    this.pfxPathField.setEditable(true);
    this.passwordField.setEditable(true);
    this.browseButton.setEnabled(true);
    this.pfxPathField.setText(" ");
    this.passwordLabel.setText(" Enter Password :");
    this.passwordField.setText("");
    this.credentialPasswordLabel.setVisible(false);
    this.credentialPasswordField.setVisible(false);
    this.fromStore = false;
    this.credentialMode = false;
  }

  /**
   * Turns the file panel into a user ID and password form. The server URL labels and the second
   * password field are shown, and Browse is hidden.
   */
  private void onSelectCredential(ActionEvent event) {
    this.fromStore = false;
    this.credentialMode = true;
    this.setTitle("Credential Selection Dialog");
    this.credentialPasswordLabel.setVisible(true);
    this.credentialPasswordField.setVisible(true);
    this.storeRadio.setSelected(false);
    this.pfxRadio.setSelected(false);
    this.credentialRadio.setSelected(true);
    this.filePanel.setBorder(new TitledBorder(null, "Give the UserId Password for Credential", 0, 0, new Font("SansSerif", 0, 11)));
    this.userIdLabel.setFont(new Font("SansSerif", 0, 11));
    this.passwordLabel.setText("Access Password For E-Mark:");
    this.userIdLabel.setText("UserID:");
    this.userIdLabel.setVisible(true);
    this.serverUrlValueLabel.setVisible(true);
    this.serverUrlLabel.setVisible(true);
    // Adding it again on a later selection still leaves one copy, because Container.add detaches a
    // component from its current parent first.
    this.filePanel.add(this.userIdLabel);
    this.userIdLabel.setBounds(10, 35, 100, 20);
    this.pfxPathField.setEditable(true);
    this.pfxPathField.setText(" ");
    this.passwordField.setText("");
    this.passwordField.setEditable(true);
    this.credentialPasswordField.setText("");
    this.credentialPasswordField.setEditable(true);
    this.browseButton.setVisible(false);
  }

  private void onBrowse(ActionEvent event) {
    JFileChooser fileChooser = new JFileChooser();
    // 0 is FILES_ONLY. The filter still lists directories so the user can move through folders.
    fileChooser.setFileSelectionMode(0);
    fileChooser.addChoosableFileFilter(new PfxFileFilter(this));
    int returnVal = fileChooser.showOpenDialog(this);
    // 0 is APPROVE_OPTION. If the chooser is cancelled, the previous path is kept.
    if (returnVal == 0) {
      this.pfxPathField.setText(fileChooser.getSelectedFile().toString());
      this.pfxPathField.repaint();
    }
  }

  /**
   * Hides and disposes the dialog, resets the failure count and marks the result cancelled so the
   * choice is ignored.
   */
  private void onCancel(ActionEvent event) {
    this.setVisible(false);
    this.dispose();
    this.failureCount = 0;
    this.cancelled = true;
  }

  private void onWindowClosing(WindowEvent event) {
    this.setVisible(false);
    this.dispose();
    this.failureCount = 0;
    this.cancelled = true;
  }

  /**
   * Trims the text, so the initial single space reads as an empty string. In credential mode this
   * returns the user ID.
   */
  public String getPfxPath() {
    return this.pfxPathField.getText().trim();
  }

  /**
   * Copies the char array from the password field into a new String.
   */
  public String getPassword() {
    return new String(this.passwordField.getPassword());
  }

  /**
   * Must be called before constructing the dialog, because the value label is filled only in
   * initComponents.
   */
  public static void setServerUrl(String pServerUrl) {
    serverUrl = pServerUrl;
  }

  public String getCredentialPassword() {
    return new String(this.credentialPasswordField.getPassword());
  }

  // mode 0: store and PFX choices only, 1: all three choices, otherwise credential only
  public void updateLayout() {
    // Mode 0 shows only the store and PFX radios and shrinks the dialog. The file panel is 150
    // high, the buttons move up to y 265 and the window becomes 320 high instead of 360.
    if (mode == 0) {
      this.serverUrlLabel.setVisible(false);
      this.serverUrlValueLabel.setVisible(false);
      this.credentialPasswordLabel.setVisible(false);
      this.credentialPasswordField.setVisible(false);
      this.pfxRadio.setVisible(true);
      this.storeRadio.setVisible(true);
      this.filePanel.setBounds(10, 100, 390, 150);
      this.okButton.setBounds(220, 265, 80, 20);
      this.cancelButton.setBounds(310, 265, 80, 20);
      Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
      this.setBounds((scrSize.width - 417) / 2, (scrSize.height - 292) / 2, 417, 320);
    } else if (mode == 1) {
      this.pfxRadio.setVisible(true);
      this.storeRadio.setVisible(true);
      this.credentialRadio.setVisible(true);
      this.credentialPasswordLabel.setVisible(false);
      this.credentialPasswordField.setVisible(false);
    } else {
      // Any other mode value enters credential mode directly, with the same widget setup as
      // onSelectCredential.
      this.fromStore = false;
      this.credentialMode = true;
      this.setTitle("Credential Selection Dialog");
      // The store and PFX radios are visible but disabled, so the credential choice cannot be
      // changed.
      this.pfxRadio.setVisible(true);
      this.pfxRadio.setEnabled(false);
      this.storeRadio.setSelected(false);
      this.storeRadio.setVisible(true);
      this.storeRadio.setEnabled(false);
      this.serverUrlValueLabel.setVisible(true);
      this.serverUrlLabel.setVisible(true);
      this.credentialRadio.setVisible(true);
      this.credentialRadio.setEnabled(true);
      this.credentialRadio.setSelected(true);
      this.browseButton.setVisible(false);
      this.filePanel.setBorder(new TitledBorder(null, "Give the UserId Password for Credential", 0, 0, new Font("SansSerif", 0, 11)));
      this.userIdLabel.setFont(new Font("SansSerif", 0, 11));
      this.passwordLabel.setText("Access Password For E-Mark:");
      this.userIdLabel.setText("UserID:");
      this.filePanel.add(this.userIdLabel);
      this.userIdLabel.setBounds(10, 35, 100, 20);
      this.pfxPathField.setEditable(true);
      this.pfxPathField.setText(" ");
      this.passwordField.setEditable(true);
      this.credentialPasswordField.setEditable(true);
    }
  }

  /**
   * Must be called before construction, because the constructor applies the mode through
   * updateLayout.
   */
  public static void setMode(int pMode) {
    mode = pMode;
  }

  /**
   * Builds and shows a modal dialog on the Swing event thread, with a new hidden JFrame as its
   * parent.
   */
  public static void showDialog(String[] args) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        CertificateSelectionDialog dialog = new CertificateSelectionDialog(new JFrame(), true);
        dialog.setVisible(true);
      }
    });
  }
}
