/*
 * Acts as a JCA provider whose table maps key store, signature and message digest names to Tellus
 * or Bouncy Castle classes, and on class load installs more instances of itself as a properties
 * file lists them. The static initializer loads the watermark object, logs the JVM versions and
 * calls loadProviders. loadProviders reads tellus.provider, walks its numbered entries and, for
 * each recognized type, builds TellusProvider(String) and passes it to Security.addProvider. Both
 * constructors first install a Bouncy Castle provider, then throw ValidateLicenseException unless
 * AuthKey.isJcaAuthorized() is true, and only then fill the table inside a privileged action. For
 * PKCS11 entries, Pkcs11Util.libraryNames receives each library location before the provider for
 * it is built.
 */
package lannenor.security.csp.tellusCsp.provider;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;
import java.security.Security;
import java.util.Properties;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import lannenor.security.csp.tellusCsp.keyStore.IE.TellusExtractor;
import lannenor.security.csp.tellusCsp.util.TellusException.ValidateLicenseException;
import lannenor.security.csp.tellusCsp.util.Pkcs11Util;

/**
 * JCA provider for the Tellus CSP. Registers the Tellus key stores, signatures and message digests, and on class
 * load adds the providers listed in the tellus.provider properties file (Microsoft CSPs, Netscape, PKCS11, JKS and
 * PKCS12).
 */
@SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
public class TellusProvider extends Provider {
    
    // Declared before _className because static fields initialize top to bottom, and _className
    // reads this instance.
    static ClassLocator locator = new ClassLocator();
    static class ClassLocator {} 
    // ClassLocator is nested in TellusProvider, so getDeclaringClass() on its class yields
    // TellusProvider and the value is lannenor.security.csp.tellusCsp.provider.TellusProvider.
    public  static      String _className = locator.getClass().getDeclaringClass().getName();
    static Class watermarkClass = null;
    public static IWaterMark _wmobj = null;
    static {
    	try{
            // Both fields are set only if checkwm() and newInstance() succeed; any exception
            // leaves them as they were and initialization goes on to the log and loadProviders.
            watermarkClass = new WMDummy().checkwm();
            _wmobj = (IWaterMark)watermarkClass.newInstance();
    	}catch(Exception e){
    		new InvalidWaterMarkException("Invalid watermark for the class.");
    	}
    	Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj", "INF", "Java version: " + java.lang.System.getProperty("java.version") + " JVM: " + java.lang.System.getProperty("java.vm.version") + " Spec: " + java.lang.System.getProperty("java.specification.version"), 437);
        // Runs during class initialization, so the providers from the file are installed the first
        // time the class is loaded. The constants declared below are compile-time constants and
        // are already set here. The nested constructor calls run in the same thread, so they
        // re-enter this class without running this block again.
        loadProviders();
    } 
    // Values of tellus.provider.N that loadProviders recognizes. All are matched exactly except
    // PKCS12, which matches as a substring.
    private static final String ieProviderId = "IE";
    private static final String pkcs11ProviderId = "PKCS11";
    private static final String nsProviderId = "NS";
    private static final String jksProviderId = "JKS";
    private static final String pkcs12ProviderId = "PKCS12";
    // Type codes for the switch in loadProviders, which writes them as literals: 1 IE, 2 NS, 3
    // PKCS11, 4 JKS, 5 PKCS12. Code 0 means the id was not recognized.
    private static final int ieProviderType = 1;
    private static final int nsProviderType = 2;
    private static final int pkcs11ProviderType = 3;
    private static final int jksProviderType = 4;
    private static final int pkcs12ProviderType = 5;
    // Key fragments of the properties file. propertyPrefix + i + parameterInfix + j +
    // locationSuffix with i=1 and j=2 gives tellus.provider.1.parameter.2.location.
    private static final String propertyPrefix = "tellus.provider.";
    private static final String parameterInfix = ".parameter.";
    private static final String nameSuffix = ".name";
    private static final String locationSuffix = ".location";
    
