package lannenor.security.core;

import java.security.Provider;
import java.security.Security;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A collection of Encryption-related commands
 * <b>Title:</b> EnumEncrypt.java</br>
 * <b>Description:</b> Encrypt helper</br>
 * A collection of Encryption-related commands </br>
 * Implemented:</br> 
 * Algorithm: &lt;String&gt;, &lt;Provider&gt;</br>
 * Chaining Mode : &lt;String&gt;, &lt;Provider&gt;</br>
 * Key Length: &lt;String&gt;, &lt;Provider&gt;</br>
 * Padding: &lt;String&gt;, &lt;Provider&gt; </br> 
 * 
 */
public class EnumEncrypt {
	/**
	 * Get the list of encryption algorithms available under one provider.
	 *
	 * @param   provider The listed algorithms are limited to this provider
	 * @param   filterAliases Whether alias names are included as well
	 * @return  a String array listing of encryption algorithms
	 */
	public static String[] getEncryptionAlgos(Provider provider, boolean filterAliases) {
		// "Cipher" is the service type used in provider keys. Passing true for filterAliases adds
		// alias names to the result, and false returns primary names only.
		return getCryptoImpls("Cipher", provider, filterAliases);
	}

	/**
	 * Get a fixed list of common encryption algorithms.
	 *
	 * @return  a String array listing of encryption algorithms
	 */
	public static String[] getEncryptionAlgos() {
		// This fixed list is not checked against the installed providers, so a name here may have
		// no implementation at runtime.
		return new String[]{
				"DES",
				"RC2",
				"RC4",
				"TripleDES",
		};
	}

