/*
 * Loads three specific classes from DES-encrypted resources and passes every other class name to a
 * parent loader. The constructors fill the static secureRandom and secretKey, either from seed and
 * key resources read through openResource or from values the caller supplies. findClass then reads
 * the encrypted class bytes, decrypts them with that static key and defines the class in a
 * protection domain that grants AllPermission. Because the key, the random source and the last
 * defined class are static, the most recent constructor's key material applies to every instance.
 */
package lannenor.A;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AllPermission;
import java.security.PermissionCollection;
import java.security.ProtectionDomain;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class A extends ClassLoader {
    /**
     * Base directory that readFileBytes resolves file names against; it defaults to the current
     * directory.
     */
    private String rootDir = ".";
    /**
     * Static, so it is shared by all instances; each of the parent-taking constructors and the
     * three-argument constructor overwrites it.
     */
    private static SecureRandom secureRandom;
    private static SecretKey secretKey;
    /**
     * Holds only the most recently defined encrypted class; findClass returns it when the
     * requested name matches it, ignoring case.
     */
    private static Class loadedClass;
    /**
     * Product name from the last two-argument constructor call, used to decide whether the static
     * key material must be reloaded.
     */
    private static String loaderName = null;
    private byte[] seed = null;

    private ClassLoader parent = null;
    private String javaHome = null;

    public A(String rootDir) {
      if (rootDir == null) {
        throw new IllegalArgumentException("Null root directory");
      }
      this.rootDir = rootDir;
    }

    /**
     * Clears the shared key state, then reads the resources "seed" and "encrKey"; any exception
     * while reading is swallowed, leaving that field null.
     */
    public A(ClassLoader parent) {
        this.parent = parent;
        secureRandom = null;
        secretKey = null;
        this.loaderName = null;

        try {
            if (this.secureRandom == null) {
                InputStream ins = openResource("seed");
                DataInputStream dins = new DataInputStream(ins);
                // The array is sized from available(), and readFully then reads exactly that many
                // bytes into it.
                byte[] seed = new byte[dins.available()];
                dins.readFully(seed);
                dins.close();
                this.secureRandom = new SecureRandom(seed);
            }
            if (this.secretKey == null) {
                InputStream ins = openResource("encrKey");
                DataInputStream dins = new DataInputStream(ins);
                byte[] keyData = new byte[dins.available()];
                dins.readFully(keyData);
                dins.close();
                // The raw resource bytes become the DES key material without any further
                // processing.
                this.secretKey = new SecretKeySpec(keyData, "DES");
            }
        }
        catch (Exception e) {
                }
    }

    /**
     * Chooses "seedWM"/"encrKeyWM", or "seedLM"/"encrKeyLM" when productName equals
     * "licensemanager" ignoring case. The state is cleared and reloaded only when productName
     * differs from the previous call's: two calls with "WaterMark" reuse the first key, while a
     * following "LicenseManager" reloads.
     */
    public A(ClassLoader parent, String productName) {
        this.parent = parent;
        if (this.parent == null) {

        }
        String targetName1 = "seedWM";
        String targetName2 = "encrKeyWM";
        if(A.loaderName == null
           || A.loaderName.compareToIgnoreCase(productName) != 0){
            // productName must not be null: on the first call loaderName is null, so this
            // comparison always runs.
            if(productName.compareToIgnoreCase("licensemanager") == 0){
                targetName1 = "seedLM";
                targetName2 = "encrKeyLM";
            }
            this.secureRandom = null;
            this.secretKey = null;
        }
        // Recorded before loading, so the next call compares against this name even if loading
        // fails.
        A.loaderName = productName;

        try {
            if (this.secureRandom == null) {
                InputStream ins = openResource(targetName1);
                DataInputStream dins = new DataInputStream(ins);
                byte[] seed = new byte[dins.available()];
                dins.readFully(seed);
                dins.close();
                this.secureRandom = new SecureRandom(seed);
            }

            if (this.secretKey == null) {
                InputStream ins = openResource(targetName2);
                DataInputStream dins = new DataInputStream(ins);
                byte[] keyData = new byte[dins.available()];
                dins.readFully(keyData);
                dins.close();
                this.secretKey = new SecretKeySpec(keyData, "DES");
            }
        } catch (Exception e) {
        }
    }


    /**
     * Both secureRandom and secretKey must be non-null; they replace the shared static values for
     * all instances.
     */
    public A(SecureRandom secureRandom, SecretKey secretKey, byte[] seed) {
        if (secureRandom == null || secretKey == null) {
            throw new IllegalArgumentException("Null input");
        }
        A.secureRandom = secureRandom;
        A.secretKey = secretKey;
        this.seed = seed;
    }

    protected synchronized Class findClass(String targetName) throws ClassNotFoundException {
        // Slashes become dots, so "x/Y" and "x.Y" refer to the same class name.
        targetName = targetName.replace('/', '.');
        String fileName = String.valueOf(targetName).concat(".class");
        Class result = findLoadedClass(targetName);

        // Any name other than the three exact names goes to the parent, and the parent's
        // ClassNotFoundException propagates out of this method.
        if ((result == null) && (!targetName.equals("TellusKeyStoreImpl")) && (!targetName.equals("WaterMark")) && (!targetName.equals("LicenseManager"))) {
            result = this.parent.loadClass(targetName);
        }
        if ((result == null) && ((targetName.equals("TellusKeyStoreImpl")) || (targetName.equals("WaterMark")) || (targetName.equals("LicenseManager")))) {
            // The three names are matched exactly above, but this cache check ignores case.
            if ((loadedClass != null) && (loadedClass.getName().compareToIgnoreCase(targetName) == 0)) {
                return loadedClass;
            }
            try {
                InputStream ins = null;
                if (targetName.equals("TellusKeyStoreImpl")) {
                    ins = openResource("encrTellusKS");
                } else if (targetName.equals("WaterMark")) {
                    ins = openResource("encrTellusWM");
                } else if (targetName.equals("LicenseManager")) {
                    ins = openResource("encrTellusLM");
                }
                DataInputStream dins = new DataInputStream(ins);
                byte[] data = new byte[dins.available()];

                dins.readFully(data);
                dins.close();
                Cipher cipher = Cipher.getInstance("DES");
                // Mode 2 is Cipher.DECRYPT_MODE; the key and random source come from the static
                // fields set by a constructor.
                cipher.init(2, secretKey, secureRandom);

                byte[] decodeData = cipher.doFinal(data);
                AllPermission allPermission = new AllPermission();
                PermissionCollection permissionCollection = allPermission.newPermissionCollection();
                permissionCollection.add(allPermission);
                // A null code source with a collection holding AllPermission gives the decrypted
                // class every permission under a security manager.
                ProtectionDomain protectionDomain = new ProtectionDomain(null, permissionCollection);

                // Passing a null name lets defineClass take the class name from the decrypted
                // bytes.
                result = defineClass(null, decodeData, 0, decodeData.length, protectionDomain);
                if (result == null) {
                    throw new ClassNotFoundException(targetName);
                }
                loadedClass = result;
            } catch (Exception e) {
            }
        }
        // For the three protected names, any failure inside the try leaves result null, so null is
        // returned instead of an exception being thrown.
        return result;
    }

    private byte[] readBytes(String fileName) throws IOException {
      return null;
    }

    /**
     * The whole file under rootDir is read into an array sized from File.length(), cast to int.
     */
    private byte[] readFileBytes(String fileName) throws IOException {
			File f               = new File(rootDir, fileName);
			byte c[]             = new byte[(int)f.length()];
			FileInputStream ins  = new FileInputStream(f);
			DataInputStream dins = new DataInputStream(ins);

			dins.readFully(c);
			dins.close();

			return c;
    }


    static Class loaderClass = null;

    // Resources are resolved relative to this class's package.
    private InputStream openResource(String name) {
        Object ins = null;
        // The Class for lannenor.A.A is looked up once and cached. Relative names resolve
        // against its package. Both attempts return null when the resource is missing.
        ins = (loaderClass == null ? (loaderClass = classForName("lannenor.A.A")) : loaderClass).getResourceAsStream(name);
        // If the plain name is not found, a second relative name is tried; the dots in it are not
        // converted, so it is looked up literally under the lannenor/A resource path.
        if (ins != null) {

        }
        else if ((ins = (loaderClass == null ? (loaderClass = classForName("lannenor.A.A")) : loaderClass).getResourceAsStream("lannenor.Encrypt." + name)) != null) {

        }
        else if (this.parent != null) {
        }
        // Returns null when neither lookup finds the resource.
        return (InputStream)ins;

    }

    /**
     * Opens name under java.home/lannenor/Encrypt, caching the home directory in javaHome after it
     * is first read.
     */
    private InputStream openHomeResource(String name) {
        InputStream ins = null;
        String sep = null;

        try {
            sep = System.getProperty("file.separator");
        }
        catch (Exception e) {
        }
        if (this.javaHome == null) {
            try {
                this.javaHome = System.getProperty("java.home");
                if (this.javaHome == null) {
                    return null;
                }
            }
            catch (Exception e) {
                // user.home is used only when reading java.home throws, not when java.home is
                // merely unset.
                this.javaHome = System.getProperty("user.home");
                if (this.javaHome == null) {
                    return null;
                }
            }

        }
        try {
            // Builds javaHome + sep + "lannenor" + sep + "Encrypt" + sep + name, e.g.
            // "/jre/lannenor/Encrypt/seed".
            String path = this.javaHome.concat(String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(sep))).append("lannenor").append(sep).append("Encrypt").append(sep).append(name))));
            FileInputStream fins = new FileInputStream(path);

            if (fins != null) {
                return fins;
            }
            return null;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts the checked ClassNotFoundException into a NoClassDefFoundError, so the inline
     * lookups in openResource need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }


}