    // The same message, exception class name and code that both constructors pass as literals to
    // ExceptionFactory.create.
    private static final String licenseFailMessage = "The License Check failed.";
    private static final String validateLicenseExceptionName = "lannenor.security.csp.tellusCsp.util.TellusException.ValidateLicenseException";
    private static final long licenseErrorCode = 33554689;

    // Builds the provider named Tellus, version 2.0, with the default key store types and the full
    // signature and digest set.
    public TellusProvider() throws ValidateLicenseException {
        super("Tellus", 2.0D, "Example Crypto Vendor Standard Edition");

        try {
            // Security.addProvider returns -1 without throwing when a provider of the same name is
            // already installed, so repeated constructions keep one Bouncy Castle instance. The
            // catch only logs.
            Security.addProvider(new BouncyCastleProvider());
        } catch (Exception ex) {
            Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","INF", "Exception adding BC provider: " + ex.getMessage(), 80);
        } 

        // The check comes after the Bouncy Castle step, so a failed license check still leaves
        // Bouncy Castle installed but puts nothing in this table.
        if (!AuthKey.isJcaAuthorized()) {
            throw (ValidateLicenseException)ExceptionFactory.create("lannenor.security.csp.tellusCsp.util.TellusException.ValidateLicenseException", "The License Check failed.", 33554689, null);
        }

        // Provider.put is subject to a permission check when a SecurityManager is active.
        // doPrivileged lets the puts run with this class's own permissions.
        AccessController.doPrivileged(new PrivilegedAction() {
			@Override
            public Object run() {
                // Both Tellus key store types map to the same implementation class.
                TellusProvider.this.put("KeyStore.Tellus:Certificates", "lannenor.security.csp.tellusCsp.keyStore.TellusKeyStore");
                TellusProvider.this.put("KeyStore.Tellus:Keys", "lannenor.security.csp.tellusCsp.keyStore.TellusKeyStore");
    			// Here Tellus-PKCS12 maps to a Bouncy Castle class. The named constructor's PKCS12
    			// branch maps the same type name to TellusKeyStore instead.
    			TellusProvider.this.put("KeyStore.Tellus-PKCS12",
    					"org.bouncycastle.jce.provider.JDKPKCS12KeyStore$BCPKCS12KeyStore");
  
                // The Tellus-prefixed algorithm names carry no aliases, so callers must ask for
                // the exact string.
                TellusProvider.this.put("Signature.TellusSHA1withRSA",
                        "lannenor.security.csp.tellusCsp.signature.TellusSignature");
                TellusProvider.this.put("Signature.TellusSHA256withRSA",
                        "lannenor.security.csp.tellusCsp.signature.A");
                TellusProvider.this.put("Signature.TellusSHA384withRSA",
                        "lannenor.security.csp.tellusCsp.signature.C");
                TellusProvider.this.put("Signature.TellusSHA512withRSA",
                        "lannenor.security.csp.tellusCsp.signature.D");
                TellusProvider.this.put("Signature.TellusMD5withRSA",
                        "lannenor.security.csp.tellusCsp.signature.TellusSignatureTellusMD5");
                TellusProvider.this.put("Signature.TellusMD2withRSA",
                        "lannenor.security.csp.tellusCsp.signature.TellusSignatureTellusMD2");
                TellusProvider.this.put("Signature.TellusMD4withRSA",
                        "lannenor.security.csp.tellusCsp.signature.TellusSignatureTellusMD4");

				// The standard name SHA1withRSA is registered as well, so a request for
				// SHA1withRSA that this provider answers gets the Tellus class.
				TellusProvider.this.put("Signature.SHA1withRSA",
						"lannenor.security.csp.tellusCsp.signature.TellusSignatureSHA1withRSA");
                
                // Aliases send other spellings and OIDs to the SHA1withRSA entry; for example,
                // Signature.getInstance("1.2.840.113549.1.1.5", provider) resolves to SHA1withRSA.
                TellusProvider.this.put("Alg.Alias.Signature.SHA/RSA", "SHA1withRSA");
                TellusProvider.this.put("Alg.Alias.Signature.SHA-1/RSA", "SHA1withRSA");
                TellusProvider.this.put("Alg.Alias.Signature.SHA1/RSA", "SHA1withRSA");
                TellusProvider.this.put("Alg.Alias.Signature.1.2.840.113549.1.1.5", "SHA1withRSA");
                TellusProvider.this.put("Alg.Alias.Signature.OID.1.3.14.3.2.29", "SHA1withRSA");
                TellusProvider.this.put("Alg.Alias.Signature.1.3.14.3.2.29", "SHA1withRSA");
                
                // SHA and SHA1 use the Tellus digest class; SHA256, SHA384 and SHA512 use Bouncy
                // Castle classes.
                TellusProvider.this.put("MessageDigest.SHA", "lannenor.security.csp.tellusCsp.msgdigest.SHA1");
                TellusProvider.this.put("MessageDigest.SHA1", "lannenor.security.csp.tellusCsp.msgdigest.SHA1");
    			TellusProvider.this.put("MessageDigest.SHA256",
    					"org.bouncycastle.jce.provider.JDKMessageDigest$SHA256");
                TellusProvider.this.put("MessageDigest.SHA384",
                        "org.bouncycastle.jce.provider.JDKMessageDigest$SHA384");
    			TellusProvider.this.put("MessageDigest.SHA512",
    					"org.bouncycastle.jce.provider.JDKMessageDigest$SHA512");
                
                TellusProvider.this.put("Alg.Alias.MessageDigest.SHA-256", "SHA256");
                TellusProvider.this.put("Alg.Alias.MessageDigest.2.16.840.1.101.3.4.2.1", "SHA256");
                TellusProvider.this.put("Alg.Alias.MessageDigest.OID.2.16.840.1.101.3.4.2.1", "SHA256");
                TellusProvider.this.put("Alg.Alias.MessageDigest.SHA-384", "SHA384");
                TellusProvider.this.put("Alg.Alias.MessageDigest.2.16.840.1.101.3.4.2.2", "SHA384");
                TellusProvider.this.put("Alg.Alias.MessageDigest.OID.2.16.840.1.101.3.4.2.2", "SHA384");
                TellusProvider.this.put("Alg.Alias.MessageDigest.SHA-512", "SHA512");
                TellusProvider.this.put("Alg.Alias.MessageDigest.2.16.840.1.101.3.4.2.3", "SHA512");
                TellusProvider.this.put("Alg.Alias.MessageDigest.OID.2.16.840.1.101.3.4.2.3", "SHA512");
                // SHA-1 and the SHA-1 OIDs resolve to SHA, which names the same class as the
                // direct SHA1 entry.
                TellusProvider.this.put("Alg.Alias.MessageDigest.SHA-1", "SHA");
                TellusProvider.this.put("Alg.Alias.MessageDigest.SHA1", "SHA");
                TellusProvider.this.put("Alg.Alias.MessageDigest.1.3.14.3.2.26", "SHA");
                TellusProvider.this.put("Alg.Alias.MessageDigest.OID.1.3.14.3.2.26", "SHA");
                // PrivilegedAction requires a return value; nothing reads it.
                return null;
            } 
        });
    }