	/**
	 * This routine parses the registered provider keys and returns
	 * an array of registered algorithm names or aliases.
	 * String service is the Service designator : e.g. "Cipher" or "Signature".
	 * filterAliases is passed in to indicate whether aliased names are
	 * included as well.
	 */
	public static String[] getCryptoImpls(String service, Provider prov, boolean filterAliases) {
		// The set removes duplicates because one algorithm appears under several keys. The array
		// order is unspecified, and the array is empty when nothing matches.
		Set result = new HashSet();
		// Add all CryptoAPI-style impls from this provider
		Iterator it = prov.keySet().iterator();
		while (it.hasNext()) {
			String entry = (String) it.next();
			// A key containing a space is an attribute entry, such as "Cipher.DES SupportedModes".
			// Cutting at the space reduces it to "Cipher.DES".
			int i = entry.indexOf(" ");
			if (i != -1) {
				entry = entry.substring(0, i);
			}
			// Check to see if the service is in this provider
			if (entry.startsWith(service + ".")) {
				// For example, "Cipher.DES" becomes "DES".
				result.add(entry.substring(service.length() + 1));
			} else if (filterAliases &&
					entry.startsWith("Alg.Alias." + service + ".")) {
				// 11 is the length of "Alg.Alias." plus the dot after the service. With "Cipher"
				// (6 characters), "Alg.Alias.Cipher.TripleDES" is cut at 17, giving "TripleDES".
				result.add(entry.substring(service.length() + 11));
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * Get the list of chaining mode available under one provider.
	 *
	 * @param   xform algorithm implementation (e.g. DES)
	 * @param   provider: The listed chaining mode are limited to this provider.
	 * @return  a String array listing of chaining mode
	 */
	public static String[] getChaningMode(String xform, Provider provider) {
		// The provider is never consulted, so the answer depends only on xform. Matching is exact
		// and case-sensitive, a null xform throws NullPointerException, and an unlisted name
		// returns null.
		if (xform.equals("DES")) {
			return new String[]{
					"CBC",
					"ECB",
			};
		} else if (xform.equals("TripleDES")) {
			return new String[]{
					"CBC",
					"ECB",
			};
		} else {
			return null;
		}
	}

	/**
	 * Get the list of chaining mode for a given algorithm
	 *
	 * @param xform Algorithm implementation (e.g. DES)
	 * @return <String> An array of chaining mode
	 */
	public static String[] getChaningMode(String xform) {
		// Only DES is listed here, so "TripleDES" returns null from this overload but not from the
		// provider overload.
		if (xform.equals("DES")) {
			return new String[]{
					"CBC",
					"ECB",
			};
		} else {
			return null;
		}
	}

	/**
	 * Get the list of key lengths for a given algorithm under one provider.
	 *
	 * @param   xform algorithm implementation (e.g. DES)
	 * @param   provider: The listed key lengths are limited to this provider.
	 * @return  a String array listing of key lengths
	 */
	public static String[] getKeyLengths(String xform, Provider provider) {
		// The provider is not used. Lengths are bit counts held as strings.
		if (xform.equals("DES")) {
			return new String[]{
					"56",
			};
		} else if (xform.equals("TripleDES")) {
			return new String[]{
					"168",
			};
		} else {
			return null;
		}
	}

	/**
	 * Get the list of key lengths (in bits) for a given algorithm.
	 *
	 * @param xform Algorithm implementation (e.g. DES)
	 * @return <String> array listing of key lengths
	 */
	public static String[] getKeyLengths(String xform) {
		// Lengths are in bits. Names must match exactly, including case, and any name not listed
		// returns null, so callers must check for null.
		if (xform.equals("AES")) {
			return new String[]{
					"256"
			};
		}
		if (xform.equals("AESWrap")) {
			return new String[]{
					"256"
			};
		}
		if (xform.equals("Blowfish")) {
			return new String[]{
					"448"
			};
		}
		if (xform.equals("CAST5")) {
			return new String[]{
					"128"
			};
		}
		if (xform.equals("CAST6")) {
			return new String[]{
					"256"
			};
		}
		if (xform.equals("DES")) {
			return new String[]{
					"56"
			};
		}
		if (xform.equals("TripleDES")) {
			return new String[]{
					"168"
			};
		}
		if (xform.equals("IDEA")) {
			return new String[]{
					"128"
			};
		}
		if (xform.equals("RC2")) {
			return new String[]{
					"40", "64", "128"
			};
		}
		if (xform.equals("RC4")) {
			return new String[]{
					"40", "128"
			};
		}
		if (xform.equals("RC5")) {
			return new String[]{
					"128"
			};
		}
		if (xform.equals("RC6")) {
			return new String[]{
					"256"
			};
		}
		if (xform.equals("Rijndael")) {
			return new String[]{
					"256"
			};
		}
		if (xform.equals("Skipjack")) {
			return new String[]{
					"128"
			};
		}
		if (xform.equals("Twofish")) {
			return new String[]{
					"128", "192", "256"
			};
		}
		if (xform.equals("Serpent")) {
			return new String[]{
					"128", "192", "256"
			};
		}
		return null;
	}

	/**
	 * Get the list of padding options for a given algorithm under one
	 * provider.
	 *
	 * @param   xform algorithm implementation (e.g. DES)
	 * @param   provider: The listed paddings are limited to this provider.
	 * @return  a String array listing of paddings
	 */
	public static String[] getPadding(String xform, Provider provider) {
		if (xform.equals("DES")) {
			return new String[]{
					"PKCS5Padding",
			};
		} else {
			return null;
		}
	}

	/**
	 * Get the list of padding options.
	 *
	 * @param xform Algorithm implementation (e.g. DES)
	 * @return <String> array listing of paddings
	 */
	public static String[] getPadding(String xform) {
		if (xform.equals("DES")) {
			return new String[]{
					"PKCS5Padding",
			};
		} else {
			return null;
		}
	}

	/**
	 * Prints the encryption algorithms of every installed provider.
	 */
	public static void main(String[] args) {
		Provider[] providers = Security.getProviders();
		// Numbering restarts at 1 for each provider, and the provider name is not printed.
		for (int i = 0; i < providers.length; i++) {
			//Cipher as service
			String[] ciphers = getEncryptionAlgos(providers[i], true);
			for (int j = 0; j < ciphers.length; j++) {
				System.out.println("\t" + (j + 1) + ".  " + ciphers[j]);
			}
		}
	}
}
