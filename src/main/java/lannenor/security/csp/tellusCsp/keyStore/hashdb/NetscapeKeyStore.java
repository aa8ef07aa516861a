package lannenor.security.csp.tellusCsp.keyStore.hashdb;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.security.csp.tellusCsp.keyStore.cipher.PbeKeyHeader;

/**
 *
 * The Netscape key store.
 *
 * Works on the key3.db and cert8.db (or cert7.db) database files of a
 * Netscape profile directory.
 *
 * @see HashDatabase
 */
public class NetscapeKeyStore implements KeyStoreBackend {

	// Watermark Object
	static Anchor anchor = new Anchor();
	public static String ownerName = anchor.getClass().getDeclaringClass().getName();
	static Class wmClass = null;
	public static IWaterMark wmObj = null;
	private String certPath; // this part identifies the certificate database
								// file
	private String keyPath; // this part identifies the key database file
	private boolean saltSet; // true if a global salt is present
	private byte globalSalt[]; // the global salt
	private byte derivedKey[]; // the key computed from the password and the
								// salt
	// tags are all byte strings. note *no* terminating null!
	private static final byte GLOBAL_SALT_TAG[] = new String("global-salt")
			.getBytes();
	private static final byte PASSWORD_CHECK_TAG[] = new String(
			"password-check").getBytes();
	private static final byte PRIVATE_KEY_TYPE = (byte) 0x10;
	private static final byte VERSION_TAG[] = new String("Version").getBytes();
	private static final byte VERSION_RECORD[] = { 0, 0x56, 0x65, 0x72, 0x73,
			0x69, 0x6f, 0x6e, 0 };
	private static final byte CONTENT_VERSION_RECORD[] = { 0x07, 0x43, 0x6f,
			0x6e, 0x74, 0x65, 0x6e, 0x74, 0x56, 0x65, 0x72, 0x73, 0x69, 0x6f,
			0x6e, 0 };
	private static final byte CERT_RECORD_TYPE = (byte) 0x03;
	/**
	 * Fixed header of a certificate record payload: bytes 0 to 12 come before the DER certificate,
	 * as written by buildCertificateRecord.
	 */
	private static final byte HEADER_LENGTH = (byte) 13;
	private static final String CERT_DB_NAME = "cert7.db";
	private static final String KEY_DB_NAME = "key3.db";
	private static final String LOG_NAME = "ndbs.log";
	private LinkedList entries;
	private HashDatabase keyFile;
	private HashDatabase certFile;
	private int passwordVersion;

