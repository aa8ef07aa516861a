/*
 * Mutable holder for one certificate entry: alias, subject, certificate, chain, private key and a
 * selection flag. Every field starts null or false.
 */
package lannenor.security.csp;

import java.security.Key;
import java.security.cert.Certificate;

public class CertificateInfo {
  public String alias = null;
  public String subject = null;
  public Certificate certificate = null;
  public Certificate[] certificateChain = null;
  public Key privateKey = null;
  public boolean selected = false;
}
