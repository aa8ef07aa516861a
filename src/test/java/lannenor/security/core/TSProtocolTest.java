package lannenor.security.core;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.security.MessageDigest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.security.core.timestamp.TSParameters;
import lannenor.security.core.timestamp.TSProtocol;
import lannenor.security.core.timestamp.TSToken;
import lannenor.security.core.timestamp.TSTransportException;
import sun.misc.Unsafe;

/**
 * A time-stamp request to the stand-in authority. TSProtocol's constructor checks the
 * licence, which fails here; the request itself runs behind that check, on an instance made
 * without the constructor and given the algorithm mapper the constructor would have given it.
 */
class TSProtocolTest {
  static CoreFixtures.Authority authority;

  @BeforeAll
  static void setUp() throws Exception {
    authority = new CoreFixtures.Authority(CoreFixtures.home());
  }

  @AfterAll
  static void stop() {
    authority.server.stop(0);
  }

  static TSProtocol behindTheLicenceCheck(String url) throws Exception {
    Field f = Unsafe.class.getDeclaredField("theUnsafe");
    f.setAccessible(true);
    TSProtocol protocol = (TSProtocol) ((Unsafe) f.get(null)).allocateInstance(TSProtocol.class);
    Field mapper = TSProtocol.class.getDeclaredField("pkcs7Encoder");
    mapper.setAccessible(true);
    mapper.set(protocol, new Pkcs7Utils());
    TSParameters parameters = new TSParameters();
    parameters.m_strURL = url;
    protocol.setTSParameters(parameters);
    return protocol;
  }

  @Test
  void licenceCheckStaysInForce() {
    assertThrows(Exception.class, TSProtocol::new);
  }

  @Test
  void requestReturnsAVerifiedToken() throws Exception {
    byte[] data = "contract v3".getBytes();
    long before = System.currentTimeMillis() - 2000;
    TSToken token = behindTheLicenceCheck(authority.url).getTimeStamp("SHA1withRSA", data, null);
    assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), token.getHash());
    assertEquals("1.3.14.3.2.26", token.getHashAlgorithm());
    assertEquals(authority.cert, token.getSignerCertificate());
    assertEquals("1.2.3.4.1", token.getTSAPolicy());
    assertEquals(1, token.getVersion());
    assertTrue(token.getTime().getTime() >= before && token.getTime().getTime() <= System.currentTimeMillis() + 2000);
  }

  @Test
  void unreachableAuthorityIsATransportError() throws Exception {
    assertThrows(TSTransportException.class,
        () -> behindTheLicenceCheck("http://127.0.0.1:1/tsa").getTimeStamp("SHA1withRSA", new byte[] {1}, null));
  }
}
