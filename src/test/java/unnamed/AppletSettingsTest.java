package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AP2: the settings page reads and writes the client's clconfig.properties through SettingsApplet. */
class AppletSettingsTest {
  @TempDir File page;

  @Test
  void settersWriteTheFileAndTheNextPageReadsThemBack() throws Exception {
    new File(page, "home/lannenor/properties").mkdirs(); // made by the client install
    String out = AppletPage.open(page, "unnamed.SettingsApplet", "getHashAlgoChoices()", "getEncryptionAlgoChoices()",
        "getKeyLengthChoices()", "setEncryptionAlgo(TripleDES)", "getKeyLengthChoices()", "setEncryptionSettings(RC4,128)",
        "setSigningSettings(1,0,MD5,1,0)", "setTimeStampConfiguration(1,tcp,tsa.test,318,,0,1.2.3)");
    assertEquals("page runs javascript:init();\n" // the page's init()
        + "page calls getHashAlgoChoices() -> SHA1|MD2|MD5\n"
        + "page calls getEncryptionAlgoChoices() -> DES|RC2|RC4|TripleDES\n"
        + "page calls getKeyLengthChoices() -> 56\n"
        + "page calls setEncryptionAlgo(TripleDES) -> null\n"
        + "page calls getKeyLengthChoices() -> 168\n"
        + "page calls setEncryptionSettings(RC4,128) -> null\n"
        + "page calls setSigningSettings(1,0,MD5,1,0) -> null\n"
        + "page calls setTimeStampConfiguration(1,tcp,tsa.test,318,,0,1.2.3) -> null\n", out);
    Properties settings = new Properties();
    try (FileInputStream in = new FileInputStream(new File(page, "home/lannenor/properties/clconfig.properties"))) {
      settings.load(in);
    }
    assertEquals("RC4", settings.getProperty("IDS_ENCRALGO"));
    assertEquals("MD5", settings.getProperty("IDS_HASHALGO"));
    assertEquals("tsa.test", settings.getProperty("IDS_HOSTID"));
    assertEquals(14, settings.size());

    out = AppletPage.open(page, "unnamed.SettingsApplet", "getEncryptionAlgo()", "getKeyLength()", "getHashAlgo()",
        "getValidation()", "getRevocation()", "getExpireCert()", "getIgnoreValidUnknown()", "getEnabled()",
        "getConnectionType()", "getHostId()", "getPortNum()", "getServerUrl()", "getBeforeSign()", "getPolicyId()");
    assertEquals("page runs javascript:init();\n"
        + "page calls getEncryptionAlgo() -> RC4\npage calls getKeyLength() -> 128\npage calls getHashAlgo() -> MD5\n"
        + "page calls getValidation() -> 1\npage calls getRevocation() -> 0\npage calls getExpireCert() -> 1\n"
        + "page calls getIgnoreValidUnknown() -> 0\npage calls getEnabled() -> 1\npage calls getConnectionType() -> 1\n"
        + "page calls getHostId() -> tsa.test\npage calls getPortNum() -> 318\npage calls getServerUrl() -> \n"
        + "page calls getBeforeSign() -> 0\npage calls getPolicyId() -> 1.2.3\n", out);
  }

  @Test
  void aFirstRunGivesEmptyTimeStampSettings() throws Exception {
    new File(page, "home/lannenor/properties").mkdirs();
    assertEquals("page runs javascript:init();\npage calls getHostId() -> \npage calls getPortNum() -> \n"
        + "page calls getServerUrl() -> \npage calls getPolicyId() -> \n",
        AppletPage.open(page, "unnamed.SettingsApplet", "getHostId()", "getPortNum()", "getServerUrl()", "getPolicyId()"));
  }

  @Test
  void withoutTheClientsFolderNothingIsWrittenAndThePageIsNotInitialised() throws Exception {
    String out = AppletPage.open(page, "unnamed.SettingsApplet", "setEncryptionSettings(RC4,128)");
    assertEquals("page calls setEncryptionSettings(RC4,128) -> null\n", out);
    assertFalse(new File(page, "home/lannenor").exists());
  }
}
