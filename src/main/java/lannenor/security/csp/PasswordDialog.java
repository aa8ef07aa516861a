/*
 * Asks the user for a password in a small modal dialog and returns it as a String.
 * showPasswordDialog builds the form, stores the dialog in the static dialog field, and blocks on
 * setVisible(true) until the OK button or the EnterKeyAdapter saves the text into the static
 * password field and hides the dialog. Because these fields are static, the method must not run
 * twice at once.
 */
package lannenor.security.csp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import lannenor.Logger;

public class PasswordDialog extends JDialog {
  private static final char ECHO_CHAR = 35;
  private static final String BUTTON_LABEL = "OK";
  /**
   * Set by showPasswordDialog before the dialog is shown, because EnterKeyAdapter and the OK
   * listener hide the dialog through this field.
   */
  static PasswordDialog dialog;
  /**
   * The password is reset at the start of each call. Closing the window without OK returns null.
   */
  static String password = null;

  public PasswordDialog() {
    this.setModal(true);
  }

  public static String showPasswordDialog(String title) {
    password = null;
    try {
      Logger.log("lannenor.security.csp", "PasswordUI.pj", "info", "entered displayPasswordUI of PasswordUI", 72);
      JOptionPane.getFrameForComponent(null);
      dialog = new PasswordDialog();
      // Sized for 25 columns, and pack below sizes the dialog to fit it.
      final JPasswordField passwordField = new JPasswordField(25);
      JButton okButton = new JButton("OK");
      okButton.setFont(new Font("Dialog", 0, 12));
      passwordField.setEchoChar('#');
      JPanel passwordPanel = new JPanel();
      JPanel btnPanel = new JPanel();
      passwordPanel.setLayout(new BorderLayout());
      btnPanel.setLayout(new BorderLayout());
      okButton.setPreferredSize(new Dimension(80, 25));
      // The matte borders are drawn in the panel's background colour, so they act as 5-pixel
      // padding.
      btnPanel.setBorder(BorderFactory.createMatteBorder(5, 5, 0, 0, passwordPanel.getBackground()));
      btnPanel.add(okButton, "East");
      passwordPanel.setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, passwordPanel.getBackground()));
      passwordPanel.add(passwordField, "North");
      passwordPanel.add(btnPanel, "East");
      passwordField.addKeyListener(new EnterKeyAdapter(passwordField));
      okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          char[] pass = passwordField.getPassword();
          PasswordDialog.password = new String(pass);
          PasswordDialog.dialog.setVisible(false);
        }
      });
      dialog.getContentPane().setLayout(new BorderLayout());
      dialog.getContentPane().add(passwordPanel, "Center");
      dialog.setTitle(title);
      dialog.pack();
      // 2 is DISPOSE_ON_CLOSE. Closing with the window button hides the dialog without writing a
      // password.
      dialog.setDefaultCloseOperation(2);
      dialog.setResizable(false);
      dialog.setLocationRelativeTo(null);
      // The dialog is modal, so this call blocks until a listener hides it or the window is
      // closed.
      dialog.setVisible(true);
      Logger.log("lannenor.security.csp", "PasswordUI.pj", "info", "exiting displayPasswordUI of PasswordUI", 130);
      return password;
    } catch (Exception e) {
      Logger.log("lannenor.security.csp", "PasswordUI.pj", "error", (new StringBuffer()).append("Inside displayPasswordUI Exception ->").append(e.getMessage()).toString(), 134);
      return password;
    }
  }

  static class PasswordDialogPlaceholder {
  }
}
