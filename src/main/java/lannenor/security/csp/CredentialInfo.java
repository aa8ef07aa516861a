/*
 * Value holder for the details needed to reach a credential: the server URL, user ID, password and
 * optional extra strings. The constructors copy each non-null argument into a new object and keep
 * nulls as null.
 */
package lannenor.security.csp;

public class CredentialInfo {
  public String url;
  public String userId;
  public String userPassword;
  public String[] options;

  public CredentialInfo() {
    this.url = null;
    this.userId = null;
    this.userPassword = null;
    this.options = null;
  }

  /**
   * The options field is left null in this form.
   */
  public CredentialInfo(String url, String userId, String userPassword) {
    if (url != null) {
      this.url = new String(url);
    } else {
      this.url = null;
    }

    if (userId != null) {
      this.userId = new String(userId);
    } else {
      this.userId = null;
    }

    if (userPassword != null) {
      this.userPassword = new String(userPassword);
    } else {
      this.userPassword = null;
    }

    this.options = null;
  }

  public CredentialInfo(String url, String userId, String userPassword, String[] options) {
    if (url != null) {
      this.url = new String(url);
    } else {
      this.url = null;
    }

    if (userId != null) {
      this.userId = new String(userId);
    } else {
      this.userId = null;
    }

    if (userPassword != null) {
      this.userPassword = new String(userPassword);
    } else {
      this.userPassword = null;
    }

    // Copies the array element by element. An empty array gives an empty copy, while a null
    // element makes new String throw a NullPointerException.
    if (options != null) {
      this.options = new String[options.length];
      if (this.options != null) {
        for(int i = 0; i < options.length; ++i) {
          this.options[i] = new String(options[i]);
        }
      }
    } else {
      this.options = null;
    }

  }
}
