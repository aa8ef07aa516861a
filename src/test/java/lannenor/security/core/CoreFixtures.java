package lannenor.security.core;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import com.sun.net.httpserver.HttpServer;

import lannenor.security.csp.CertificateInfo;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;
import testutil.TestCerts;
import tsa.TimeStampAuthority;

/** Homes, providers, credentials and signatures shared by the core tests. */
final class CoreFixtures {
  private CoreFixtures() {}

  /** A user.home and java.home of the test's own, so that the code reads and writes only there. */
  static File home() throws Exception {
    Security.getProviders();
    File home = new File(Files.createTempDirectory("core").toFile(), "home");
    home.mkdir();
    System.setProperty("user.home", home.getPath());
    System.setProperty("java.home", Files.createTempDirectory("corejre").toString());
    return home;
  }

  /** The JCA authorisation as the code itself makes it (PathValidator, Pkcs7Decryptor), then the provider. */
  static void authorize() throws Exception {
    AuthKey.setJcaAuthStatus(129L, "ddd-000-30,0b7-7d5-10");
    Security.addProvider(new TellusProvider());
  }

  /** A file under home/lannenor/properties. */
  static File properties(File home, String name, String text) throws Exception {
    File dir = new File(home, "lannenor" + File.separator + "properties");
    dir.mkdirs();
    return TestCerts.write(new File(dir, name), text.getBytes("ISO-8859-1"));
  }

  /** The signer's credential as the caller hands it in silent mode, read from a PKCS#12 file made here. */
  static CertificateInfo credential(TestCerts user, TestCerts ca) throws Exception {
    File file = user.p12(File.createTempFile("cred", ".p12"), "p12pw", ca.cert);
    KeyStore p12 = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(file)) { p12.load(in, "p12pw".toCharArray()); }
    file.delete();
    CertificateInfo info = new CertificateInfo();
    info.privateKey = p12.getKey("key", "p12pw".toCharArray());
    info.certificate = p12.getCertificate("key");
    info.certificateChain = p12.getCertificateChain("key");
    return info;
  }

  /** Signs as the tools do: silent Signer, initSign, updateData, getSignature. */
  static byte[] sign(CertificateInfo credential, byte[] data, boolean includeContent) throws Exception {
    Signer signer = new Signer(false, true, includeContent, false);
    signer.setServiceId("approved");
    signer.setClientName("Pune");
    signer.initSign(credential);
    signer.updateData(data);
    return signer.getSignature();
  }

  /** The certificate as the JDK's own X.509 factory reads it, as the verifiers hand certificates on. */
  static X509Certificate jdk(X509Certificate cert) throws Exception {
    return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
        new ByteArrayInputStream(cert.getEncoded()));
  }

  /** The time-stamp authority stand-in on 127.0.0.1, signing with a certificate for time-stamping only. */
  static final class Authority {
    final X509Certificate cert;
    final TimeStampAuthority tsa;
    final HttpServer server;
    final String url;

    Authority(File home) throws Exception {
      KeyPair keys = TestCerts.rsa();
      X509V3CertificateGenerator g = new X509V3CertificateGenerator();
      g.setSerialNumber(BigInteger.valueOf(77));
      g.setIssuerDN(new X500Principal("CN=Test TSA,O=Test"));
      g.setSubjectDN(new X500Principal("CN=Test TSA,O=Test"));
      g.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
      g.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
      g.setPublicKey(keys.getPublic());
      g.setSignatureAlgorithm("SHA1withRSA");
      g.addExtension(X509Extensions.ExtendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
      cert = jdk(g.generate(keys.getPrivate(), "BC"));
      KeyStore p12 = KeyStore.getInstance("PKCS12");
      p12.load(null, null);
      p12.setKeyEntry("tsa", keys.getPrivate(), "tsapw".toCharArray(), new Certificate[] {cert});
      File file = new File(home, "tsa.p12");
      try (FileOutputStream out = new FileOutputStream(file)) { p12.store(out, "tsapw".toCharArray()); }
      tsa = new TimeStampAuthority(file.getPath(), "tsapw".toCharArray(), "1.2.3.4.1");
      server = tsa.start(0);
      url = "http://127.0.0.1:" + server.getAddress().getPort() + "/tsa";
    }

    /** The DER token of the stand-in over the SHA-1 hash of data, asked for as a client would. */
    byte[] token(byte[] data) throws Exception {
      TimeStampRequestGenerator req = new TimeStampRequestGenerator();
      req.setCertReq(true);
      byte[] hash = MessageDigest.getInstance("SHA-1").digest(data);
      byte[] response = tsa.respond(req.generate(TSPAlgorithms.SHA1, hash, BigInteger.TEN).getEncoded());
      return TimeStampResp.getInstance(new ASN1InputStream(response).readObject()).getTimeStampToken().getDEREncoded();
    }
  }
}