	static {
		try {
			wmClass = new WMDummy().checkwm();
			wmObj = (IWaterMark) wmClass.newInstance();
		} catch (Exception we) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}

	}

	/**
	 * Construct a new Netscape keystore object.
	 */
	public NetscapeKeyStore() {
		IWaterMark mark = wmObj;
		new InvalidWaterMarkException("Invalid watermark for the class.");
		this.certPath = null;
		this.keyPath = null;
		this.saltSet = false;
		this.globalSalt = null;
		this.derivedKey = null;
		this.entries = new LinkedList();
		this.keyFile = null;
		this.certFile = null;
		this.entries = new LinkedList();
	}

	private void setCertPath(String path) {
		this.certPath = path;
	}

	private String getCertPath() {
		return certPath;
	}

	private void setKeyPath(String path) {
		this.keyPath = path;

	}

	private String getKeyPath() {
		return keyPath;
	}

	/**
	 * saltSet makes deriveKey include the salt. Only clear turns it off again.
	 */
	private void setGlobalSalt(byte salt[]) {
		this.globalSalt = salt;
		this.saltSet = true;
	}

	private byte[] getGlobalSalt() {
		return this.globalSalt;
	}

	/**
	 * The digest input is the global salt, when one is present, followed by the password bytes; an
	 * empty password adds nothing. The result is what PasswordVerifier checks and what
	 * PrivateKeyCipher uses to encrypt and decrypt.
	 */
	private void deriveKey(byte password[]) throws KeyStoreException {
		try {
			ShaDigest dig = new ShaDigest();
			if (this.saltSet) {
				dig.update(getGlobalSalt());
			}

			if (password.length != 0) {
				dig.update(password);
			}

			this.derivedKey = dig.computeDigest();
		} catch (GeneralSecurityException e) {
			throw new KeyStoreException(e.getMessage());
		}
	}

	private byte[] getDerivedKey() {
		return this.derivedKey;
	}

	private boolean checkCertFile(HashDatabase ndb) throws KeyStoreException {
		boolean returnCode = false;
		byte databaseVersion[];

		if (isOpen() == false) {
			throw new KeyStoreException("Certificate file is not open.");
		}

		try {
			// A certificate database counts as valid only when both version records are present.
			databaseVersion = ndb.get(VERSION_RECORD);
			if (databaseVersion != null) {
				databaseVersion = ndb.get(CONTENT_VERSION_RECORD);
				if (databaseVersion != null) {
					returnCode = true;
				}
			}
		} catch (IOException e) {
			throw new KeyStoreException(e.getMessage());
		}
		return returnCode;
	}

	private boolean checkKeyFile(HashDatabase ndb) throws KeyStoreException {
		boolean returnCode = false;
		byte databaseVersion[];

		if (isOpen() == false) {
			throw new KeyStoreException("Key file is not open.");
		}

		try {
			databaseVersion = ndb.get(VERSION_TAG);
			if (databaseVersion != null) {
				returnCode = true;
			}
		} catch (IOException e) {
			throw new KeyStoreException(e.getMessage());
		}
		return returnCode;
	}

	private byte[] readPasswordCheck() throws KeyStoreException {
		byte passwordRecord[] = null;

		if (isOpen() == false) {
			throw new KeyStoreException("Keystore file is not open.");
		}

		try {
			passwordRecord = keyFile.get(PASSWORD_CHECK_TAG);
		} catch (IOException e) {
			throw new KeyStoreException(e.getMessage());
		}

		if (passwordRecord != null) {
			// Byte 1 is both the record type checked by isKeyRecord and the version handed to
			// PasswordVerifier and PrivateKeyCipher. The field keeps its previous value when the
			// record is absent.
			this.passwordVersion = (int) passwordRecord[1];
		}

		return passwordRecord;
	}

	private byte[] readGlobalSalt() throws KeyStoreException {
		byte globalSalt[] = null;

		if (isOpen() == false) {
			throw new KeyStoreException("Keystore file is not open.");
		}

		try {
			globalSalt = keyFile.get(GLOBAL_SALT_TAG);
		} catch (IOException e) {
			throw new KeyStoreException(e.getMessage());
		}

		return globalSalt;
	}

	private void loadEntries() throws KeyStoreException {
		SaltedPayload sp = null;
		short opCode = 3;
		int iterationCount = 0, uniqueCount = 0, i = 0, j = 0;
		KeyWrapper kw = null;
		Hashtable h = null;

		// load all the entries

		try {
			kw = new KeyWrapper();
			new CertificateChain();
			h = new Hashtable(); // used to weed out duplicates

		} catch (Exception e) {
			Logger.log(
					"lannenor.security.csp.tellusCsp.keyStore.NS",
					"NetscapeKeyStore.pj",
					"ERR",
					new StringBuffer().append("Exception ")
							.append(e.getMessage()).toString(), 250);
		}

		// Every record is visited. sp becomes null only after the last one, which ends the loop.
		do {
			try {
				sp = certFile.readNext(opCode);
			} catch (IOException e) {
				throw new KeyStoreException(
						new StringBuffer().append(
								"Error reading certificates: ").append(
								e.getMessage()).toString());
			}
			// Byte 1 of a payload is the record type. Subject records carry 3 there, and every
			// other kind of record passes through.
			if (sp != null && isCertRecord(sp)) // found a subject record
			{
				iterationCount++;

				// header: type, version, padding, then three 2-byte lengths:
				// number of certificates, nickname length, e-mail length
				int tempValue = 0;
				tempValue += 3;

				// Lengths are big-endian unsigned 16-bit values, so bytes 0x01 0x2C give 300. This
				// header layout is the one buildSubjectRecord and buildSubjectRecordWithChain
				// write at bytes 3 to 8.
				int entryCount = ((0xff & sp.getPayload()[tempValue]) << 8)
						+ (0xff & sp.getPayload()[tempValue + 1]);
				tempValue += 2;

				int labelLength = ((0xff & sp.getPayload()[tempValue]) << 8)
						+ (0xff & sp.getPayload()[tempValue + 1]);
				tempValue += 2;

				int emailLength = ((0xff & sp.getPayload()[tempValue]) << 8)
						+ (0xff & sp.getPayload()[tempValue + 1]);
				tempValue += 2;

				byte label[];
				if (labelLength > 0) {
					// Lengths count the terminating NUL, so a length of 4 yields the 3 bytes of
					// "bob".
					label = new byte[labelLength - 1]; // do not include
														// terminating NUL
					try {
						System.arraycopy(sp.getPayload(), tempValue, label, 0,
								labelLength - 1);
					} catch (Exception e) {
						throw new KeyStoreException(e.getMessage());
					}
				} else {
					label = new String("").getBytes();
				}

				// The e-mail follows the full label including its NUL, so it starts at 9 +
				// labelLength.
				int emailOffset = tempValue + labelLength;

				byte email[];
				if (emailLength > 0) {
					email = new byte[emailLength - 1]; // do not include
														// terminating NUL
					try {
						System.arraycopy(sp.getPayload(), emailOffset, email,
								0, emailLength - 1);
					} catch (Exception e) {
						throw new KeyStoreException(e.getMessage());
					}
				} else {
					email = new String("").getBytes();
				}

				int certOffset = emailOffset + emailLength;

				// Subject records with neither a nickname nor an e-mail address produce no entry.
				if (labelLength > 0 || emailLength > 0) {
					CertificateChain cc = new CertificateChain();
					byte key[];

					// When both are present the nickname becomes the alias. The e-mail is then not
					// recorded and no MIME profile key is kept.
					if (labelLength > 0) {
						String subject = new String(label);
						// The chain reuses its fields as record keys: signature holds the nickname
						// record key, keyInfo the MIME profile record key, and issuer the subject
						// record key. deleteEntry2 deletes exactly these records.
						cc.setSubject(label);

						// nickname record key: <2><nickname><NUL>
						key = new byte[label.length + 2];
						key[0] = 2;
						try {
							System.arraycopy(label, 0, key, 1, label.length);
						} catch (Exception e) {
							throw new KeyStoreException(e.getMessage());
						}
						key[key.length - 1] = 0;

						cc.setSignature(key);
						cc.setKeyInfo(null); // retrieve later.
					} else {
						String address = new String(email);
						cc.setSubject(email);

						// MIME profile record key: <6><e-mail><NUL>
						key = new byte[email.length + 2];
						key[0] = 6;
						try {
							System.arraycopy(email, 0, key, 1, email.length);
						} catch (Exception e) {
							throw new KeyStoreException(e.getMessage());
						}
						key[key.length - 1] = 0;

						cc.setKeyInfo(key);
						cc.setSignature(null);
					}

					// Only the first subject record seen for a given nickname becomes an entry.
					// Without a nickname, the e-mail is the text that is compared. Later records
					// with the same text are skipped entirely.
					if (!h.containsKey(new String(cc.getSubject()))) {
						uniqueCount++;

						try {
							h.put(new String(cc.getSubject()), new String(
									cc.getSubject()));
						} catch (Exception e) {
							throw new KeyStoreException(e.getMessage());
						}

						cc.setIssuer(sp.getSalt());

						// certOffset points at the table of certificate key
						// lengths; the key data follows after two tables of
						// 2-byte entries
						int dataOffset = certOffset + entryCount * 2
								+ entryCount * 2;

						// Each pass reads one 2-byte length from the first table and copies that
						// many key bytes from the data area. With entryCount 2, label "bob"
						// (length 4) and no e-mail, the table starts at 9 + 4 = 13 and the data at
						// 13 + 2 * 4 = 21.
						for (j = 0; j < entryCount; j++) {
							int entryLength = ((0xff & sp.getPayload()[certOffset]) << 8)
									+ (0xff & sp.getPayload()[certOffset + 1]);

							byte entry[] = new byte[entryLength + 1];
							try {
								System.arraycopy(sp.getPayload(), dataOffset,
										entry, 1, entryLength);
							} catch (Exception e) {
								throw new KeyStoreException(e.getMessage());
							}
							// The subject record stores certificate record keys without their
							// leading type byte, so the 1 that buildCertificateRecord writes at
							// key[0] is put back. The result is the key of the certificate record
							// in the certificate database.
							entry[0] = 1;

							cc.addEntry(entry, null);

							dataOffset += entryLength;
							certOffset += 2;
						}

						entries.add(cc);
					}
				}
			}
			opCode = HashDatabase.bitMask; // after the first read always
											// read the next record
		} while (sp != null);

		// After having loaded all the certificates, look up their private keys
		for (i = 0; i < entries.size(); i++) {
			try {
				// This second pass runs only after all subject records have been read. The private
				// key identifier comes from kw.unwrap of the stored certificate, the same
				// derivation setKeyEntry3 uses when writing a key record.
				CertificateChain cc = (CertificateChain) entries.get(i);
				int size = cc.getSize();
				for (j = 0; j < size; j++) {
					byte entry[] = cc.getEntryValue(j);
					if (entry != null) {
						entry = certFile.get(entry);
						if (entry != null) {
							entry = extractPayload(entry);
							if (entry != null) {
								entry = kw.process(entry);
								// Two forms of the identifier are tried: as returned, and with its
								// first byte dropped. The entry keeps whichever form the key
								// database holds, and nothing is recorded when neither is present.
								if (keyFile.get(entry) == null) {
									byte trimmed[] = new byte[entry.length - 1];
									System.arraycopy(entry, 1, trimmed, 0,
											entry.length - 1);
									entry = trimmed;
								}
								if (entry != null && keyFile.get(entry) != null) {
									cc.setEntryValue(j, entry);
								}
							}
						}
					}
				}
				entries.set(i, cc);
			} catch (Exception ex) {
				// A failure on one entry aborts the whole load. The message carries that entry's
				// list index.
				throw new KeyStoreException(new StringBuffer().append(
						"Error retrieving certificate - ").append(i).append(
						ex.getMessage()).toString());
			}
		}
	}

	private byte[] extractPayload(byte record[]) throws KeyStoreException {
		int payloadLength = 0;
		byte payload[] = null;

		if (record != null) {
			// Bytes 9 and 10 hold the DER length, and the DER starts at byte 13, as laid out by
			// buildCertificateRecord. With 0x02 0xBC, 700 bytes are copied from offset 13. A
			// record shorter than its stated length is reported as a corrupt database, and a null
			// record gives null.
			payloadLength = ((0xff & record[HEADER_LENGTH - 4]) << 8)
					+ (0xff & record[HEADER_LENGTH - 3]);

			payload = new byte[payloadLength];
			try {
				System.arraycopy(record, HEADER_LENGTH, payload, 0,
						payloadLength);
			} catch (Exception e) {
				throw new KeyStoreException("Database is corrupt.");
			}
		}

		return payload;
	}

	private boolean isCertRecord(SaltedPayload sp) {
		return (sp.getPayload()[1] == CERT_RECORD_TYPE);
	}

	private boolean isKeyRecord(byte record[]) {
		boolean returnCode = false;

		// A null record is never a key record.
		if (record != null) {
			returnCode = (record[1] == PRIVATE_KEY_TYPE);

			if (returnCode == false) // another odd one
			{
				returnCode = (record[1] == 0x14);
			}
		}

		return returnCode;
	}

	/**
	 * Get certificate in byte[] form
	 * 
	 * @param alias
	 *            alias of the entry
	 * @param pos
	 *            position of the certificate in the chain
	 * 
	 * @return null if nothing found.
	 * @exception KeyStoreException
	 *                if not open or the data store is malformed
	 */
	public byte[] getCertificateBytes(String alias, int pos)
			throws KeyStoreException {
		CertificateChain cc = null;
		byte entry[] = null;
		byte returnCode[] = null;
		int relPos = 0;

		if (isOpen() == false) {
			throw new KeyStoreException("Keystore file is not open.");
		}

		cc = findEntry(alias);
		if (cc != null) {
			relPos = pos;

			entry = cc.getEntryValue(relPos);
			if (entry != null) {
				try {
					entry = certFile.get(entry);
				} catch (IOException e) {
					throw new KeyStoreException(e.getMessage());
				}
				if (entry != null) {
					returnCode = extractPayload(entry);
				}
				entry = null;
			}
		}

		return returnCode;
	}

	/**
	 * Open the key and certificate databases and load their entries.
	 * 
	 * @param path
	 *            directory containing the database files
	 * @param password
	 *            the password to unlock the keys in the keystore, null for no
	 *            password
	 * 
	 * @exception KeyStoreException
	 *                if the files cannot be opened or the password is wrong
	 */
	public void load(String path, String password) throws KeyStoreException {
		String nl = System.getProperty("line.separator");
		String fs = System.getProperty("file.separator");
		// cert8.db is preferred. cert7.db is used whenever cert8.db is absent, and if cert7.db is
		// missing too, the open below fails.
		String newCertPath = path + fs + "cert8.db";
		File f = new File(newCertPath);

		if (!f.exists())
			newCertPath = path + fs + CERT_DB_NAME;
		
		String newKeyPath = path + fs + KEY_DB_NAME;
		byte globalSalt[] = null, passwordRecord[] = null;

		// A null password is treated as the empty string.
		if (password == null) {
			password = new String("");
		}

		if (isOpen()) {
			clear();
		}
		setCertPath(newCertPath);
		setKeyPath(newKeyPath);
		certFile = new HashDatabase();
		keyFile = new HashDatabase();

		try {
			certFile.open(getCertPath());
		} catch (IOException e) {
			certFile = null;
			keyFile = null;
			throw new KeyStoreException(new StringBuffer().append(
					"Error opening certificate file ").append(getCertPath())
					.append(".").toString());
		}

		try {
			keyFile.open(getKeyPath());
		} catch (IOException e) {
			// The certificate file is already open. It goes through the same steps as in clear and
			// the handles are dropped, so the store is left closed.
			try {
				certFile.flush();
				certFile.checkOpen();
			} catch (IOException ee) {
				throw new KeyStoreException(ee.getMessage());
			}
			certFile = null;
			keyFile = null;
			throw new KeyStoreException(new StringBuffer().append(
					"Error opening key file ").append(getKeyPath()).append(".")
					.toString());
		}

		// read the password check record and verify its format

		passwordRecord = readPasswordCheck();

		// Byte 1 of the password-check record must be one of the two accepted key types. On a
		// mismatch the store is closed before throwing.
		if (passwordRecord != null && isKeyRecord(passwordRecord) == false) {
			try {
				clear();
			} catch (KeyStoreException e) {
				throw new KeyStoreException(e.getMessage());
			}
			throw new KeyStoreException(
					"Invalid keystore file - Password record format.");
		}

		// Without a password-check record only the empty password is accepted, and no key is
		// derived.
		if (passwordRecord == null && password.length() != 0) {
			try {
				clear();
			} catch (KeyStoreException e) {
				throw new KeyStoreException(e.getMessage());
			}
			throw new KeyStoreException("Invalid password.");
		}

		// The salt must be in place before deriveKey, which feeds it in ahead of the password.
		globalSalt = readGlobalSalt();

		if (globalSalt != null) {
			setGlobalSalt(globalSalt);
		}

		// Success key retrieval test.
		if (passwordRecord != null) {
			try {
				deriveKey(password.getBytes());

				// Recover password check record from key database.
				PbeKeyHeader pv = new PbeKeyHeader(passwordRecord,
						passwordVersion);
				// readPasswordCheck set passwordVersion from byte 1 of the record above.
				if (pv.verifyPassword(getDerivedKey()) == false) {
					try {
						clear();
					} catch (KeyStoreException e) {
						throw new KeyStoreException(e.getMessage());
					}
					throw new KeyStoreException("Invalid password.");
				}
			} catch (GeneralSecurityException e) {
				if (isOpen()) {
					clear();
				}
				throw new KeyStoreException(new StringBuffer().append(
						"Incorrect password or ").append(e.getMessage())
						.toString());
			}
		}

		// Load certificate database record
		try {
			loadEntries();
		} catch (Exception e) {
			// Entries are loaded only after the password check has passed. Any failure while
			// loading is reported as a KeyStoreException.
			clear();
			throw new KeyStoreException(e.getMessage());
		}
	}

	/**
	 * Store this keystore by flushing both database files.
	 * 
	 * @param stream
	 *            not used
	 * @param arg2
	 *            not used
	 * 
	 * @exception KeyStoreException
	 *                if not open
	 */
	public void store(OutputStream stream, char[] arg2) throws KeyStoreException {
		if (isOpen() == false) {
			throw new KeyStoreException("Keystore file is not open.");
		}

		try {
			certFile.flush();
			keyFile.flush();
		} catch (Exception e) {
			throw new KeyStoreException(e.getMessage());
		}
	}

	/**
	 * Returns the current number of entries in this keystore.
	 * 
	 * @return the number of entries in this keystore
	 * 
	 * @exception KeyStoreException
	 *                if not open
	 */
	public int size() throws KeyStoreException {
		if (isOpen() == false) {
			throw new KeyStoreException("Keystore file is not open.");
		}

		return entries.size();
	}

	/**
	 * List the alias name of this keystore at the given index
	 * 
	 * @param index
	 *            the index
	 * 
	 * @return the entry alias, or null if there is no entry at that index
	 * 
	 * @exception KeyStoreException
	 *                if not open
	 */
	public String aliasAt(int index) throws KeyStoreException {
		byte alias[] = null;

		if (isOpen() == false) {
			throw new KeyStoreException("Keystore file is not open.");
		}

		// An index out of range yields null rather than an exception.
		try {
			alias = ((CertificateChain) entries.get(index)).getSubject();
		} catch (Exception e) {
			return null;
		}

		return new String(alias);
	}

	/**
	 * Returns true if the entry identified by the given alias has a private
	 * key.
	 * 
	 * @param alias
	 *            the alias name
	 * 
	 * @return true if the entry identified by the given alias is a key-related,
	 *         false otherwise
	 * 
	 * @exception KeyStoreException
	 *                if not open
	 */
	public boolean isKeyEntry(String alias) throws KeyStoreException {
		CertificateChain cc = null;
		boolean found = false;

		if (isOpen() == false) {
			throw new KeyStoreException("Keystore file is not open.");
		}

		cc = findEntry(alias);

		if (cc != null) {
			// Any position in the chain holding a key makes this a key entry.
			for (int i = 0; i < cc.getSize(); i++) {
				if (cc.getEntryKey(i) != null) {
					found = true;
					break;
				}
			}
		}

		return found;
	}

	/**
	 * Get the decrypted private key of an entry.
	 * 
	 * @param alias
	 *            the alias name
	 * @param pos
	 *            position in the chain
	 * 
	 * @return the private key bytes, or null if not found
	 * 
	 * @exception KeyStoreException
	 *                if not open or the key cannot be decrypted
	 */
	public byte[] getKeyBytes(String alias, int pos) throws KeyStoreException {
		CertificateChain cc = null;
		byte privateKey[] = null, wrappedKey[] = null;
		int relPos = 0;

		if (isOpen() == false) {
			throw new KeyStoreException("Keystore file is not open.");
		}

		cc = findEntry(alias);
		if (cc != null) {
			relPos = pos;

			wrappedKey = cc.getEntryKey(relPos);
			if (wrappedKey != null) {
				try {
					// A key database with no record under the stored identifier leaves the result
					// null.
					wrappedKey = keyFile.get(wrappedKey);
				} catch (IOException e) {
					throw new KeyStoreException(e.getMessage());
				}
				if (wrappedKey != null) {
					try {
						PrivateKeyCipher pc = new PrivateKeyCipher(wrappedKey,
								passwordVersion);
						privateKey = pc.decrypt(getDerivedKey());
					} catch (KeyStoreException e) {
						throw new KeyStoreException(new StringBuffer().append(
								"Error extracting private key - ").append(
								e.getMessage()).toString());
					}
				}
			}
		}
		return privateKey;
	}

	/**
	 * Returns the number of certificates in the chain of the given alias.
	 * 
	 * @param alias
	 *            the alias name
	 * 
	 * @return the chain length, or 0 if not found
	 * 
	 * @exception KeyStoreException
	 *                if not open
	 */
	public int getChainLength(String alias) throws KeyStoreException {
		CertificateChain cc = null;
		int size = 0;

		if (isOpen() == false) {
			throw new KeyStoreException("Keystore file is not open.");
		}

		cc = findEntry(alias);
		if (cc != null) {
			size = cc.getSize();
		}

		return size;
	}

	/**
	 * Get the creation date
	 * 
	 * @param alias
	 *            of the key
	 * 
	 * @return the current date
	 * 
	 * @exception KeyStoreException
	 *                if not open
	 */
	public Date getCreationDate(String alias) throws KeyStoreException {
		if (isOpen() == false) {
			throw new KeyStoreException("Keystore file is not open.");
		}

		// No creation time is read from the databases; every call returns the time of the call.
		return new Date(System.currentTimeMillis());
	}

	/**
	 * Close the database files and remove all aliases and keys from memory
	 * 
	 * @exception KeyStoreException
	 *                if not open
	 */
	public void clear() throws KeyStoreException {
		// Calling this when already closed throws. Afterwards isOpen is false until a load
		// succeeds again.
		if (isOpen() == false) {
			throw new KeyStoreException("Keystore file is not open.");
		}

		try {
			certFile.flush();
			certFile.checkOpen();

			keyFile.flush();
			keyFile.checkOpen();

			certFile = null;
			keyFile = null;

			saltSet = false;
			this.globalSalt = null;
			this.entries = new LinkedList();

		} catch (IOException e) {
			throw new KeyStoreException(e.getMessage());
		}
	}

	/**
	 * Delete the key and all certifcates for this entry.
	 * 
	 * @param alias
	 *            identifying the entry to remove
	 * 
	 * @exception KeyStoreException
	 *                if not open
	 */
	public void deleteEntry(String alias) throws KeyStoreException {
		try {
			deleteEntry2(alias);
		} catch (KeyStoreException e) {
			throw new KeyStoreException(e.getMessage());
		}
	}

	private void deleteEntry2(String alias) throws KeyStoreException {
		CertificateChain cc = null;
		byte entry[] = null;
		int i = 0;
		boolean used = false;

		if (isOpen() == false) {
			throw new KeyStoreException("Keystore file is not open.");
		}

		cc = findEntry(alias);
		if (cc != null) {
			// The entry leaves the in-memory list before any record is deleted, and it stays out
			// even if a later step throws.
			entries.remove(cc);
		} else {
			throw new KeyStoreException(
					"Certificate alias for certificate to be deleted was not found.");
		}

		// Records are removed in the order certificate, nickname, MIME profile, subject. Each must
		// exist; a missing one stops the sequence with the earlier ones already deleted.
		try {
			entry = certFile.get(cc.getEntryValue(0));
		} catch (IOException e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error deleting certificate record - ").append(
					e.getMessage()).toString());
		}

		if (entry == null) {
			throw new KeyStoreException(
					"Error deleting certificate record - Certificate record not found.");
		}
		try {
			certFile.delete(cc.getEntryValue(0));
		} catch (IOException e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error deleting certificate record - ").append(
					e.getMessage()).toString());
		}

		if (cc.getSignature() != null) {
			try {
				entry = certFile.get(cc.getSignature());
			} catch (IOException e) {
				throw new KeyStoreException(new StringBuffer().append(
						"Error deleting nickname record - ").append(
						e.getMessage()).toString());
			}

			if (entry == null) {
				throw new KeyStoreException(
						"Error deleting nickname record - Nickname record not found.");
			}
			try {
				certFile.delete(cc.getSignature());
			} catch (IOException e) {
				throw new KeyStoreException(new StringBuffer().append(
						"Error deleting nickname record - ").append(
						e.getMessage()).toString());
			}
		}

		if (cc.getKeyInfo() != null) {
			try {
				entry = certFile.get(cc.getKeyInfo());
			} catch (IOException e) {
				throw new KeyStoreException(new StringBuffer().append(
						"Error deleting MIME profile record - ").append(
						e.getMessage()).toString());
			}

			if (entry == null) {
				throw new KeyStoreException(
						"Error deleting MIME profile record - MIME profile record not found.");
			}
			try {
				certFile.delete(cc.getKeyInfo());
			} catch (IOException e) {
				throw new KeyStoreException(new StringBuffer().append(
						"Error deleting MIME profile record - ").append(
						e.getMessage()).toString());
			}
		}

		try {
			entry = certFile.get(cc.getIssuer());
		} catch (IOException e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error deleting subject record - ").append(e.getMessage())
					.toString());
		}

		if (entry == null) {
			throw new KeyStoreException(
					"Error deleting subject record - Subject record not found.");
		}

		try {
			certFile.delete(cc.getIssuer());
		} catch (IOException e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error deleting subject record - ").append(e.getMessage())
					.toString());
		}

		try {
			certFile.flush();
		} catch (Exception e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error deleting certificate - ").append(e.getMessage())
					.toString());
		}

		// The private key record is removed only when no remaining entry holds the same identifier
		// at position 0. The check runs after removal, so the deleted entry does not count itself.
		if (cc.getEntryKey(0) != null) {
			entry = cc.getEntryKey(0);

			// the private key may still be used by another entry
			for (i = 0; i < entries.size(); i++) {
				cc = (CertificateChain) entries.get(i);

				if (Arrays.equals(cc.getEntryKey(0), entry)) {
					used = true;
					break;
				}
			}

			if (used == false) {
				try {
					if (keyFile.get(entry) == null) {
						throw new KeyStoreException(
								"Error deleting private key record - Private key record not found.");
					}
					keyFile.delete(entry);
					keyFile.flush();
				} catch (Exception e) {
					throw new KeyStoreException(new StringBuffer().append(
							"Error deleting private key - ").append(
							e.getMessage()).toString());
				}
			}
		}
	}

	/**
	 * Adds the given certificate to the keystore under the given alias.
	 * 
	 * @param cert
	 *            the certificate
	 * @param alias
	 *            the alias name
	 * 
	 * @exception KeyStoreException
	 *                if not open, if the alias already exists with a
	 *                different public key, or if a record cannot be written
	 */
	public void setCertificateEntry(Certificate cert, String alias)
			throws KeyStoreException {
		SaltedPayload userRecord = new SaltedPayload(), nicknameRecord = new SaltedPayload(), sp = new SaltedPayload();
		byte old[] = null;
		int i = 0;
		CertificateChain cc = new CertificateChain();
		boolean fix = false;
		CertificateChain findme = new CertificateChain();

		old = getCertificateBytes(alias, 0);
		if (old != null) {
			// An alias already in use may be rewritten only with a certificate carrying the same
			// public key. A new alias accepts any certificate.
			if (samePublicKey(cert, old)) {
				fix = true;
			}
		} else {
			fix = true; //OK to store anything here
		}

		if (!fix) {
			throw new KeyStoreException(
					"Certificate with same alias and different public key exists in keystore.");
		}

		try {
			nicknameRecord = buildNicknameRecord(alias, cert);
			certFile.put(nicknameRecord);
		} catch (Exception e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error creating Nickname Record - ").append(e.getMessage())
					.toString());
		}

		try {
			userRecord = buildCertificateRecord(alias, cert);
			certFile.put(userRecord);
		} catch (Exception e) {
			try {
				certFile.delete(nicknameRecord.getSalt());
			} catch (Exception ee) {
				throw new KeyStoreException(ee.getMessage());
			}
			throw new KeyStoreException(new StringBuffer().append(
					"Error creating Certificate Record - ").append(
					e.getMessage()).toString());
		}

		try {
			sp = buildSubjectRecord(alias, cert);

			certFile.put(sp);
		} catch (Exception e) {
			try {
				certFile.delete(nicknameRecord.getSalt());
				certFile.delete(userRecord.getSalt());
			} catch (Exception ee) {
				throw new KeyStoreException(ee.getMessage());
			}
			throw new KeyStoreException(new StringBuffer().append(
					"Error creating Subject Record - ").append(e.getMessage())
					.toString());
		}

		// build the specific CertificateChain to add

		cc.setSubject(alias.getBytes());
		cc.setSignature(nicknameRecord.getSalt());
		cc.setKeyInfo(null); // retrieve later.
		cc.setIssuer(sp.getSalt());

		try {
			cc.addEntry(userRecord.getSalt(), null);
		} catch (Exception e) {
			try {
				certFile.delete(nicknameRecord.getSalt());
				certFile.delete(userRecord.getSalt());
				certFile.delete(sp.getSalt());
			} catch (Exception ee) {
				throw new KeyStoreException(ee.getMessage());
			}
			throw new KeyStoreException(new StringBuffer().append(
					"Error adding certificate - ").append(e.getMessage())
					.toString());
		}

		int r = -1;
		i = 0;

		for (Iterator e = entries.iterator(); e.hasNext();) {
			findme = (CertificateChain) e.next();

			if (Arrays.equals(findme.getSubject(), alias.getBytes())) {
				r = i;
				break;
			}
			i++;
		}

		// Replacing keeps the entry's position in the list, so aliasAt indexes stay stable. A new
		// alias goes to the end.
		if (r != -1) {
			findme = (CertificateChain) entries.remove(r);
			entries.add(r, cc);
		} else {
			entries.add(cc);
		}

		try {
			certFile.flush();
		} catch (Exception e) {
			throw new KeyStoreException(e.getMessage());
		}
	}

	/**
	 * Assigns the given private key and certificate chain to the given alias.
	 * All certificates of the chain except the first one must already be in
	 * the keystore.
	 * 
	 * @param alias
	 *            the alias name
	 * @param key
	 *            the key to be associated with the alias
	 * @param password
	 *            not used
	 * @param chain
	 *            the certificate chain for the corresponding public key
	 * 
	 * @exception KeyStoreException
	 *                if not open, if the chain is not trusted, or if a record
	 *                cannot be written
	 */
	public void setKeyEntry3(String alias, Key key, String password,
			Certificate[] chain) throws KeyStoreException {
		PrivateKeyCipher pc = new PrivateKeyCipher();
		CertificateChain cc = null;
		byte key1[] = null, store[] = null, old[] = null;
		SaltedPayload nicknameRecord = null, sp = null, subjectRecord = null;
		int i = 0, j = 0, trustedCertsFound = 0;
		KeyWrapper kw = new KeyWrapper();
		SaltedPayload keyRecord = new SaltedPayload();
		boolean fix = false;
		int offsets[][] = null;
		byte cert[] = null;
		CertificateChain findme = null;

		old = getCertificateBytes(alias, 0);
		if (old != null) {
			if (samePublicKey(chain[0], old)) {
				fix = true;
			}
		} else {
			fix = true; //OK if we add something that is not here
		}

		if (!fix) {
			throw new KeyStoreException(
					"Certificate with same alias and different public key exists in keystore.");
		}

		// Single-certificate chains go through setCertificateEntry. Longer chains need every
		// issuer (chain[1] onward) already stored under some entry. Otherwise the method fails
		// before anything is written.
		if (chain.length != 1) {
			// locate every issuer certificate of the chain in the keystore
			offsets = new int[chain.length - 1][2];
			for (i = 1; i < chain.length; i++) {

				try {
					cert = chain[i].getEncoded();
					boolean found = false;

					for (j = 0; j < entries.size(); j++) {
						findme = (CertificateChain) entries.get(j);
						for (int k = 0; k < findme.getSize(); k++) {
							if (Arrays.equals(
									extractPayload(certFile
											.get(findme.getEntryValue(k))),
									cert)) {
								// offsets[i - 1] holds the entry index and the chain position of
								// the matching stored certificate. These are indexes into entries,
								// which must not change before buildSubjectRecordWithChain reads
								// them.
								offsets[i - 1][0] = j;
								offsets[i - 1][1] = k;

								// This sums the issuer certificate record key lengths without
								// their type byte, and buildSubjectRecordWithChain sizes its
								// buffer from the total. Keys of 40 and 35 bytes give 39 + 34 =
								// 73.
								trustedCertsFound += ((findme.getEntryValue(k)).length - 1);
								found = true;
								break;
							}
						}
						if (found) {
							break;
						}
					}

					if (!found) {
						throw new KeyStoreException(
								"The chain contains at least one certificate that is not trusted.");
					}
				} catch (Exception e) {
					throw new KeyStoreException(new StringBuffer().append(
							"Error adding key entry = ").append(e.getMessage())
							.toString());
				}
			}

			// Records are written in the order nickname, certificate, subject. Each failure
			// deletes the records already written before throwing.
			nicknameRecord = buildNicknameRecord(alias, chain[0]);

			try {
				certFile.put(nicknameRecord);
			} catch (Exception e) {
				throw new KeyStoreException(new StringBuffer().append(
						"Error creating nickname record - ").append(
						e.getMessage()).toString());
			}

			sp = buildCertificateRecord(alias, chain[0]);

			try {
				certFile.put(sp);
			} catch (Exception e) {
				try {
					certFile.delete(nicknameRecord.getSalt());
				} catch (Exception ee) {
					throw new KeyStoreException(ee.getMessage());
				}
				throw new KeyStoreException(new StringBuffer().append(
						"Error creating certificate record - ").append(
						e.getMessage()).toString());
			}

			subjectRecord = buildSubjectRecordWithChain(alias, chain[0],
					offsets, trustedCertsFound);

			try {
				certFile.put(subjectRecord);
			} catch (Exception e) {
				try {
					certFile.delete(nicknameRecord.getSalt());
					certFile.delete(sp.getSalt());
				} catch (Exception ex) {
					throw new KeyStoreException(ex.getMessage());
				}
				throw new KeyStoreException(new StringBuffer().append(
						"Error creating subject record - ").append(
						e.getMessage()).toString());
			}

			cc = new CertificateChain();
			cc.setSubject(alias.getBytes());
			cc.setSignature(nicknameRecord.getSalt());
			cc.setKeyInfo(null); // retrieve later.
			cc.setIssuer(subjectRecord.getSalt());

			try {
				cc.addEntry(sp.getSalt(), null);
			} catch (Exception e) {
				try {
					certFile.delete(nicknameRecord.getSalt());
					certFile.delete(sp.getSalt());
					certFile.delete(subjectRecord.getSalt());
				} catch (Exception ex) {
					throw new KeyStoreException(ex.getMessage());
				}
				throw new KeyStoreException(new StringBuffer().append(
						"Error adding certificate - ").append(e.getMessage())
						.toString());
			}

			int r = -1;
			i = 0;

			for (Iterator e = entries.iterator(); e.hasNext();) {
				findme = (CertificateChain) e.next();

				if (Arrays.equals(findme.getSubject(), alias.getBytes())) {
					r = i;
					break;
				}
				i++;
			}

			if (r != -1) {
				findme = (CertificateChain) entries.remove(r);
				entries.add(r, cc);
			} else {
				entries.add(cc);
			}

		} else {
			try {
				setCertificateEntry(chain[0], alias);
				cc = findEntry(alias);
			} catch (KeyStoreException e) {
				throw new KeyStoreException(new StringBuffer().append(
						"Error adding key entry - ").append(e.getMessage())
						.toString());
			}
		}

		key1 = key.getEncoded();
		try {
			// The private key is encrypted with the key derived from the store password during
			// load, not with the password argument.
			store = pc.encrypt(key1, getDerivedKey());
		} catch (Exception e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error building private key record - ").append(
					e.getMessage()).toString());
		}

		// the private key record is keyed by the identifier taken from the
		// certificate
		key1 = kw.process(getCertificateBytes(alias, 0));

		keyRecord.setSalt(key1);
		keyRecord.setPayload(store);

		try {
			keyFile.put(keyRecord);
		} catch (Exception e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error creating private key record - ").append(
					e.getMessage()).toString());
		}

		int r = -1;
		i = 0;

		for (Iterator e = entries.iterator(); e.hasNext();) {
			findme = (CertificateChain) e.next();

			if (Arrays.equals(findme.getSubject(), alias.getBytes())) {
				r = i;
				break;
			}
			i++;
		}

		try {
			// Position 0 of the chain gets the same identifier under which keyRecord was stored.
			cc.setEntryValue(0, key1);

		} catch (IOException e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error adding private key in memory - ").append(
					e.getMessage()).toString());
		}

		if (r != -1) {
			findme = (CertificateChain) entries.remove(r);
			entries.add(r, cc);
		} else {
			entries.add(cc);
		}

		try {
			certFile.flush();

			keyFile.flush();
		} catch (Exception e) {
			throw new KeyStoreException(e.getMessage());
		}
	}

	/**
	 * Adding an already protected key is not supported by this keystore.
	 * 
	 * @param alias
	 *            the alias name
	 * @param key
	 *            the key (in protected format) to be associated with the alias
	 * @param chain
	 *            the certificate chain for the corresponding public key
	 * 
	 * @exception KeyStoreException
	 *                always
	 */
	public void setKeyEntry2(String alias, byte[] key, Certificate[] chain)
			throws KeyStoreException {

		throw new KeyStoreException(
				"Netscape does not allow to add protected entries to the keystore. Use the other implementation of setKeyEntry()");

	}

	private SaltedPayload buildNicknameRecord(String alias, Certificate cert)
			throws KeyStoreException {
		KeyWrapper kw = new KeyWrapper();
		byte buf[] = null, tbs[] = null;
		SaltedPayload sp = new SaltedPayload();

		// build tbs

		try {
			buf = cert.getEncoded();
		} catch (CertificateEncodingException e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error encoding certificate - ").append(e.getMessage())
					.toString());

		}

		try {
			tbs = kw.extractSubject(buf);
		} catch (KeyStoreException e) {

			throw new KeyStoreException(e.getMessage());
		}

		//
		// key first: <key-type><alias><NUL>
		//

		buf = new byte[alias.getBytes().length + 2]; // key-type stuff
		// Key <2><alias><NUL>: alias "bob" gives the 5 bytes 2, b, o, b, 0. This is the same form
		// loadEntries rebuilds from a subject record's nickname.
		buf[0] = 2;

		System.arraycopy(alias.getBytes(), 0, buf, 1, alias.getBytes().length);
		buf[buf.length - 1] = 0; // final terminator

		sp.setSalt(buf);

		//
		// record value: <record-type><key-type><version><length><wrapped
		// certificate>
		//

		buf = new byte[tbs.length + 5]; // key-type stuff
		buf[0] = 7;
		buf[1] = 2;
		buf[2] = 0; // Version number
		// Big-endian 16-bit length: 300 becomes 1 and 44. Values of 65536 or more do not fit.
		buf[3] = (byte) (tbs.length / 256);
		buf[4] = (byte) (tbs.length % 256);

		System.arraycopy(tbs, 0, buf, 5, tbs.length);

		sp.setPayload(buf);

		return sp;
	}

	private SaltedPayload buildCertificateRecord(String alias, Certificate cert)
			throws KeyStoreException {
		KeyWrapper kw = new KeyWrapper();
		byte buf[] = null, encoded[] = null, tbs[] = null;
		SaltedPayload sp = new SaltedPayload();
		byte usageFlags = 0;

		// build tbs

		try {
			encoded = cert.getEncoded();
		} catch (CertificateEncodingException e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error encoding certificate - ").append(e.getMessage())
					.toString());

		}

		try {
			tbs = kw.extractIssuer(encoded);
		} catch (KeyStoreException e) {

			throw new KeyStoreException(e.getMessage());
		}

		// The alias length stored in the record counts its terminating NUL, so "bob" gives 4.
		int tailEnd = alias.getBytes().length + 1;

		byte serial[] = ((X509Certificate) cert).getSerialNumber()
				.toByteArray();
		// getBasicConstraints returns -1 for certificates that are not CAs.
		if (((X509Certificate) cert).getBasicConstraints() == -1) {
			usageFlags = 0x40; // not a CA certificate
		} else {
			usageFlags = 0x18; // CA certificate

		}

		//
		// key first: <key-type><serial number><wrapped issuer>
		//

		buf = new byte[1 + serial.length + tbs.length]; // key-type stuff

		// The key has no length fields; the wrapped issuer follows the serial number directly.
		// Subject records embed this key without its first byte, and loadEntries restores the 1.
		buf[0] = 1;

		System.arraycopy(serial, 0, buf, 1, serial.length);
		System.arraycopy(tbs, 0, buf, 1 + serial.length, tbs.length);

		sp.setSalt(buf);

		//
		// record value: <record-type><key-type><version><padding><usage
		// flags><cert length><alias length><DER value of the
		// certificate><alias><NUL>
		//

		buf = new byte[encoded.length + alias.getBytes().length + 13 + 1];

		// The size is the 13 header bytes, the DER certificate, the alias and its NUL. A 700-byte
		// certificate with alias "bob" gives 717 bytes.
		buf[0] = 7;
		buf[1] = 1;
		buf[2] = 0; // Version number
		buf[3] = 0;
		buf[4] = (byte) usageFlags;
		buf[5] = 0; // usage 2
		buf[6] = (byte) usageFlags;
		buf[7] = 0; // usage 3
		buf[8] = (byte) (usageFlags);
		buf[9] = (byte) (encoded.length / 256);
		buf[10] = (byte) (encoded.length % 256);
		buf[11] = (byte) (tailEnd / 256);
		buf[12] = (byte) (tailEnd % 256);

		System.arraycopy(encoded, 0, buf, 13, encoded.length);

		System.arraycopy(alias.getBytes(), 0, buf, 13 + encoded.length,
				alias.getBytes().length);

		buf[buf.length - 1] = 0; // final terminator

		sp.setPayload(buf);

		return sp;
	}

	private SaltedPayload buildSubjectRecord(String alias, Certificate cert)
			throws KeyStoreException {
		KeyWrapper kw = new KeyWrapper();
		byte buf[] = null, tbs[] = null, subjectIdentifier[] = null;
		SaltedPayload userRecord = new SaltedPayload(), sp = new SaltedPayload();
		String emailAddress = null;

		// build listOfThings

		try {
			buf = cert.getEncoded();
		} catch (CertificateEncodingException e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error encoding certificate - ").append(e.getMessage())
					.toString());

		}

		try {
			tbs = kw.extractSubject(buf);
		} catch (KeyStoreException e) {

			throw new KeyStoreException(e.getMessage());
		}

		//
		// key first: <key-type><wrapped certificate>
		//

		buf = new byte[1 + tbs.length]; // key-type stuff

		// Subject record key: <3><wrapped certificate>. Its payload, with 3 at byte 1, is what
		// loadEntries recognises as a subject record.
		buf[0] = 3;
		System.arraycopy(tbs, 0, buf, 1, tbs.length);
		sp.setSalt(buf);

		// the key identifier is the digest of the encoded public key

		subjectIdentifier = ((RSAPublicKey) cert.getPublicKey()).getEncoded();

		try {
			ShaDigest digestCalculator = new ShaDigest();
			digestCalculator.update(subjectIdentifier);
			subjectIdentifier = digestCalculator.computeDigest();
		} catch (Exception e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error creating KeyID - ").append(e.getMessage())
					.toString());
		}

		//get email address.
		String eAddr = ((X509Certificate) cert).getSubjectDN().toString();
		// The e-mail is taken from the text of the subject name: the value after the '=' that
		// follows "EmailAddress", up to the next comma or the end of the name.
		int i = eAddr.indexOf("EmailAddress");
		if (i != -1) {
			int end = eAddr.indexOf(',', i);
			emailAddress = eAddr.substring(eAddr.indexOf('=', i) + 1,
					end != -1 ? end : eAddr.length());
		}

		// This record is built only for its key, which the subject record embeds without the type
		// byte.
		userRecord = buildCertificateRecord(alias, cert);

		// static 9 bytes
		// + alias and its NUL
		// + e-mail and its NUL
		// + two 2-byte length fields
		// + certificate record key without its type byte
		// + key identifier
		if (emailAddress == null) {
			// Example: alias "bob", no e-mail, a 40-byte certificate record key and a 20-byte
			// identifier give 9 + 4 + 4 + 39 + 20 = 76 bytes.
			buf = new byte[9 + alias.getBytes().length + 1 + 4
					+ userRecord.getSalt().length - 1 + subjectIdentifier.length];
		} else {
			buf = new byte[9 + alias.getBytes().length + 1 + emailAddress.length() + 1
					+ 4 + userRecord.getSalt().length - 1
					+ subjectIdentifier.length];
		}

		buf[0] = 7;
		buf[1] = 3;
		buf[2] = 0; // Version number
		buf[3] = 0;
		// One certificate, so each of the two tables that follow the names holds one length.
		// loadEntries reads this field as entryCount.
		buf[4] = 1; // number of entries
		buf[5] = (byte) ((alias.getBytes().length + 1) / 256); // basename length
		buf[6] = (byte) ((alias.getBytes().length + 1) % 256);

		if (emailAddress == null) {
			buf[7] = 0;
			buf[8] = 0; // e-mail name length
		} else {
			buf[7] = (byte) ((emailAddress.length() + 1) / 256); // e-mail name
																	// length
			buf[8] = (byte) ((emailAddress.length() + 1) % 256);
		}

		int tempValue = 9;

		System.arraycopy(alias.getBytes(), 0, buf, tempValue, alias.getBytes().length);
		tempValue += alias.getBytes().length;

		buf[tempValue++] = 0; // terminating NUL

		if (emailAddress != null) {
			System.arraycopy(emailAddress.getBytes(), 0, buf, tempValue,
					emailAddress.length());
			tempValue += emailAddress.length();
			buf[tempValue++] = 0; // terminating NUL
		}

		// First table: the certificate record key length. The second table, written next, holds
		// the key identifier length.
		buf[tempValue] = (byte) ((userRecord.getSalt().length - 1) / 256); // length
																			// of
																			// next
																			// data
		buf[tempValue + 1] = (byte) ((userRecord.getSalt().length - 1) % 256);

		tempValue += 2;

		buf[tempValue] = (byte) (subjectIdentifier.length / 256); // length of
																	// next data
		buf[tempValue + 1] = (byte) (subjectIdentifier.length % 256);
		tempValue += 2;

		System.arraycopy(userRecord.getSalt(), 1, buf, tempValue,
				userRecord.getSalt().length - 1);
		System.arraycopy(subjectIdentifier, 0, buf,
				tempValue + (userRecord.getSalt().length - 1),
				subjectIdentifier.length);

		sp.setPayload(buf);

		return sp;
	}

	private SaltedPayload buildSubjectRecordWithChain(String alias,
			Certificate cert, int offsets[][], int length)
			throws KeyStoreException {
		KeyWrapper kw = new KeyWrapper();
		byte buf[] = null, tbs[] = null, subjectIdentifier[] = null, hash[] = null, publicKey[] = null;
		SaltedPayload userRecord = new SaltedPayload(), sp = new SaltedPayload();
		int tableRows = offsets.length, i = 0, baseKeyRecordLength = 0, tempValue = 0;
		CertificateFactory cf = null;
		X509Certificate decodedCert = null;
		ByteArrayInputStream in = null;
		String emailAddress = null;

		// build listOfThings

		try {
			buf = cert.getEncoded();
		} catch (CertificateEncodingException e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error encoding certificate - ").append(e.getMessage())
					.toString());

		}

		try {
			tbs = kw.extractSubject(buf);
		} catch (KeyStoreException e) {

			throw new KeyStoreException(e.getMessage());
		}

		//
		// key first: <key-type><wrapped certificate>
		//

		buf = new byte[1 + tbs.length]; // key-type stuff

		buf[0] = 3;

		System.arraycopy(tbs, 0, buf, 1, tbs.length);

		sp.setSalt(buf);

		// the key identifier is the digest of the encoded public key

		subjectIdentifier = ((RSAPublicKey) cert.getPublicKey()).getEncoded();

		try {
			ShaDigest digestCalculator = new ShaDigest();
			digestCalculator.update(subjectIdentifier);
			subjectIdentifier = digestCalculator.computeDigest();
		} catch (Exception e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error creating KeyID - ").append(e.getMessage())
					.toString());
		}

		//get email address.
    	String eAddr = ((X509Certificate) cert).getSubjectDN().
		    toString();
    	int emailIndex = eAddr.indexOf("EmailAddress");
		if (emailIndex != -1){
		    int emailEnd = eAddr.indexOf(',',emailIndex);
		    emailAddress = eAddr.substring( eAddr.indexOf('=',emailIndex) + 1, emailEnd != -1 ? emailEnd : eAddr.length() );
		}

		userRecord = buildCertificateRecord(alias, cert);

		// static 9 bytes
		// alias.getBytes().length + 1 for subject name
		// 4 bytes of length fields per certificate (tableRows + 1)
		// certificate record key without its type byte
		// keys of the issuer certificates
		// 20 bytes of key identifier per issuer certificate
		// key identifier of this certificate

		if (emailAddress == null) {
			// Example: alias "bob", no e-mail, one issuer, a 40-byte certificate key, a 35-byte
			// issuer key (length 34) and a 20-byte identifier give 9 + 4 + 8 + 39 + 34 + 20 + 20 =
			// 134 bytes. The tableRows * 20 term holds only if each issuer digest is 20 bytes,
			// matching the lengths written below.
			buf = new byte[9
					+ alias.getBytes().length
					+ 1
					+ (tableRows + 1) * 4
					+ userRecord.getSalt().length - 1
					+ length
					+ tableRows * 20
					+ subjectIdentifier.length];
		} else {
			buf = new byte[9
					+ alias.getBytes().length
					+ 1
			        + emailAddress.length()
			        + 1
					+ (tableRows + 1) * 4 
					+ userRecord.getSalt().length - 1
					+ length
					+ tableRows * 20
					+ subjectIdentifier.length];
		}
		
		buf[0] = 7;
		buf[1] = 3;
		buf[2] = 0; // Version number
		// The count covers this certificate plus its issuers. loadEntries uses it for the size of
		// both tables.
		buf[3] = (byte) ((tableRows + 1) / 256); // table size
		buf[4] = (byte) ((tableRows + 1) % 256);

		buf[5] = (byte) ((alias.getBytes().length + 1) / 256); // basename length
		buf[6] = (byte) ((alias.getBytes().length + 1) % 256);

		if (emailAddress == null) {
			buf[7] = 0;
			buf[8] = 0; // e-mail name length
		} else {
			buf[7] = (byte) ((emailAddress.length() + 1) / 256); // e-mail name
																	// length
			buf[8] = (byte) ((emailAddress.length() + 1) % 256);
		}

		tempValue = 9;

		System.arraycopy(alias.getBytes(), 0, buf, tempValue, alias.getBytes().length);
		tempValue += alias.getBytes().length;

		buf[tempValue++] = 0; // terminating NUL

		if (emailAddress != null) {
			System.arraycopy(emailAddress.getBytes(), 0, buf, tempValue, emailAddress.length());
			tempValue += emailAddress.length();
			buf[tempValue++] = 0; // terminating NUL
		}

		buf[tempValue] = (byte) ((userRecord.getSalt().length - 1) / 256); // subject
																			// derlength
		buf[tempValue + 1] = (byte) ((userRecord.getSalt().length - 1) % 256);

		tempValue += 2;

		// The first table continues with each issuer's certificate record key length, without its
		// type byte, in chain order.
		for (i = 0; i < tableRows; i++) {
			baseKeyRecordLength = ((CertificateChain) entries
					.get(offsets[i][0])).getEntryValue(offsets[i][1]).length - 1;
			buf[tempValue] = (byte) (baseKeyRecordLength / 256); // next derlength
			buf[tempValue + 1] = (byte) (baseKeyRecordLength % 256);

			tempValue += 2;
		}

		// Second table: this certificate's identifier length first, then 20 for each issuer. The
		// data below follows the same order.
		buf[tempValue] = (byte) (subjectIdentifier.length / 256); // subject
																	// identifier
																	// length
		buf[tempValue + 1] = (byte) (subjectIdentifier.length % 256);
		tempValue += 2;

		// key identifier length (20) for each issuer certificate

		for (i = 0; i < tableRows; i++) {
			buf[tempValue] = 0;
			buf[tempValue + 1] = 20;

			tempValue += 2;
		}

		// now have start of where to copy the rest of the data from

		System.arraycopy(userRecord.getSalt(), 1, buf, tempValue,
				userRecord.getSalt().length - 1);
		tempValue += userRecord.getSalt().length - 1;

		for (i = 0; i < tableRows; i++) {
			byte issuerKey[] = ((CertificateChain) entries.get(offsets[i][0]))
					.getEntryValue(offsets[i][1]);

			System.arraycopy(issuerKey, 1, buf, tempValue,
					issuerKey.length - 1);

			tempValue += issuerKey.length - 1;
		}

		System.arraycopy(subjectIdentifier, 0, buf, tempValue,
				subjectIdentifier.length);

		tempValue += subjectIdentifier.length;

		// append the key identifiers of the issuer certificates

		byte entry[] = null; // tempstore

		// Issuer identifiers are digests of the public keys of issuer certificates read back from
		// the certificate database, so each issuer record must still be present.
		try {
			for (i = 0; i < tableRows; i++) {
				entry = ((CertificateChain) entries.get(offsets[i][0]))
						.getEntryValue(offsets[i][1]);

				entry = extractPayload(certFile.get(entry));

				cf = CertificateFactory.getInstance("X.509");
				in = new ByteArrayInputStream(entry);
				decodedCert = (X509Certificate) cf.generateCertificate(in);

				publicKey = ((RSAPublicKey) decodedCert.getPublicKey()).getEncoded();

				ShaDigest digestCalculator = new ShaDigest();
				digestCalculator.update(publicKey);
				hash = digestCalculator.computeDigest();

				System.arraycopy(hash, 0, buf, tempValue, hash.length);

				tempValue += hash.length;

			}
		} catch (Exception e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error creating KeyID - ").append(e.getMessage())
					.toString());
		}

		sp.setPayload(buf);

		return sp;
	}

	/**
	 * Checks if the keystore is open.
	 */
	private boolean isOpen() {
		// Both handles must be set. load sets them; clear and failed opens drop them.
		if (keyFile != null && certFile != null) {
			return true;
		}
		return false;
	}

	/**
	 * Finds the CertificateChain whose subject matches the alias.
	 * 
	 * @param alias
	 *            to match
	 * 
	 * @return null if nothing found.
	 */
	private CertificateChain findEntry(String alias) {
		CertificateChain cc = null;
		int i = 0, k = -1;

		for (Iterator e = entries.iterator(); e.hasNext();) {
			cc = (CertificateChain) e.next();

			// The alias is compared as bytes in the platform default charset against the stored
			// subject. The first match wins.
			if (Arrays.equals(cc.getSubject(), alias.getBytes())) {
				k = i;

				break;
			}
			i++;
		}

		if (k != -1) {
			return cc;
		}

		return null;
	}

	/**
	 * @param passedCert
	 *            given certificate to check against
	 * @param test
	 *            bytes of X509 certificate to check against
	 * 
	 * @return true if the public keys in passedCert and test are the same
	 * 
	 * @exception KeyStoreException
	 *                if error occurs in transformations of test into
	 *                X509Certificate
	 */
	private boolean samePublicKey(Certificate passedCert, byte test[])
			throws KeyStoreException {
		byte baseKey[] = null, itemToCheck[] = null;
		ByteArrayInputStream stream = null;
		CertificateFactory cf = null;
		X509Certificate test1 = null;

		// Both certificates must carry RSA public keys; any other key type fails the cast. The
		// comparison is on the encoded keys.
		baseKey = ((RSAPublicKey) passedCert.getPublicKey()).getEncoded();

		try {
			cf = CertificateFactory.getInstance("X.509");
			stream = new ByteArrayInputStream(test);

			test1 = (X509Certificate) cf.generateCertificate(stream);

			stream.close();
		} catch (Exception e) {
			throw new KeyStoreException(new StringBuffer().append(
					"Error comparing public keys - ").append(e.getMessage())
					.toString());
		}

		itemToCheck = ((RSAPublicKey) test1.getPublicKey()).getEncoded();

		if (Arrays.equals(baseKey, itemToCheck) == true) {
			return true;
		}

		return false;
	}

	static class Anchor {
	}

}