    // The name also serves as the info string. It picks the key store entries below, and
    // Security.addProvider installs the provider under it.
    public TellusProvider(final String providerName) throws ValidateLicenseException {
        super(providerName, 2.0D, providerName);

        try {
            Security.addProvider(new BouncyCastleProvider());
        } catch (Exception ex) {
            Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","INF", "Exception adding BC provider: " + ex.getMessage(), 152);
        } 
        // Same license check as the no-argument constructor, with an error log before the throw.
        if (!AuthKey.isJcaAuthorized()) {
            Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","ERR", "getJCAAuthStatus returned false", 158);
            throw (ValidateLicenseException)ExceptionFactory.create("lannenor.security.csp.tellusCsp.util.TellusException.ValidateLicenseException", "The License Check failed.", 33554689, null);
        }

        AccessController.doPrivileged(new PrivilegedAction() {
			@Override
            public Object run() {
                // Only the exact NS name reaches this branch. Spaces become underscores, so the
                // key store type contains no spaces.
                if (providerName.equals("TellusNS-Netscape CryptoGraphic Service Provider")) {
                    Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","INF", "Netscape Provider asked to be added.", 169);
                    TellusProvider.this.put("KeyStore." + providerName.replaceAll(" ", "_"),
                            "lannenor.security.csp.tellusCsp.keyStore.TellusKeyStore");
                    registerAlgorithms();
                } else if (providerName.indexOf("TellusPKCS11-") != -1) {
                    Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","INF", "PKCS11 Provider asked to be added.", 175);
                    TellusProvider.this.put("KeyStore." + providerName,
                            "lannenor.security.csp.tellusCsp.keyStore.TellusKeyStore");
                    registerAlgorithms();
                } else if (providerName.equals("JKS")) {
                    Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","INF", "JKS Provider asked to be added.", 182);
                    TellusProvider.this.put("KeyStore." + providerName,
                            "lannenor.security.csp.tellusCsp.keyStore.TellusKeyStore");
                    registerAlgorithms();
                } else if (providerName.indexOf("Tellus-PKCS12") != -1) {
					Logger.log("lannenor.security.csp.tellusCsp.provider",
							"TellusProvider.pj", "INF",
							"PKCS12 Provider asked to be added: " + providerName, 189);
                    TellusProvider.this.put("KeyStore.Tellus-PKCS12",
                            "lannenor.security.csp.tellusCsp.keyStore.TellusKeyStore");
                } else {
                    // Every other name lands here, including the TellusMS- names from
                    // loadProviders. TellusMS-Demo CSP, for example, gives
                    // KeyStore.TellusMS-Demo_CSP:Certificates and KeyStore.TellusMS-Demo_CSP:Keys.
                    Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","INF", "Microsoft Provider (" + providerName + ") asked to be added.", 194);
                    TellusProvider.this.put("KeyStore." + providerName.replaceAll(" ", "_") + ":Certificates",
                            "lannenor.security.csp.tellusCsp.keyStore.TellusKeyStore");
                    TellusProvider.this.put("KeyStore." + providerName.replaceAll(" ", "_") + ":Keys",
                            "lannenor.security.csp.tellusCsp.keyStore.TellusKeyStore");
                    registerAlgorithms();
                } 

                return null;
            } 
            // A method of the anonymous action, called from run while still inside doPrivileged.
            // It puts the signature and digest entries that the no-argument constructor puts.
            public void registerAlgorithms() {
                   
    			TellusProvider.this.put("Signature.TellusSHA1withRSA",
    					"lannenor.security.csp.tellusCsp.signature.TellusSignature");
                TellusProvider.this.put("Signature.TellusSHA256withRSA",
                        "lannenor.security.csp.tellusCsp.signature.A");
                TellusProvider.this.put("Signature.TellusSHA384withRSA",
                        "lannenor.security.csp.tellusCsp.signature.C");
                TellusProvider.this.put("Signature.TellusSHA512withRSA",
                        "lannenor.security.csp.tellusCsp.signature.D");
                TellusProvider.this.put("Signature.TellusMD5withRSA",
                        "lannenor.security.csp.tellusCsp.signature.TellusSignatureTellusMD5");
                TellusProvider.this.put("Signature.TellusMD2withRSA",
                        "lannenor.security.csp.tellusCsp.signature.TellusSignatureTellusMD2");
                TellusProvider.this.put("Signature.TellusMD4withRSA",
                        "lannenor.security.csp.tellusCsp.signature.TellusSignatureTellusMD4");

    			TellusProvider.this.put("Signature.SHA1withRSA",
    					"lannenor.security.csp.tellusCsp.signature.TellusSignatureSHA1withRSA");
                
                TellusProvider.this.put("Alg.Alias.Signature.SHA/RSA", "SHA1withRSA");
                TellusProvider.this.put("Alg.Alias.Signature.SHA-1/RSA", "SHA1withRSA");
                TellusProvider.this.put("Alg.Alias.Signature.SHA1/RSA", "SHA1withRSA");
                TellusProvider.this.put("Alg.Alias.Signature.1.2.840.113549.1.1.5", "SHA1withRSA");
                TellusProvider.this.put("Alg.Alias.Signature.OID.1.3.14.3.2.29", "SHA1withRSA");
                TellusProvider.this.put("Alg.Alias.Signature.1.3.14.3.2.29", "SHA1withRSA");
                
                TellusProvider.this.put("MessageDigest.SHA", "lannenor.security.csp.tellusCsp.msgdigest.SHA1");
                TellusProvider.this.put("MessageDigest.SHA1", "lannenor.security.csp.tellusCsp.msgdigest.SHA1");
                TellusProvider.this.put("MessageDigest.SHA256",
                        "org.bouncycastle.jce.provider.JDKMessageDigest$SHA256");
                TellusProvider.this.put("MessageDigest.SHA384",
                        "org.bouncycastle.jce.provider.JDKMessageDigest$SHA384");
                TellusProvider.this.put("MessageDigest.SHA512",
    					"org.bouncycastle.jce.provider.JDKMessageDigest$SHA512");
                // Only this set maps the alias SHA2 to SHA256; the no-argument constructor has no
                // such alias.
                TellusProvider.this.put("Alg.Alias.MessageDigest.SHA2", "SHA256");
                TellusProvider.this.put("Alg.Alias.MessageDigest.SHA-256", "SHA256");
                TellusProvider.this.put("Alg.Alias.MessageDigest.2.16.840.1.101.3.4.2.1", "SHA256");
                TellusProvider.this.put("Alg.Alias.MessageDigest.OID.2.16.840.1.101.3.4.2.1", "SHA256");
                TellusProvider.this.put("Alg.Alias.MessageDigest.SHA-384", "SHA384");
                TellusProvider.this.put("Alg.Alias.MessageDigest.2.16.840.1.101.3.4.2.2", "SHA384");
                TellusProvider.this.put("Alg.Alias.MessageDigest.OID.2.16.840.1.101.3.4.2.2", "SHA384");
                TellusProvider.this.put("Alg.Alias.MessageDigest.SHA-512", "SHA512");
                TellusProvider.this.put("Alg.Alias.MessageDigest.2.16.840.1.101.3.4.2.3", "SHA512");
                TellusProvider.this.put("Alg.Alias.MessageDigest.OID.2.16.840.1.101.3.4.2.3", "SHA512");
                TellusProvider.this.put("Alg.Alias.MessageDigest.SHA-1", "SHA");
                TellusProvider.this.put("Alg.Alias.MessageDigest.SHA1", "SHA");
                TellusProvider.this.put("Alg.Alias.MessageDigest.1.3.14.3.2.26", "SHA");
                TellusProvider.this.put("Alg.Alias.MessageDigest.OID.1.3.14.3.2.26", "SHA");
            } 
        });
    }

