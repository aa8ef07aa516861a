package lannenor.application.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import javax.crypto.Cipher;

import lannenor.application.securewebforms.common.Base64;
import lannenor.security.core.pbe.TellusPbe;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * M5: SymmEncrDecr (002 and 003). Both constructors authorise the JCA provider with the key the
 * code passes, which is no key, so they refuse; the test then goes on behind them with what both
 * copies hand on to: TellusPbe with their parameters and the Base64 codec.
 */
class PasswordEncryptionTest {

  @BeforeAll
  static void home() throws Exception {
    java.security.Security.getProviders();
    System.setProperty("user.home", java.nio.file.Files.createTempDirectory("home").toString());
    System.setProperty("java.home", java.nio.file.Files.createTempDirectory("jhome").toString());
  }

  @Test
  void bothToolsRefuseAtTheirProviderAuthorisation() {
    Exception e = assertThrows(EncryptDecryptException.class, SymmEncrDecr::new);
    assertTrue(e.getMessage().startsWith("Failed to add"), e.getMessage());
    e = assertThrows(lannenor.application.encryption.EncryptionException.class,
        lannenor.application.encryption.SymmEncrDecr::new);
    assertTrue(e.getMessage().startsWith("Failed to add"), e.getMessage());
    // The default pass-phrase comes from the hidden WaterMark class, which is absent.
    assertNull(SymmEncrDecr._wmobj);
    assertNull(lannenor.application.encryption.SymmEncrDecr.watermark);
  }

  /** What EncryptWithPwdtoB64 / DecryptWithPwd(String, pwd) do, for the given algorithm. */
  static void roundTrip(String algorithm, int keyBits, int ivBits) throws Exception {
    Base64 codec = new Base64();
    byte[] msg = "user=archive;password=s3cret".getBytes("UTF-8");
    String text = codec.encodeBytes(new TellusPbe("pass phrase").process(algorithm, keyBits, ivBits, 100, msg, Cipher.ENCRYPT_MODE));
    assertNotEquals('!', text.charAt(0));
    byte[] back = new TellusPbe("pass phrase").process(algorithm, keyBits, ivBits, 100, codec.decode(text), Cipher.DECRYPT_MODE);
    assertArrayEquals(msg, back);
    try {
      byte[] wrong = new TellusPbe("other phrase").process(algorithm, keyBits, ivBits, 100, codec.decode(text), Cipher.DECRYPT_MODE);
      assertFalse(Arrays.equals(msg, wrong));
    } catch (java.security.GeneralSecurityException refused) {
      // the usual answer to a wrong password: the padding does not check
    }
  }

  @Test
  void tripleDesAndAesRoundTripThroughBase64AndAWrongPasswordFails() throws Exception {
    roundTrip("DESede", 192, 64);
    roundTrip("AES", 128, 128);
  }
}
