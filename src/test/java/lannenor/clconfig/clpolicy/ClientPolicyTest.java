package lannenor.clconfig.clpolicy;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each client policy written to its DER file and read back, with the 003 and the 002 classes. */
class ClientPolicyTest {
  static final String DES_EDE3_CBC = "1.2.840.113549.3.7";
  static final String[] ROOTS = {"CN=Root A,O=Test", "CN=Root B,O=Test"};

  @TempDir File dir;

  @BeforeAll
  static void home() throws Exception {
    System.setProperty("user.home", Files.createTempDirectory("polhome").toString());
  }

  String file(String name) { return new File(dir, name).getPath(); }

  @Test
  void policies003WrittenAndReadBack() throws Exception {
    assertNull(SignPolicy.encodeSignPolicy("SHA1", "BC", true, false, true, ROOTS, file("sign.der")));
    SignPolicy sign = new SignPolicy();
    sign.load(file("sign.der"), null);
    assertEquals("SHA1", sign.getHashAlgorithm());
    assertEquals("BC", sign.getProviderName());
    assertTrue(sign.isValidationBeforeSigning());
    assertFalse(sign.isDoRevocationChecking());
    assertTrue(sign.isIgnoreValidationResult());
    assertArrayEquals(ROOTS, sign.getTrustedRoots());

    EncrPolicyCodec.encode(DES_EDE3_CBC, "BC", 168, file("encr.der"));
    EncrPolicyCodec encr = new EncrPolicyCodec();
    encr.load(file("encr.der"), null);
    assertEquals(DES_EDE3_CBC, encr.getEncrAlgoOid());
    assertEquals("BC", encr.getProviderName());
    assertEquals(168, encr.getKeyLength());

    TSPolicyCodec.encode(false, "1.2.3.4", TSPolicyCodec.PROTOCOL_TCP, "tsa.test", 0, null, file("tcp.der"));
    TSPolicyCodec tcp = new TSPolicyCodec();
    tcp.load(file("tcp.der"), null);
    assertFalse(tcp.isDoBefore());
    assertEquals("1.2.3.4", tcp.getPolicyOid());
    assertEquals(TSPolicyCodec.PROTOCOL_TCP, tcp.getAccessType());
    assertEquals("tsa.test", tcp.getTcpHost());
    assertEquals(318, tcp.getTcpPort());

    CredentialPolicy.encodeCredentialPolicy("http://emark.test/srv", true, file("cred.der"));
    CredentialPolicy cred = new CredentialPolicy();
    cred.load(file("cred.der"), null);
    assertEquals("http://emark.test/srv", cred.getEMarkServerUrl());
    assertTrue(cred.isEnforcePolicy());

    new PolicySetWriter().writePolicies(SignPolicy.encodeSignPolicy("SHA256", null, false, true, false, null, null),
        EncrPolicyCodec.encode(DES_EDE3_CBC, null, 0, null),
        TSPolicyCodec.encode(true, null, TSPolicyCodec.PROTOCOL_HTTP, null, 0, "http://tsa.test/ts", null),
        CredentialPolicy.encodeCredentialPolicy("http://emark.test/other", false, null), file("set.der"));
    byte[] set = Files.readAllBytes(new File(file("set.der")).toPath());
    SignPolicy setSign = new SignPolicy();
    setSign.load(null, set);
    assertEquals("SHA256", setSign.getHashAlgorithm());
    assertTrue(setSign.isDoRevocationChecking());
    assertNull(setSign.getTrustedRoots());
    sign.load(null, set);
    assertNull(sign.getTrustedRoots());
    TSPolicyCodec setTs = new TSPolicyCodec();
    setTs.load(null, set);
    assertEquals(TSPolicyCodec.PROTOCOL_HTTP, setTs.getAccessType());
    assertEquals("http://tsa.test/ts", setTs.getHttpUrl());
    CredentialPolicy setCred = new CredentialPolicy();
    setCred.load(null, set);
    assertEquals("http://emark.test/other", setCred.getEMarkServerUrl());
  }

  @Test
  void policies002WrittenAndReadBack() throws Exception {
    assertNull(SignPol.createPolicy("SHA1", "BC", true, true, false, ROOTS, file("sign.der")));
    SignPol sign = new SignPol();
    sign.readPolicy(file("sign.der"), null);
    assertEquals("SHA1", sign.getAlgorithm());
    assertEquals("BC", sign.getProvider());
    assertTrue(sign.getValidationStatus());
    assertTrue(sign.isRevocationAllowed());
    assertFalse(sign.getIgnoreValidationStatus());
    assertArrayEquals(ROOTS, sign.getTrustedRootDNs());

    EncrPol.createPolicy("3DES", "BC", 168, file("encr.der"));
    EncrPol encr = new EncrPol();
    encr.readPolicy(file("encr.der"), null);
    assertEquals("3DES", encr.getAlgorithm());
    assertEquals("BC", encr.getProvider());
    assertEquals(168, encr.getKeyLength());

    TSPol.createPolicy(true, null, TSPol.PROTOCOL_TCP, "tsa.test", 3180, null, file("tcp.der"));
    TSPol tcp = new TSPol();
    tcp.readPolicy(file("tcp.der"), null);
    assertTrue(tcp.getTSSequence());
    assertNull(tcp.getPolicyOID());
    assertEquals("tsa.test", tcp.getTCPHost());
    assertEquals(3180, tcp.getTCPPort());

    CrndPol.createPolicy("http://emark.test/srv", false, file("cred.der"));
    CrndPol cred = new CrndPol();
    cred.readPolicy(file("cred.der"), null);
    assertEquals("http://emark.test/srv", cred.getServerUrl());
    assertFalse(cred.getEnforcePolicy());

    new ClPol().createPolicy(SignPol.createPolicy("MD5", null, false, false, false, null, null), null,
        TSPol.createPolicy(false, "1.2.3.4", TSPol.PROTOCOL_HTTP, null, 0, "http://tsa.test/ts", null), file("set.der"));
    TSPol setTs = new TSPol();
    setTs.readPolicy(file("set.der"), null);
    assertEquals("1.2.3.4", setTs.getPolicyOID());
    assertEquals("http://tsa.test/ts", setTs.getHTTPURL());
    SignPol setSign = new SignPol();
    setSign.readPolicy(file("set.der"), null);
    assertEquals("MD5", setSign.getAlgorithm());
    sign.readPolicy(file("set.der"), null);
    assertNull(sign.getTrustedRootDNs());
  }

  @Test
  void missingPartAndBadInputAreReported() throws Exception {
    TSPolicyCodec.encode(true, null, TSPolicyCodec.PROTOCOL_HTTP, null, 0, "http://tsa.test/ts", file("ts.der"));
    assertThrows(PolNotSetException.class, () -> new SignPolicy().load(file("ts.der"), null));
    assertThrows(PolNotSetException.class, () -> new CrndPol().readPolicy(file("ts.der"), null));
    assertThrows(BadInputException.class, () -> new TSPolicyCodec().load(null, null));
    assertThrows(BadInputException.class, () -> TSPolicyCodec.encode(true, null, TSPolicyCodec.PROTOCOL_TCP, null, 0, null, null));
    assertThrows(TSPolException.class, () -> new TSPolicyCodec().load(null, new byte[] {1, 2, 3}));
    assertThrows(SignPolException.class, () -> new SignPol().readPolicy(null, new byte[] {1, 2, 3}));
  }
}
