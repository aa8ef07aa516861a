package lannenor.asn;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509CRL;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.gentypes.cms.ASNContentInfo;
import lannenor.asn.gentypes.cms.ASNSignedData;
import lannenor.asn.gentypes.pkix1explicit88.ASNAttributeTypeAndValue;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificate;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificateList;
import lannenor.asn.gentypes.pkix1explicit88.ASNName;
import lannenor.asn.util.ASNCodec;
import lannenor.asn.util.BerCodec;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DerCodec;
import lannenor.util.DataContainer;
import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;
import testutil.TestCerts;

/** Real DER/BER structures made by the JDK and Bouncy Castle decode into the ASN types and encode back. */
class AsnRoundTripTest {
  static final BigInteger SERIAL = new BigInteger("0123456789abcdef0123", 16);
  static X509CertImpl cert;

  @BeforeAll
  static void setUp() throws Exception {
    File home = Files.createTempDirectory("asnhome").toFile();
    System.setProperty("user.home", home.getPath());
    cert = certificate(CertificateVersion.V3, "CN=Test Subject, O=Lannenor Test, C=FI");
  }

  static X509CertImpl certificate(int version, String subject) throws Exception {
    KeyPair kp = TestCerts.rsa();
    X509CertInfo info = new X509CertInfo();
    info.set(X509CertInfo.VERSION, new CertificateVersion(version));
    info.set(X509CertInfo.SERIAL_NUMBER, new CertificateSerialNumber(SERIAL));
    info.set(X509CertInfo.ALGORITHM_ID, new CertificateAlgorithmId(AlgorithmId.get("SHA256withRSA")));
    info.set(X509CertInfo.ISSUER, new X500Name("CN=Test Issuer, O=Lannenor Test, C=FI"));
    info.set(X509CertInfo.SUBJECT, new X500Name(subject));
    info.set(X509CertInfo.VALIDITY, new CertificateValidity(new Date(1700000000000L), new Date(4102444800000L)));
    info.set(X509CertInfo.KEY, new CertificateX509Key(kp.getPublic()));
    X509CertImpl c = new X509CertImpl(info);
    c.sign(kp.getPrivate(), "SHA256withRSA");
    return c;
  }

  static <T extends ASNTypeConstants> T decode(ASNCodec codec, byte[] der, T into) throws Exception {
    AsnNode.decode(codec, new DataContainer(der, der.length)).decodeInto(into);
    return into;
  }

  static byte[] encode(ASNTypeConstants value) throws Exception {
    AsnNode node = AsnNode.fromObject(value);
    node.setCodec(CodecRegistry.derCodec);
    DataContainer out = new DataContainer();
    node.encode(out);
    return out.toByteArray();
  }

  static String commonName(ASNName name) throws Exception {
    for (var rdn : name.m_rdnSequence.m_val)
      for (ASNAttributeTypeAndValue atv : rdn.m_val)
        if (atv.m_type.toDottedString().equals("2.5.4.3")) {
          PrintableString cn = new PrintableString();
          atv.m_value.decodeInto(cn);
          return cn.getString();
        }
    return null;
  }

  @Test
  void certificateDecodesAndEncodesBackByteForByte() throws Exception {
    byte[] der = cert.getEncoded();
    ASNCertificate c = decode(CodecRegistry.derCodec, der, new ASNCertificate());
    assertEquals(SERIAL, c.m_tbsCertificate.m_serialNumber.m_val);
    assertEquals("Test Issuer", commonName(c.m_tbsCertificate.m_issuer));
    assertEquals("Test Subject", commonName(c.m_tbsCertificate.m_subject));
    assertArrayEquals(cert.getIssuerX500Principal().getEncoded(), encode(c.m_tbsCertificate.m_issuer));
    assertArrayEquals(der, encode(c));
  }

  @Test
  void version1CertificateEncodesBackWithoutVersionField() throws Exception {
    byte[] der = certificate(CertificateVersion.V1, "CN=Old Subject, C=FI").getEncoded();
    assertArrayEquals(der, encode(decode(CodecRegistry.derCodec, der, new ASNCertificate())));
  }

  @Test
  void emptySubjectIsFollowedByThePublicKeyWithEachCodec() throws Exception {
    X509CertImpl c = certificate(CertificateVersion.V3, "");
    byte[] der = c.getEncoded();
    for (ASNCodec codec : new ASNCodec[] {CodecRegistry.derCodec, CodecRegistry.berCodec, new DerCodec(), new BerCodec()}) {
      ASNCertificate d = decode(codec, der, new ASNCertificate());
      assertEquals(0, d.m_tbsCertificate.m_subject.m_rdnSequence.m_val.length);
      assertArrayEquals(c.getPublicKey().getEncoded(), encode(d.m_tbsCertificate.m_subjectPublicKeyInfo));
    }
  }

  @Test
  void bouncyCastleSignedDataDecodesIntoContentInfoAndSignedData() throws Exception {
    TestCerts signer = TestCerts.ca("CN=CMS Signer, C=FI");
    CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
    gen.addSigner(signer.keys.getPrivate(), signer.cert, CMSSignedDataGenerator.DIGEST_SHA1);
    gen.addCertificatesAndCRLs(CertStore.getInstance("Collection",
        new CollectionCertStoreParameters(Arrays.asList(signer.cert)), "BC"));
    byte[] content = "signed content".getBytes("US-ASCII");
    byte[] ber = gen.generate(new CMSProcessableByteArray(content), true, "BC").getEncoded();

    ASNContentInfo ci = decode(CodecRegistry.berCodec, ber, new ASNContentInfo());
    assertEquals("1.2.840.113549.1.7.2", ci.m_contentType.toDottedString());
    ASNSignedData sd = new ASNSignedData();
    ci.m_content.decodeInto(sd);
    assertArrayEquals(content, sd.m_encapContentInfo.m_eContent.getBytes2());
    assertEquals(1, sd.m_signerInfos.m_val.length);
    assertArrayEquals(signer.cert.getEncoded(), encode(sd.m_certificates.m_val[0].m_certificate));
  }

  @Test
  void crlDecodesIntoCertificateList() throws Exception {
    TestCerts ca = TestCerts.ca("CN=CRL Issuer, C=FI");
    X509CRL crl = ca.crl(7, 4242);
    ASNCertificateList cl = decode(CodecRegistry.derCodec, crl.getEncoded(), new ASNCertificateList());
    var revoked = cl.m_tbsCertList.m_revokedCertificates.m_val;
    assertEquals(BigInteger.valueOf(7), revoked[0].m_userCertificate.m_val);
    assertEquals(BigInteger.valueOf(4242), revoked[1].m_userCertificate.m_val);
    assertArrayEquals(crl.getIssuerX500Principal().getEncoded(), encode(cl.m_tbsCertList.m_issuer));
    assertArrayEquals(crl.getEncoded(), encode(cl));
  }

  @Test
  void truncatedDerFailsWithAsnException() throws Exception {
    byte[] der = cert.getEncoded();
    byte[] cut = Arrays.copyOf(der, der.length - 20);
    ASNException e = assertThrows(ASNException.class, () -> decode(CodecRegistry.derCodec, cut, new ASNCertificate()));
    assertEquals(ASNException.messages.getString("DECODEERR"), e.getMessage());
  }
}