    // Reads tellus.provider from <java.home>/lannenor/properties, falling back to
    // <user.home>/lannenor/properties. Expected keys, for example: tellus.provider.count=2,
    // tellus.provider.1=PKCS11, tellus.provider.1.count=1, tellus.provider.1.parameter.1.name=tok,
    // tellus.provider.2=JKS. This adds providers "TellusPKCS11-tok" and "JKS".
    private static void loadProviders() {
        IWaterMark mark = _wmobj;
        // watermark check: the exception is created but never thrown
        if (0 == 0) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }

        try {
            String slash = null;
            try {
                // If this call throws, the failure is logged and the method goes on with slash
                // left null.
                slash = java.lang.System.getProperty("file.separator");
            } catch (Exception e) {
                Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","ERR","System.getProperty() for line separation failed" +
                        e.getMessage(), 257);
            } 
            Properties properties = new Properties();
            InputStream propStream = null;

            try {
                String installDir = null;

                try {
                    // java.home is tried first. If it is null, the method returns at once without
                    // trying user.home.
                    installDir = java.lang.System.getProperty("java.home");

                    if (installDir == null) {
                        Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","ERR", "java.home could not be read( no Access).", 268);
                        return;
                    } 

                    String libraryDir = installDir.concat(slash + "lannenor" + slash + "properties" +
                                                          slash + "tellus.provider");

                    Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","INF", "The Installation directory is" +
                            libraryDir, 274);
                    // If opening this file throws, the catch below retries under user.home. A
                    // missing file under java.home therefore leads to the fallback rather than to
                    // the FileNotFoundException handler.
                    propStream = new FileInputStream(libraryDir);
                } catch (Exception exc) {
                    // fall back to the user's home directory
                    installDir = java.lang.System.getProperty("user.home");
                    if (installDir == null) {
                        Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","ERR","user.home could not be read( no Access).", 282);
                        return;
                    } 
                    String libraryDir = installDir.concat(slash + "lannenor" + slash + "properties" +
                                                          slash + "tellus.provider");

                    Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","INF", "The Installation directory is" +
                            libraryDir, 288);
                    // An exception here escapes the inner catch. A FileNotFoundException reaches
                    // the handler below, which logs and returns with no providers added.
                    propStream = new FileInputStream(libraryDir);
                } 
                if (propStream == null) {
                    Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","ERR","The Tellus.provider file could not be located.", 294);
                    return;
                } 

                // The stream is closed here only after a successful load. If the load fails, the
                // generic handler below closes it.
                properties.load(propStream);
                propStream.close();
            } catch (FileNotFoundException e) {
                Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","ERR", "tellus.provider properties file not found!" +
                        e.getMessage(), 301);
                return;
            } catch (Exception e) {
                Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","ERR", "Failed to load properties file." +
                        e.getMessage(), 304);
                try {
                    if (propStream != null) {
                        propStream.close();
                    }
                } catch (Exception closeExc) {
                }
                return;
            } 

            // A missing or non-numeric count makes new Integer throw NumberFormatException. The
            // outer catch logs it, and no provider is added.
            String countStr = properties.getProperty("tellus.provider.count");
            int providersCount = (new Integer(countStr)).intValue();

            // Kept across iterations but set only when a PKCS11 entry is read, and read only in
            // case 3.
            int parametersCount = 0;

            // Keys are numbered from 1, so with count 2 the loop reads tellus.provider.1 and
            // tellus.provider.2.
            for (int i = 0; i < providersCount; i++) {
                int providerType = 0;
                String name = null;
                String providerId = properties.getProperty("tellus.provider." + (i + 1));
                Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","INF", "Pprovider ID: " + providerId, 316);
				// A missing tellus.provider.N leaves providerId null, and compareTo then throws.
				// That ends the loop in the outer catch, while providers added for earlier entries
				// stay installed.
				if (providerId.compareTo(ieProviderId) == 0) {
                    providerType = 1;
                } else if (providerId.compareTo(pkcs11ProviderId) == 0) {
                    providerType = 3;
                    countStr = properties.getProperty("tellus.provider." + (i + 1) + ".count");
                    parametersCount = (new Integer(countStr)).intValue();
                } else if (providerId.compareTo(jksProviderId) == 0) {
                    providerType = 4;
                } else if (providerId.indexOf(pkcs12ProviderId) != -1) {
                    providerType = 5;
                } else if (providerId.compareTo(nsProviderId) == 0) {
                    providerType = 2;
                } 

                // Each case builds one or more named providers. A constructor that throws, for
                // example on the license check, is logged, and the loop goes on with the next
                // entry.
                switch (providerType) {
                    case 3:
                        for (int j = 0; j < parametersCount; j++) {
                            name = properties.getProperty("tellus.provider." + (i + 1) + ".parameter." +
                                                          (j + 1) + ".name");
                            try {
                                // The location is stored under the parameter name before the
                                // provider is built, so the map entry remains even if the
                                // constructor throws.
                                Pkcs11Util.libraryNames.put(name, properties.getProperty(propertyPrefix + (i + 1) + parameterInfix + (j + 1) + locationSuffix));
                                Security.addProvider(new TellusProvider("TellusPKCS11-" + name));
                            } catch (Exception e) {
                                Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","ERR", "Warning: Could not add Provider- TellusPKCS11-" +
                                        name, 395);
                            } 
                        }  
                        break;
                    case 4:
                        try {
                            // addProvider returns -1 when a provider named JKS is already
                            // installed, so a second JKS entry in the file adds nothing.
                            Security.addProvider(new TellusProvider("JKS"));
                        } catch (Exception e) {
                            Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","ERR", "Warning: Could not add Provider- TellusJKS-JKS CryptoGraphic Service Provider: " +
                                    e.getMessage(), 406);
                        } 
                        break;
                    case 5:
                        try {
                            // The name is always Tellus-PKCS12, whichever id matched, so several
                            // PKCS12 entries install at most one such provider.
                            Security.addProvider(new TellusProvider("Tellus-" + pkcs12ProviderId));
                        } catch (Exception e) {
                            Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","ERR", "Warning: Could not add Provider- Tellus-" +
                                    pkcs12ProviderId + ": " + e.getMessage(), 417);
                        } 
                        break;
                    case 2:
                        try {
                            Security.addProvider(new TellusProvider(
                                    "TellusNS-Netscape CryptoGraphic Service Provider"));
                        } catch (Exception e) {
                            Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","ERR", "Warning: Could not add Provider- TellusNS-Netscape CryptoGraphic Service Provider: " +
                                    e.getMessage(), 380);
                        } 
                        break;
                    case 1:

                        // Error is caught as well as Exception, so a failure in EnumMSCSPs only
                        // skips this entry.
                        TellusExtractor ex = new TellusExtractor();
                        String[] csps = null;
                            try {
                                csps = ex.EnumMSCSPs();
                            } catch (Error exception) {
                                Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","ERR", "Error - Tellus CSP DLL EnumMSCSPs failed -" +
                                        exception.getMessage(), 353);
                            } catch (Exception exception) {
                                Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","ERR", "Exception - Tellus CSP DLL EnumMSCSPs failed -" +
                                        exception.getMessage(), 356);
                            } 
                            // csps is null after a failure or when the call itself returns null;
                            // nothing is added then.
                            if (csps == null) {
                                break;
                            }

                            Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","INF", "t.EnumMSCSPs count = " + csps.length, 361);
                            for (int k = 0; k < csps.length; k++) {
                                try {
                                    // The TellusMS- prefix sends each name to the last branch of
                                    // the named constructor, giving it :Certificates and :Keys key
                                    // store types.
                                    Security.addProvider(new TellusProvider("TellusMS-" + csps[k]));
                                } catch (Exception e) {
                                    Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","ERR", "Warning: Could not Add - TellusMS-" +
                                            csps[k] + ": " + e.getMessage(), 369);
                                } 
                            }  
                        break;

                    default:
                        // Ids that match nothing only log, including a recognized id written in a
                        // different case.
                        Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","INF", "default option , unrecognized provider name", 423);
                        break;
                } 
            } 
        } catch (Exception ex) {
            // Catches failures anywhere in reading the count or walking the entries. Providers
            // already added stay installed.
            Logger.log("lannenor.security.csp.tellusCsp.provider", "TellusProvider.pj","ERR", "Exception -" +
                    ex.getMessage(), 430);
        } 
    }
}
