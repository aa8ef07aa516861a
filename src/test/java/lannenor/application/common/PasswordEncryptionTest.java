package lannenor.application.common;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import lannenor.application.securewebforms.common.Base64;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.misc.Unsafe;

/**
 * SymmEncrDecr (002 and 003). Both constructors authorise the JCA provider with the key the
 * code passes, which is no key, so they refuse; the test then goes on behind them, on instances
 * holding what the constructors set before their check: the Base64 codec.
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

  static <T> T behindTheCheck(Class<T> type, String codecField) throws Exception {
    Field f = Unsafe.class.getDeclaredField("theUnsafe");
    f.setAccessible(true);
    T tool = type.cast(((Unsafe) f.get(null)).allocateInstance(type));
    Field codec = type.getDeclaredField(codecField);
    codec.setAccessible(true);
    codec.set(tool, new Base64());
    return tool;
  }

  @Test
  void tripleDesAndAesRoundTripThroughBase64AndAWrongPasswordFails() throws Exception {
    byte[] msg = "user=archive;password=s3cret".getBytes("UTF-8");
    for (String algorithm : new String[] {"DESede", "AES"}) {
      SymmEncrDecr tool = behindTheCheck(SymmEncrDecr.class, "base64Coder");
      tool.setEncryptionAlgo(algorithm);
      String text = tool.EncryptWithPwdtoB64(msg, "pass phrase");
      assertFalse(text.startsWith("!"), algorithm + " was not encrypted: " + text);
      assertArrayEquals(msg, tool.DecryptWithPwd(text, "pass phrase"));
      assertFalse(wrongPasswordGives(() -> tool.DecryptWithPwd(text, "other phrase"), msg));

      lannenor.application.encryption.SymmEncrDecr twin =
          behindTheCheck(lannenor.application.encryption.SymmEncrDecr.class, "webFormsCodec");
      twin.setAlgorithm(algorithm);
      String twinText = twin.encryptToText(msg, "pass phrase");
      assertArrayEquals(msg, twin.decryptFromText(twinText, "pass phrase"));
      assertArrayEquals(msg, twin.decryptFromText(text, "pass phrase"), "the twins share one format");
      assertFalse(wrongPasswordGives(() -> twin.decryptFromText(twinText, "other phrase"), msg));
    }
  }

  @Test
  void aFailedEncryptionIsReportedNotHandedBackInClear() throws Exception {
    SymmEncrDecr tool = behindTheCheck(SymmEncrDecr.class, "base64Coder");
    // No pass phrase: the built-in one would come from the absent WaterMark class.
    assertThrows(EncryptDecryptException.class, () -> tool.EncryptWithPwdtoB64("s3cret".getBytes("UTF-8"), null));
    lannenor.application.encryption.SymmEncrDecr twin =
        behindTheCheck(lannenor.application.encryption.SymmEncrDecr.class, "webFormsCodec");
    twin.setAlgorithm("NoSuchCipher");
    assertThrows(lannenor.application.encryption.EncryptionException.class,
        () -> twin.encryptToText("s3cret".getBytes("UTF-8"), "pass phrase"));
  }

  interface Decryption { byte[] run() throws Exception; }

  /** True only when a wrong password yields the clear text. */
  static boolean wrongPasswordGives(Decryption d, byte[] msg) {
    try {
      return Arrays.equals(msg, d.run());
    } catch (Exception refused) {
      return false;
    }
  }
}
