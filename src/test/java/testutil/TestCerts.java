package testutil;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/** Keys, certificates, CRLs and PKCS#12 files made for the tests (Bouncy Castle 1.38 from iText). */
public final class TestCerts {
  static { if (Security.getProvider("BC") == null) Security.addProvider(new BouncyCastleProvider()); }

  public final KeyPair keys;
  public final X509Certificate cert;

  private TestCerts(KeyPair keys, X509Certificate cert) { this.keys = keys; this.cert = cert; }

  public static KeyPair rsa() throws Exception {
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(1024);
    return g.generateKeyPair();
  }

  /** A self-signed CA. */
  public static TestCerts ca(String dn) throws Exception {
    KeyPair kp = rsa();
    return new TestCerts(kp, build(dn, dn, kp.getPublic(), kp.getPrivate(), BigInteger.ONE, -1, null, true));
  }

  /** An end-entity certificate issued by this CA; keyUsage -1 leaves the extension out, crlUrl null leaves out the CRL distribution point. */
  public TestCerts issue(String dn, long serial, int keyUsage, String crlUrl) throws Exception {
    KeyPair kp = rsa();
    return new TestCerts(kp, build(dn, cert.getSubjectX500Principal().getName(), kp.getPublic(), keys.getPrivate(),
        BigInteger.valueOf(serial), keyUsage, crlUrl, false));
  }

  private static X509Certificate build(String dn, String issuer, java.security.PublicKey pub, PrivateKey signer,
      BigInteger serial, int keyUsage, String crlUrl, boolean ca) throws Exception {
    X509V3CertificateGenerator g = new X509V3CertificateGenerator();
    g.setSerialNumber(serial);
    g.setIssuerDN(new X500Principal(issuer));
    g.setSubjectDN(new X500Principal(dn));
    g.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
    g.setNotAfter(new Date(System.currentTimeMillis() + 365L * 86400000L));
    g.setPublicKey(pub);
    g.setSignatureAlgorithm("SHA1withRSA");
    if (ca) g.addExtension(X509Extensions.BasicConstraints, true, new org.bouncycastle.asn1.x509.BasicConstraints(true));
    if (keyUsage >= 0) g.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(keyUsage));
    if (crlUrl != null) {
      GeneralNames names = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, crlUrl));
      g.addExtension(X509Extensions.CRLDistributionPoints, false,
          new CRLDistPoint(new DistributionPoint[] {new DistributionPoint(new DistributionPointName(DistributionPointName.FULL_NAME, names), null, null)}));
    }
    return g.generate(signer, "BC");
  }

  /** A CRL of this CA revoking the given serials (reason keyCompromise). */
  public X509CRL crl(long... revoked) throws Exception {
    X509V2CRLGenerator g = new X509V2CRLGenerator();
    g.setIssuerDN(cert.getSubjectX500Principal());
    g.setThisUpdate(new Date(System.currentTimeMillis() - 60000L));
    g.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
    g.setSignatureAlgorithm("SHA1withRSA");
    for (long s : revoked) g.addCRLEntry(BigInteger.valueOf(s), new Date(System.currentTimeMillis() - 30000L), 1);
    return g.generate(keys.getPrivate(), "BC");
  }

  /** Writes this key and certificate (with the chain given after it) as a PKCS#12 file under alias "key". */
  public File p12(File file, String password, X509Certificate... rest) throws Exception {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    ks.load(null, null);
    Certificate[] chain = new Certificate[rest.length + 1];
    chain[0] = cert;
    System.arraycopy(rest, 0, chain, 1, rest.length);
    ks.setKeyEntry("key", keys.getPrivate(), password.toCharArray(), chain);
    try (FileOutputStream out = new FileOutputStream(file)) { ks.store(out, password.toCharArray()); }
    return file;
  }

  public static File write(File file, byte[] data) throws Exception {
    try (FileOutputStream out = new FileOutputStream(file)) { out.write(data); }
    return file;
  }
}
