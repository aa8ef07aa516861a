package lannenor.security.csp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;

import org.junit.jupiter.api.Test;

import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;
import lannenor.security.csp.tellusCsp.util.TellusException.ValidateLicenseException;

/** The provider registers only after the code's own authorisation. */
class TellusProviderTest {

  @Test
  void registersTheProvidersOfTellusProviderAfterAuthorisationAndRefusesWithout() throws Exception {
    File home = CspFixtures.homes("provider");
    // IE needs the Windows library telluscsp: on this machine that entry is skipped and the others load.
    Files.writeString(new File(home, "lannenor/properties/tellus.provider").toPath(),
        "tellus.provider.count=3\ntellus.provider.1=IE\ntellus.provider.2=JKS\n"
            + "tellus.provider.3=PKCS11\ntellus.provider.3.count=1\n"
            + "tellus.provider.3.parameter.1.name=tok\ntellus.provider.3.parameter.1.location=/tmp/tok.p12\n");

    CspFixtures.authorise();
    assertTrue(AuthKey.isJcaAuthorized());
    TellusProvider provider = new TellusProvider();
    Security.addProvider(provider);

    assertNotNull(provider.getService("KeyStore", "Tellus-PKCS12"));
    assertNotNull(provider.getService("Signature", "TellusSHA1withRSA"));
    assertNotNull(provider.getService("MessageDigest", "SHA1"));
    assertNotNull(Security.getProvider("JKS"));
    assertNotNull(Security.getProvider("TellusPKCS11-tok"));
    assertTrue(java.util.Arrays.asList(KeyStoreManager.getProviderNames()).contains("TellusPKCS11-tok"));

    AuthKey.setJcaAuthStatus(129L, "000-000-00,000-000-00");
    assertFalse(AuthKey.isJcaAuthorized());
    ValidateLicenseException e = assertThrows(ValidateLicenseException.class, TellusProvider::new);
    assertTrue(e.getMessage().contains("The License Check failed."), e.getMessage());
  }
}
