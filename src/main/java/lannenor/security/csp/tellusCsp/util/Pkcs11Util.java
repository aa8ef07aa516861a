package lannenor.security.csp.tellusCsp.util;

import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.RSAPrivateKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import lannenor.Logger;

/**
 * Helpers for the PKCS#11 tokens: the token of a module, a logged-in session and the RSA key
 * pairs on the token.
 */
public class Pkcs11Util
{
	/**
	 * Token label to PKCS#11 library path, as TellusProvider reads them from tellus.provider
	 * (tellus.provider.N.parameter.M.name and .location).
	 */
	public static Hashtable libraryNames = new Hashtable();

	/**
	 * Returns the token of the module's first slot that holds one, null if there is none.
	 */
	public static Token getToken(TellusModule module) throws TokenException
	{
		Slot[] slots = module.getSlotList(true);
		return (slots.length == 0) ? null : slots[0].getToken();
	}

	/**
	 * Opens a session on the token and logs the user in with the PIN, if one is given. The label
	 * only names the token in the log.
	 */
	public static Session openSession(Token token, boolean rw, String pin, String label) throws TokenException
	{
		Session session = token.openSession(true, rw, null, null);
		if (pin != null)
		{
			session.login(Session.UserType.USER, pin.toCharArray());
		}
		Logger.log("lannenor.security.csp.tellusCsp.util", "Pkcs11Util.pj", "INF", "session opened on token " + label, 52);
		return session;
	}

	/**
	 * Returns each RSA private key of the session's token with the certificate of the same ID. A
	 * key template narrows the search; null takes every RSA private key.
	 */
	public static KeyCertificatePair[] getKeyPairs(Session session, Key keyTemplate) throws Exception
	{
		session.findObjectsInit(keyTemplate != null ? keyTemplate : new RSAPrivateKey());
		iaik.pkcs.pkcs11.objects.Object[] keys = session.findObjects(Integer.MAX_VALUE);
		session.findObjectsFinal();
		session.findObjectsInit(new X509PublicKeyCertificate());
		iaik.pkcs.pkcs11.objects.Object[] certificates = session.findObjects(Integer.MAX_VALUE);
		session.findObjectsFinal();

		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		ArrayList pairs = new ArrayList();
		for (int i = 0; i < keys.length; i++)
		{
			for (int j = 0; j < certificates.length; j++)
			{
				if (Arrays.equals(keys[i].getId(), certificates[j].getId()))
				{
					byte[] der = ((X509PublicKeyCertificate) certificates[j]).getValue();
					X509Certificate certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
					pairs.add(new KeyCertificatePair((Key) keys[i], certificate, keys[i].getObjectHandle()));
					break;
				}
			}
		}
		return (KeyCertificatePair[]) pairs.toArray(new KeyCertificatePair[pairs.size()]);
	}
}
