/*
 * Key listener for PasswordDialog. When Enter is pressed, it stores the field's text in
 * PasswordDialog's static password field and hides the static dialog, just as the OK button does.
 */
package lannenor.security.csp;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;

class EnterKeyAdapter extends KeyAdapter {
  private final JPasswordField passwordField;

  EnterKeyAdapter(JPasswordField f) {
    this.passwordField = f;
  }

  public void keyPressed(KeyEvent e) {
    // 10 is KeyEvent.VK_ENTER.
    if (e.getKeyCode() == 10) {
      char[] pass = this.passwordField.getPassword();
      PasswordDialog.password = new String(pass);
      PasswordDialog.dialog.setVisible(false);
    }
  }
}
