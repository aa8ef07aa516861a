/*
 * Validates and issues license keys of the form "xxx-xxx-xx". computeAuthKey parses a control
 * number into eight nibbles and scrambles them with a packet number through substitution and
 * bit-permutation rounds. keyValidate compares the formatted result with the part of a serial key
 * after its comma. authenticateServer and authenticateKey add expiry checks for control numbers
 * starting with 'D' and an XOR check of the host's IPv4 address for the others, while generateKey
 * computes the expiry time and seeds the masked timestamp buffer those checks read back. Shared
 * state lives in the static fields jcaAuthorized, hostCheckEnabled and lastStatus, and date
 * buffers pass between methods as 20-char arrays read up to their first NUL char.
 */
package lannenor.security.csp.tellusCsp.keyStore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.util.Utility;
import lannenor.util.propfile.FilePropertyUpdater;
import lannenor.util.propfile.PropertyEntry;

public class AuthKey {

    /**
     * Anchor is a nested class, so getDeclaringClass on its runtime class yields AuthKey, and
     * className ends up as this class's fully qualified name.
     */
    static Anchor anchor = new Anchor();
    public static String className = anchor.getClass().getDeclaringClass().getName();

    static Class watermarkClass = null;

    public static IWaterMark watermark = null;

    static {
        try {
            // checkwm returns a Class that is then instantiated reflectively and cast to
            // IWaterMark; if either step throws, the exception is caught here and watermark stays
            // null.
            watermarkClass = new WMDummy().checkwm();
            watermark = (IWaterMark) watermarkClass.newInstance();
        } catch (Exception e) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }

    /* initialise constants used in the number crunching algorithm */

    private static final int blockBits = Integer.SIZE;
    /**
     * 32 >> 2 = 8, the number of 4-bit nibbles in one 32-bit block; every nibble array in the key
     * algorithm has this length.
     */
    private static final int blockNibbles = blockBits >> 2;
    /**
     * 8 >> 1 = 4; in the code below this value serves as the bit width of one nibble, both as a
     * shift distance and as the count of the inner bit loops.
     */
    private static final int roundNibbles = blockNibbles >> 1;
    /**
     * Between rounds, bit i of the block is moved to position bitPermutation[i], where bit i is
     * counted from the most significant bit of nibble 0 (i = nibble * 4 + bit); there is one entry
     * per bit, 32 in all.
     */
    private static int bitPermutation[] = {
        24, 28, 20, 31, 19, 13, 6, 29,
        0, 18, 27, 16, 14, 11, 2, 3,
        30, 21, 25, 1, 5, 7, 15, 26,
        8, 12, 10, 17, 23, 4, 22, 9};

    /**
     * Nibble counts of the three dash-separated key groups; 3 + 3 + 2 = 8 = blockNibbles, and
     * parseKeyDigits and formatKey both walk this array so parsing and formatting agree.
     */
    private static int groupSizes[] = {3, 3, 2};

    /**
     * Applied once in computeAuthKey after the rounds, using the same bit-index convention as
     * bitPermutation.
     */
    private static int finalPermutation[] = {
        24, 13, 26, 14, 17, 18, 28, 30,
        8, 7, 4, 1, 10, 2, 0, 9,
        5, 20, 31, 12, 16, 29, 15, 6,
        27, 23, 21, 19, 11, 25, 3, 22};

    /**
     * computeAuthKey XORs these eight values into the crunched digits nibble by nibble; every
     * entry is below 16, so each result is still a single nibble.
     */
    private static int keyPermutation[] = {
        6, 11, 0, 10,
        15, 4, 5, 9};

    /**
     * Row i is the substitution for nibble position i in every round; each row has 16 entries
     * indexed by the nibble value 0 to 15, and there are eight rows, one per nibble.
     */
    private static int[][] substitutionBoxes = {
        {2, 13, 1, 8, 7, 12, 10, 3, 5, 9, 15, 6, 14, 11, 0, 4},
        {12, 5, 1, 4, 13, 8, 9, 14, 2, 6, 7, 0, 11, 15, 3, 10},
        {12, 3, 7, 13, 2, 10, 15, 4, 0, 5, 11, 14, 9, 1, 6, 8},
        {9, 13, 14, 2, 4, 8, 7, 0, 5, 1, 6, 3, 11, 12, 15, 10},
        {8, 12, 3, 6, 7, 11, 14, 4, 0, 2, 15, 10, 13, 9, 1, 5},
        {1, 7, 6, 12, 3, 5, 10, 0, 13, 9, 14, 4, 2, 11, 15, 8},
        {15, 3, 12, 8, 4, 7, 10, 5, 2, 6, 13, 14, 1, 0, 11, 9},
        {3, 11, 5, 9, 7, 1, 6, 8, 10, 13, 4, 14, 15, 2, 0, 12}
    };

    /**
     * When false, a valid non-dated key is accepted by authenticateServer and authenticateKey
     * without any host address comparison; changed only through setHostCheckEnabled.
     */
    private static boolean hostCheckEnabled = true;

    /**
     * Set by setJcaAuthStatus and by the non-dated paths of authenticateServer, read by
     * isJcaAuthorized; it stays false until one of those runs.
     */
    private static boolean jcaAuthorized = false;

    /**
     * 0x42 (66) seeds the XOR of the four address octets; a host group equal to it makes the
     * address check pass without comparing addresses.
     */
    private static final long hostXorKey = 0x42L;
    /**
     * 0x7FFFFFFF: XOR with it flips the low 31 bits of a millisecond time, and XORing a second
     * time restores the original, which checkDateMangled relies on to unmask what generateKey
     * stored.
     */
    private static final long dateMask = Integer.MAX_VALUE;
    /**
     * 86,400,000 milliseconds per day; the product is evaluated in int arithmetic and fits.
     */
    private static final long millisPerDay = 24 * 60 * 60 * 1000;

    /**
     * For packet number packNumJca, keyValidate compares the computed key with this constant
     * instead of with the tail of the serial key.
     */
    private static final String jcaAuthKey = "0b7-7d5-10";
    /**
     * Laid out as control number, comma, auth key, which is the split the validators make at the
     * first comma.
     */
    public static final String defaultKeyString =
        "ddd-000-30" + "," + jcaAuthKey;

    /* The following numbers are required to be used as packet numbers in the
     * various functions used in the class.
     */

    public static final long packNumAlt = 0x82L;
    /**
     * This packet number sends keyValidate to jcaAuthKey, is the only one setJcaAuthStatus acts
     * on, and makes authenticateServer, generateKey and authenticateKey return false.
     */
    public static final long packNumJca = 0x81L;
    public static final long packNumServer = 0x8AL;

    /* The following internal string variables are used to access entries in an
     * Install file.
     */

    public static final String keyProperty =
        "tellus.server.authentication.Key";
    /**
     * updateInstallFile stores the expiry value under this name, suffixed with the package number,
     * for keys starting with 'D'.
     */
    public static final String controlNumberProperty =
        "tellus.server.authentication.ControlNumber";
    /**
     * authenticateAndUpdateFile finds and rewrites the install-file line that begins with this
     * name plus "." and the package number.
     */
    public static final String pkgNumberProperty =
        "tellus.server.authentication.PkgNumber";

    // a variable using which status can be set during any operation and returned to the caller.
    private static String lastStatus = null;


    /* convert a hex character to its decimal value */
    private static synchronized int hexValue(char ch) {
        // Lowercasing first lets one formula serve both cases: 'C' becomes 'c' and yields 10 + 2 =
        // 12, while '7' yields 7. There is no range check, so callers must pass hex characters
        // only.
        if (Character.isUpperCase(ch))
            ch = (char) (ch - 'A' + 'a');

        return Character.isDigit(ch) ? (ch - '0') : 10 + (ch - 'a');
    }


    /** rip apart the key components to blocks 3-3-2
      @param k the 8 digit hex key as three blocks
      @param result destination to put the result
      @returns true->result holds the 8 nibbles of the key, false->malformed
      key
     */

    private static synchronized boolean parseKeyDigits(String k, int[] result) {
        // i walks the characters of k and j the nibbles of result, which must have at least eight
        // slots. For example "ddd-000-30" (3 + 1 + 3 + 1 + 2 = 10 chars) gives
        // {13,13,13,0,0,0,3,0}. Characters after the tenth are ignored; a k shorter than ten
        // characters makes kdigs indexing throw ArrayIndexOutOfBoundsException instead of
        // returning false.
        int i = 0;
        int j = 0;
        char kdigs[] = k.toCharArray();
        int lowerBound = Character.digit('a', 16);
        int upperBound = Character.digit('A', 16);
        int secondLowerBound = Character.digit('f', 16);
        int secondUpperBound = Character.digit('F', 16);
        int thrirdLowerBound = Character.digit('0', 16);
        int thrirdUpperBound = Character.digit('9', 16);

        for (int group = 0; group < 3; group++) {
            for (int member = 0; member < groupSizes[group]; member++) {
                int digit = Character.digit(kdigs[i], 16);

                if ((lowerBound <= digit && digit <= upperBound) ||
                    (secondLowerBound <= secondLowerBound && digit <= secondUpperBound) ||
                    (thrirdLowerBound <= thrirdLowerBound && digit <= thrirdUpperBound))
                    result[j++] = hexValue(kdigs[i++]);
                else
                    return (false);
            }

            // A dash is required only after the first and second groups; any other character there
            // returns false.
            if (group != 2)
                if (kdigs[i++] != '-')
                    return (false);
        }

        return (true);
    }


    /** Convert the key to an 8-digit 3-3-2 string of digits
      @param keyDigits has the 8 nibbles of the key
      @param k destination to put the result
     */
    private static synchronized void formatKey(int keyDigits[], char k[]) {
        // k must hold at least 11 chars: 8 digits, 2 dashes and the NUL terminator written at the
        // end.
        int j = 0, i = 0;

        for (int group = 0; group < 3; group++) {
            for (int member = 0; member < groupSizes[group]; member++) {
                int hexdig = keyDigits[j];

                // Values 10 to 15 are written as lowercase 'a' to 'f', so a formatted key always
                // compares in lowercase.
                if (hexdig < 10)
                    k[i++] = (char) (hexdig + '0');
                else
                    k[i++] = (char) (hexdig + 'a' - 10);

                j++;
            }

            // A dash follows every group, including the last, and the final one is overwritten
            // below.
            k[i++] = '-';
        }

        // The trailing dash becomes a NUL char, so "ddd-000-30" fills k[0..9] and k[10] is 0;
        // callers cut the string at indexOf((char) 0).
        k[--i] = 0;
    }


    /** exactly what it sounds like, split a long into nibbles
      @param nibbles The 8 nibbles are put into here
      @param n The long to split up
     */
    private static synchronized void splitLongToNibbles(int[] nibbles, long n) {
        // Fills from the low end: nibbles[0] receives the lowest 4 bits. For example 0x81 gives
        // {1,8,0,0,0,0,0,0}; only the low 32 bits of n reach the array.
        for (int i = 0; i < blockNibbles; i++) {
            // (1 << 4) - 1 = 15, the mask for one nibble.
            nibbles[i] = (int) (n & ((1 << roundNibbles) - 1));
            n = n >> roundNibbles;
        }
    }


    /** xor 8 integer nibbles and put results in the first operand
      @param ints1 Destination and first array to xor
      @param ints2 Second array to xor
     */
    private static synchronized void xorNibbles(int[] ints1, int[] ints2) {
        // Works in place, so the caller's first array is overwritten with the XOR result.
        for (int i = 0; i < blockNibbles; i++)
            ints1[i] = xorNibble(ints1[i], ints2[i]);
    }


    /** xor 2 nibbles and return the result
      @return The result of op1 ^ op2
      @param op1 first argument
      @param op2 second argument
     */
    private static synchronized int xorNibble(int op1, int op2) {
        // Builds the result from the most significant bit down, one bit per step; for non-negative
        // inputs this equals (op1 ^ op2) & 15, e.g. 12 (1100) with 6 (0110) gives 1010 = 10.
        int n = 0;

        for (int i = 0; i < roundNibbles; i++) {
            int n1 = 0;

            if ((op1 & (1 << (roundNibbles - i - 1))) > 0)
                n1 = 1;

            int n2 = 0;

            if ((op2 & (1 << (roundNibbles - i - 1))) > 0)
                n2 = 1;

            n = (n << 1) + (n1 == n2 ? 0 : 1);
        }

        return (n);
    }


    /** pack an array of bits, four at a time, into an array of nibbles
      @param in The array of bits to pack, each value is 0 or 1
      @param out The packed nibbles, destination of the packing
     */
    private static synchronized void packNibbles(int[] in, int[] out) {
        // in must hold 32 entries; in[0..3] becomes out[0] with in[0] as its most significant bit.
        // Entries other than 0 or 1 would add into neighbouring bits.
        int j = 0;

        for (int i = 0; i < blockNibbles; i++) {
            int n = 0;

            for (int k = 0; k < roundNibbles; k++)
                n = (n << 1) + in[j++];

            out[i] = n;
        }
    }


    /** xor the input digits with the nibbles of inKey, then run substitution
      and bit permutation rounds over them; the result is left in cardigs
     */
    private static synchronized boolean feistelRounds(long inKey, int[] indigs,
            int[] cardigs, int nrounds) {
        // indigs is modified as a side effect, since the key nibbles are XORed into it in place.
        // The method returns false on every path, and computeAuthKey ignores the return value.
        final int itot = blockBits;
        int exkey[] = new int[itot];
        int keydigs[] = new int[blockNibbles];
        int i, j;
        int iexkey2;
        // The key nibbles come from the low 32 bits of inKey, which computeAuthKey passes as the
        // packet number, so the same control number gives a different key for each packet.
        splitLongToNibbles(keydigs, inKey);

        xorNibbles(indigs, keydigs);

        // From here on only cardigs is transformed; indigs keeps the XORed input.
        for (i = 0; i < blockNibbles; i++)
            cardigs[i] = indigs[i];

        // Each round substitutes every nibble and then permutes all 32 bits; with the six rounds
        // computeAuthKey asks for, that means six substitution passes and five permutations.
        for (; nrounds > 0; nrounds--) {
            for (i = 0; i < blockNibbles; i++) {
                j = cardigs[i];

                cardigs[i] = substitutionBoxes[i][j];
            }

            // The last round stops after substitution, so the block ends on a substitution rather
            // than a permutation.
            if (nrounds == 1)
                break;

            iexkey2 = itot;

            // exkey is refilled before every scatter, so it never carries bits over from the
            // previous round.
            for (i = 0; i < iexkey2; i++)
                exkey[i] = -1;

            i = 0;

            // The source bit index i runs as nibble * 4 + bit, with bit 0 the most significant,
            // matching the order packNibbles reads back.
            for (int n = 0; n < blockNibbles; n++) {
                for (int m = 0; m < roundNibbles; m++) {
                    int iaim = 0;
                    boolean ia = (cardigs[n] & (1 << (roundNibbles - m - 1))) > 0;

                    if (ia)
                        iaim = 1;

                    exkey[bitPermutation[i]] = iaim;
                    i++;
                }
            }

            // Packs the scattered bits back into cardigs, which the next round substitutes.
            packNibbles(exkey, cardigs);
        }

        return (false);
    }

    private void touch(int arr[]) {
        int i = 0;

        for (i = 0; i < arr.length; i++) {
        }
    }

    /**
     * Parses pKey into nibbles, runs six rounds keyed by pNum, XORs in keyPermutation, applies
     * finalPermutation and formats the result into calcKey. If pKey fails to parse, it returns
     * false and leaves calcKey untouched. calcKey needs at least 11 chars; keyValidate passes 20.
     */
    public static synchronized boolean computeAuthKey(long pNum, String pKey,
            char[] calcKey) {
        boolean retVal = true;

        new InvalidWaterMarkException("Invalid watermark for the class.");

        int keyDigs[] = new int[blockNibbles];
        int crunchedKeyDigs[] = new int[blockNibbles];
        int permutedDigs[] = new int[blockNibbles];
        int permutedInts[] = new int[blockBits];
        int nrounds = 6;

        if (parseKeyDigits(pKey, keyDigs)) {
            // keyDigs itself is XORed with the packet nibbles inside feistelRounds; only
            // crunchedKeyDigs carries the result forward.
            feistelRounds(pNum, keyDigs, crunchedKeyDigs, nrounds);
            xorNibbles(crunchedKeyDigs, keyPermutation);

            int m = 0;

            // Same bit indexing as in the rounds: bit index m = nibble * 4 + bit, sent to position
            // finalPermutation[m].
            for (int k = 0; k < blockNibbles; k++) {
                for (int l = 0; l < roundNibbles; l++) {
                    int im = 0;

                    if ((crunchedKeyDigs[k] &
                                (1 << (roundNibbles - l - 1))) > 0)
                        im = 1;

                    permutedInts[finalPermutation[m]] = im;
                    m++;
                }
            }

            packNibbles(permutedInts, permutedDigs);
            // calcKey receives "xxx-xxx-xx" in lowercase followed by a NUL char at index 10.
            formatKey(permutedDigs, calcKey);
        } else {
            retVal = false;
        }

        return (retVal);
    }


    private static synchronized boolean matchesHostAddress(String sKey,
                InetAddress[] addresses) {

        Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "INF", "checkIPAddress: serialKey " + sKey, 364);
  
        // An sKey shorter than ten characters makes substring throw here.
        String hostKeyNibbles = sKey.substring(8, 10);
        Long nibblesToLong = Long.decode("0x" + hostKeyNibbles);
        boolean verificationSuccess = false;

        // if the xoring of the nibbles is zero then there is no need
        // for verification for the element.

        if (((nibblesToLong.longValue()) ^
                    hostXorKey) == 0 ||
                (nibblesToLong.longValue() == 0)
           ) {
            verificationSuccess = true;
        } else {

            int len = addresses.length;

            // The first matching address ends the loop. Each address string must contain three
            // dots; one without them makes substring or the Long constructor throw, and that
            // exception leaves this method.
            for (int i = 0; i < len; i++) {

                // get the host address
                String ipAddr = (addresses[i]).getHostAddress();

                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "INF", "Reading IP : " + ipAddr, 380);
                // split IP address in to 4 parts

                int nextIndex = ipAddr.indexOf('.');
                String ip0 = ipAddr.substring(0, nextIndex);
                String remainingAddr = ipAddr.substring(nextIndex + 1);
                nextIndex = remainingAddr.indexOf('.');
                String ip1 = remainingAddr.substring(0, nextIndex);
                remainingAddr = remainingAddr.substring(nextIndex + 1);
                nextIndex = remainingAddr.indexOf('.');
                String ip2 = remainingAddr.substring(0, nextIndex);
                remainingAddr = remainingAddr.substring(nextIndex + 1);
                // The fourth octet is whatever remains after the third dot.
                String ip3 = remainingAddr;

                // now do the xor stuff.
                long xorNum = hostXorKey ^ ((new Long(ip0)).longValue()) ^
                              ((new Long(ip1)).longValue()) ^
                              ((new Long(ip2)).longValue()) ^
                              ((new Long(ip3)).longValue());

                // and check if comparison is successfull.
                if (xorNum == nibblesToLong.longValue()) {
                    verificationSuccess = true;
                    break;
                }
            }
        }

        // And return the result
        return verificationSuccess;
    }


    /**
     * Reports the flag last set by setJcaAuthStatus or authenticateServer, or false if neither has
     * run.
     */
    public static synchronized boolean isJcaAuthorized() {
        new InvalidWaterMarkException("Invalid watermark for the class.");

        return jcaAuthorized;
    }


    /**
     * Computes the auth key from ctrlNum and pNum, then compares it with the text after the first
     * comma of serialKey. If serialKey has no comma, indexOf gives -1 and the start index becomes
     * 0, so the whole serialKey is compared. A ctrlNum that fails to parse logs and returns false.
     */
    public static synchronized boolean keyValidate(long pNum,
            String ctrlNum, String serialKey) {
        new InvalidWaterMarkException("Invalid watermark for the class.");

        char[] authKey = new char[20];
        boolean result = computeAuthKey(pNum, ctrlNum, authKey);

        if (result) {
            try {
                String authKeyFromFile =
                    serialKey.substring(serialKey.indexOf(',') + 1);

                String pureAuth = new String(authKey);
                // formatKey always writes the NUL at index 10, so computedKey is the 10-char
                // "xxx-xxx-xx" form.
                String computedKey =
                    pureAuth.substring(0, pureAuth.indexOf((char) 0));
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "INF",
                    "Auth key calculated", 441);
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "INF",
                    "Auth key from file read", 442);
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "INF", "keyValidate: packNum: " +
                    pNum, 443);

                // For the JCA packet the computed key must equal the fixed jcaAuthKey, and
                // authKeyFromFile plays no part.
                if (pNum == packNumJca) { // Authentication for JCA.
                    if (jcaAuthKey.equals(computedKey)) {
                        result = true;
                    } else {
                        Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                            "keyValidate: auth key failed verification for JCA", 454);
                        result = false;
                    }

                } else {

                    if (authKeyFromFile.equals(computedKey)) {
                        result = true;
                    } else {
                        Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                            "keyValidate: auth key comparison failed", 467);
                        result = false;
                    }
                }

            } catch (Exception e) {
                // Any runtime exception during the comparison is logged and turned into false
                // rather than propagated.
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "INF",
                    "keyValidate: Exception in validating the key: " +
                    e.toString(), 475);
                result = false;
            }
        } else {
            Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                "keyValidate: Could not generated key for JCA Auth", 481);
            result = false;
        }

        return result;
    }

    /**
     * Only packNumJca changes jcaAuthorized; other packet numbers return without touching it. key
     * must contain a comma, or substring(0, -1) throws StringIndexOutOfBoundsException out of this
     * method.
     */
    public static synchronized void setJcaAuthStatus(long pNum, String key) {
        new InvalidWaterMarkException("Invalid watermark for the class.");

        if (pNum == packNumJca) {
            String controlNumber =
                key.substring(0, key.indexOf(','));

            if (keyValidate(pNum, controlNumber, key)) {
                jcaAuthorized = true;
            } else {
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                    "setJCAAuthStatus: key validation failed", 508);
                jcaAuthorized = false;
            }

            return;
        }
    }


    /** Check if expired
      @param expiryDate a string with the date in milliseconds
      @return true if not expired, false if expired
     */
    private static synchronized boolean isNotExpired(String expiryDate) {
        // An empty string counts as expired. A non-numeric value throws NumberFormatException to
        // the caller. The test is strict, so a value equal to the current millisecond is already
        // expired.
        if (expiryDate.length() == 0)
            return (false);

        Long today = new Long(expiryDate);
        long millis = new Date().getTime();

        if (millis < today.longValue())
            return (true);
        else
            return (false);
    }


    /** check whether pointyhaired boss and his irritating sidekick
      Dilbert are trying to mangle his date
      @param expiryDate The date read in from the installation file
      @param ddmbuffer an empty buffer to put the deranged date in
      @return true if Dilbert and the pointyhaired boss struck, false if not
     */
    private static synchronized boolean checkDateMangled(char[] expiryDate,
            char[] ddmbuffer) {
        // expiryDate here holds the decimal digits of a time XORed with dateMask, as generateKey
        // and this method write them. An empty buffer, whose first char is NUL, counts as
        // tampered, and so does a stored time later than the current clock. Otherwise ddmbuffer
        // receives the masked current time and the method returns false.
        if (expiryDate[0] == 0)
            return (true);

        String sexpiryDate = new String(expiryDate);
        // The buffer must contain a NUL char; without one, indexOf returns -1 and substring
        // throws.
        long iexpiryDate = Long.valueOf(sexpiryDate.substring(0,
                    sexpiryDate.indexOf((char) 0)), 10).longValue();
        // Unmasking: if t ^ 0x7FFFFFFF was stored, this XOR gives t back.
        iexpiryDate = iexpiryDate ^ dateMask;

        long lipresentDate = new Date().getTime();

        // In this case ddmbuffer is left untouched, so a caller that copies it back copies only
        // NUL chars.
        if ((lipresentDate - iexpiryDate) < 0) // expiry Date /showldnt be changed
            return (true);

        // The masked current time replaces the stored one, so each successful check moves the
        // reference point forward.
        String na = String.valueOf(lipresentDate ^ dateMask);
        na.getChars(0, na.length(), ddmbuffer, 0);

        return (false);
    }


    /**
     * sKey is "control,auth", expiryDate a decimal millisecond time, and ddmbuffer a
     * NUL-terminated masked timestamp of at least 20 chars. Control numbers starting with 'D' are
     * checked for expiry and tampering before keyValidate. Others go through keyValidate and, if
     * host checking is on, the local host's addresses. The JCA packet always yields false.
     */
    public static synchronized boolean authenticateServer(long pNum,
            String sKey, String expiryDate, char[] ddmbuffer)
        throws UnknownHostException {
        boolean authenticated = false;

        new InvalidWaterMarkException("Invalid watermark for the class.");

        if (pNum == packNumJca) {
            // JCA packages are not authenticated here
        } else {
            // sKey must contain a comma, or substring throws.
            String ctrlNumber = sKey.substring(0, sKey.indexOf(','));

            if ((ctrlNumber.charAt(0) == 'D') || (ctrlNumber.charAt(0) == 'd')) {
                if (false == isNotExpired(expiryDate)) {
                    char[] newDate = new char[20];
                    // newDate stays all NUL unless checkDateMangled writes into it, so copying all
                    // 20 chars back either refreshes ddmbuffer or clears it. A ddmbuffer shorter
                    // than 20 chars makes arraycopy throw.
                    checkDateMangled(ddmbuffer, newDate);
                    System.arraycopy(newDate, 0, ddmbuffer, 0, newDate.length);
                    Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                        "authenticateServer: product has expired", 593);
                    authenticated = false;
                } else {
                    char newDate[] = new char[20];
                    boolean mangled = checkDateMangled(ddmbuffer, newDate);
                    System.arraycopy(newDate, 0, ddmbuffer, 0, newDate.length);

                    // Tampering ends the check before keyValidate runs.
                    if (true == mangled) { // stop the deal right here
                        Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                            "authenticateServer: date mangling happened", 601);
                        authenticated = false;
                    } else {
                        authenticated = keyValidate(pNum, ctrlNumber, sKey);
                    }
                }
            } else {
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "INF",
                    "authenticateServer: checking serial key", 609);

                boolean result = keyValidate(pNum, ctrlNumber,
                        sKey);

                if (result) {
                    // With host checking off, a valid key also sets jcaAuthorized.
                    if (!hostCheckEnabled) {
                        jcaAuthorized = true;
                        authenticated = true;
                    } else {
                        try {
                            // The local host name is resolved to all its addresses, and any one of
                            // them may match the host group.
                            String hostName =
                                InetAddress.getLocalHost()
                                .getHostName();
                            Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "INF",
                                "Host name is : " + hostName, 623);
                            // convert that host name to an ipaddress
                            InetAddress addresses[] =
                                InetAddress.getAllByName(hostName);
                            boolean screwup = matchesHostAddress(
                                    ctrlNumber, addresses);

                            if (true == screwup) {
                                // success
                                jcaAuthorized = true;
                                authenticated = true;
                            } else {
                                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                                    "authenticateServer: ip verification failed",
                                    638);
                                jcaAuthorized = false;
                                authenticated = false;
                            }
                        } catch (UnknownHostException e) {
                            Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                                "authenticateServer: Exception-" + e.getMessage(),
                                643);
                            // Logged and then rethrown, so the caller sees the resolution failure
                            // and not a false result.
                            throw e;
                        }
                    }
                } else {
                    Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                        "authenticateServer: Keyvalidation failed", 649);
                    authenticated = false;
                }
            }
        }
        return authenticated;
    }


    /**
     * serialKey is "pp-control,auth", with a hex packet number before the first dash. For control
     * numbers starting with 'D', the expiry time is computed into licdate and a masked current
     * time is seeded into an empty ddmbuffer. For other control numbers the unmasked current time
     * goes into both buffers. The JCA packet and an empty serialKey return false.
     */
    public static synchronized boolean generateKey(String serialKey,
            char[] licdate, char[] ddmbuffer) {
        new InvalidWaterMarkException("Invalid watermark for the class.");

        if (serialKey.length() != 0) {
            // A serialKey without a dash makes substring throw; e.g. "82-..." gives packet 0x82 =
            // 130.
            String pNum = serialKey.substring(0, serialKey.indexOf('-'));
            long packNum = (Long.decode("0x" + pNum)).longValue();

            if (packNum != packNumJca) {
                int nextIndex = serialKey.indexOf('-') + 1;
                String controlNumber = serialKey.substring(nextIndex);

                if ((controlNumber.charAt(0) == 'D') ||
                        (controlNumber.charAt(0) == 'd')) {
                    long finalDate;

                    // A second 'D' selects a duration in days counted from a base date, and
                    // anything else a fixed calendar date.
                    if ((controlNumber.charAt(1) == 'D') ||
                            (controlNumber.charAt(1) == 'd')) { // relative date mechanism
						
                        long baseDate = 0;

                        // With an expiry already stored, the base becomes stored expiry minus the
                        // duration, so the final date equals the stored one; running this again
                        // keeps the first expiry instead of extending it from today.
                        if (licdate[0] != 0) { // an expiry date is already stored
                            // get noof days from the relative date key
                            String tmpCtrlNum =
                                controlNumber.substring(0,
                                    controlNumber.indexOf(','));
                            // The day count is chars 4 to 6 of the control number joined with
                            // everything from char 8, read as decimal: "dda-012-05" gives "012" +
                            // "05" = 1205 days.
                            String tmpBase = tmpCtrlNum.substring(4, 7);
                            String tmpPart2 = tmpCtrlNum.substring(8);
                            Long daysTotal = Long.valueOf(tmpBase +
                                    tmpPart2, 10);

                            String storedExpiry = new String(licdate);
                            baseDate =
                                Long.valueOf(storedExpiry.substring(0,
                                        storedExpiry.indexOf((char) 0)), 10)
                                               .longValue() -
                                (daysTotal.longValue() * millisPerDay);
                        } else {
                            //if new install then fill the base date with presentdate
                            baseDate = (new Date()).getTime();
                        }

                        // now add the number of days to get the final date
                        String tmpCtrlNum =
                            controlNumber.substring(0, controlNumber.indexOf(','));
                        String tmpBase = tmpCtrlNum.substring(4, 7);
                        String tmpPart2 = tmpCtrlNum.substring(8);
                        Long daysTotal = Long.valueOf(tmpBase + tmpPart2,
                                10);
                        // For example 1205 days add 1205 * 86,400,000 ms to the base time.
                        finalDate = baseDate +
                            (daysTotal.longValue() * millisPerDay);
                    } else { // absolute date mechanism
						
                        String ctrlNumberPart1 =
                            controlNumber.substring(0, controlNumber.indexOf(','));
                        // Chars 1 and 2 are a two-digit year; a value above 49 is offset by 1900,
                        // any other by 2000.
                        int year = Integer.parseInt(ctrlNumberPart1.substring(1,
                                    3));

                        if (year > 49)
                            year += 1900;
                        else
                            year += 2000;

                        // The month is the single char 4 read as hex, so months 10 to 12 fit as
                        // 'a' to 'c'.
                        int month = Integer.parseInt(ctrlNumberPart1.substring(4,
                                    5), 16);
                        // Chars 5 and 6 give the day of the month in decimal.
                        int date = Integer.parseInt(ctrlNumberPart1.substring(5,
                                    7));
                        // Calendar.getInstance starts at the current moment, and set(year, month,
                        // day) leaves the time-of-day fields alone, so the expiry carries the
                        // current clock time.
                        Calendar dateForExpiry = Calendar.getInstance();
                        dateForExpiry.set(year, month - 1, date); // month is 0 ( Jan )
                        finalDate = (dateForExpiry.getTime()).getTime();
                    }

                    String expiryDate = String.valueOf(finalDate);
                    // The digits overwrite the start of licdate and no NUL is written; readers
                    // find the end only because the chars after the digits are already 0, as in a
                    // fresh array.
                    expiryDate.getChars(0, expiryDate.length(), licdate, 0);

                    // An already expired date returns false after licdate has been filled.
                    if (false == isNotExpired(expiryDate))
                        return (false);

                    // Only an empty ddmbuffer is seeded, with the masked current time that
                    // checkDateMangled later unmasks.
                    if (ddmbuffer[0] == 0) {
                        String maskedDate = String.valueOf(new Date().getTime() ^ dateMask);
                        maskedDate.getChars(0, maskedDate.length(), ddmbuffer, 0);
                        return (true);
                    }
                } else {
                    // Non-dated keys get the plain, unmasked current time in both buffers.
                    String presentDate = String.valueOf(new Date().getTime());
                    presentDate.getChars(0, presentDate.length(), licdate, 0);
                    String installDate = String.valueOf(new Date().getTime());
                    installDate.getChars(0, installDate.length(), ddmbuffer, 0);
                    return (true);
                }

                return (false);
            } else {
                // The JCA packet is never handled here.
                return (false);
            }
        } else {
            return (false);
        }
    }


    /**
     * Writes the serial key and package number, plus the expiry for keys starting with 'D', as
     * properties whose names carry a "." and pkgNumber suffix. It returns false if installFile,
     * serialKey, expiryDate or packNum is null, or if the update throws.
     */
    public static synchronized boolean updateInstallFile(String installFile,
            String serialKey, String expiryDate, String packNum,
            String pkgNumber) {

        boolean retVal = true;

        new InvalidWaterMarkException("Invalid watermark for the class.");

        if ((installFile != null) && (serialKey != null) &&
                (expiryDate != null) && (packNum != null)) {
            try {
                // construct the property names

                String stringKeyEntry =
                    new String(keyProperty.getBytes(), "UTF-8").trim() + '.' +
                    pkgNumber;

                String keyEntry = new String(serialKey.getBytes(), "UTF-8").
                    trim();

                String strExpiryDateEntry =
                    new String(controlNumberProperty.getBytes(), "UTF-8")
                    .trim() + '.' + pkgNumber;

                String expiryDateEntry = new String(expiryDate.getBytes(),
                        "UTF-8").trim();
                String packNumEntry =
                    new String(pkgNumberProperty.getBytes(), "UTF-8")
                    .trim() + '.' + pkgNumber;
                packNum = new String(packNum.getBytes(), "UTF-8").trim();

                PropertyEntry[] propEntries;

                // depending on whether control number is present or not write,
                // into the file
                if ((serialKey.charAt(0) == 'D') ||
                        (serialKey.charAt(0) == 'd')) {
                    // A serial key starting with 'D' gets three entries including the expiry; any
                    // other key gets two without it.
                    propEntries = new PropertyEntry[3];
                    propEntries[0] =
                        new PropertyEntry(stringKeyEntry, keyEntry);
                    propEntries[1] =
                        new PropertyEntry(strExpiryDateEntry,
                            expiryDateEntry);
                    propEntries[2] =
                        new PropertyEntry(packNumEntry, packNum);
                } else {
                    propEntries = new PropertyEntry[2];
                    propEntries[0] =
                        new PropertyEntry(stringKeyEntry, keyEntry);
                    propEntries[1] =
                        new PropertyEntry(packNumEntry, packNum);
                }

                // update the file.

                FilePropertyUpdater upObj = new FilePropertyUpdater();
                java.util.Vector comments = null;

                // FilePropertyUpdater does the write; each exception type is logged and mapped to
                // false.
                upObj.updateFile(installFile, propEntries, comments);

            } catch (FileNotFoundException e) {
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                    "updateInstallFile: Specified file not found", 831);
                retVal = false;
            } catch (IOException e) {
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                    "updateInstallFile: IO exception occured", 836);
                retVal = false;
            } catch (Exception e) {
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                    "updateInstallFile: Unreported Exception occured : " +
                    e.toString(), 841);
                retVal = false;
            }
        } else {
            retVal = false;
        }

        return retVal;
    }


    /**
     * Authenticates the key and then writes the current ddmBuffer value into the install-file line
     * for the package. It returns true only when authentication succeeded and either that line was
     * found and rewritten or the file step threw and was logged.
     */
    public static synchronized boolean authenticateAndUpdateFile(
            String installFile, String serialKey, String controlNumber,
            String expiryDate, String packageNumber) {
        new InvalidWaterMarkException("Invalid watermark for the class.");

        // A null controlNumber is refused only when packageNumber starts with 'd'; otherwise it
        // passes this check.
        if ((serialKey == null) || (expiryDate == null) ||
                (packageNumber == null)) {
            Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                "authenticateAndUpdateFile: One or more inputs are NULL", 862);

            return false;
        } else if ((controlNumber == null) &&
                (packageNumber.toLowerCase().charAt(0) == 'd')) {
            Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                "authenticateAndUpdateFile: Control number is NULL", 868);
            return false;
        }

        try {
            try {
                installFile = installFile.trim();
                serialKey = serialKey.trim();
                controlNumber = controlNumber.trim();
                expiryDate = expiryDate.trim();
                packageNumber = packageNumber.trim();
            } catch (Exception exp) { // a null input stops the trimming
            }

			
            // expiryDate seeds the 20-char timestamp buffer that authenticateServer checks and
            // refreshes; a value longer than 20 chars makes arraycopy throw, which the outer
            // handler turns into false.
            char[] ddmBuffer = new char[20];
            System.arraycopy(expiryDate.toCharArray(), 0, ddmBuffer, 0,
                expiryDate.length());

            // calculate the autKey
            String packetNumberAsString =
                (packageNumber.substring(packageNumber.length() - 2));
            boolean authKeyPresent = false;

            // The packet number is the last two chars of packageNumber read as hex, e.g. "8A"
            // gives 138. controlNumber fills authenticateServer's expiryDate slot and is read
            // there as decimal milliseconds for dated keys. The result is kept, and the file step
            // below runs whatever it is.
            authKeyPresent =
                authenticateServer((Long.decode("0x" + packetNumberAsString)).longValue(),
                    serialKey, controlNumber, ddmBuffer);
            Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "INF",
                "authenticateAndUpdateFile: opening file " + installFile, 902);

            RandomAccessFile fp = null;
            boolean pkgFound = false;
            String calledProgram = installFile;
            
            try {
                // Mode "rw" creates a missing file; an empty file then has no matching line, which
                // leads to the false return below.
                fp = new RandomAccessFile(calledProgram, "rw");

                String line = fp.readLine();
				
                while (line != null) {
                    // The match is on the prefix "name.packageNumber" at the start of the line.
                    if (true == line.startsWith(pkgNumberProperty + "." +
                                packageNumber)) {
                        // bingo this is the line
                        String searchPattern =
                            new String(pkgNumberProperty.getBytes(), "UTF-8");
                        String utf8SearchPattern = searchPattern + "." +
                            packageNumber;
                        String searchStr = utf8SearchPattern + "=";
                        String dateMangle = new String(ddmBuffer);
                        String utf8DateMangle = new String(dateMangle.getBytes(),
                                "UTF-8");
                        searchStr = searchStr + utf8DateMangle;
                        String pathSeparator = System.getProperty("path.separator");
                        // A ":" path separator is taken to mean one-byte line endings and anything
                        // else two-byte ones, and the file pointer is moved back to the first byte
                        // of the matched line.
                        if (pathSeparator.compareTo(":") == 0) {
                            fp.seek(fp.getFilePointer() - line.getBytes().length - 1);
                        } else {
                            fp.seek(fp.getFilePointer() - line.getBytes().length - 2);
                        }
                        // Only the chars of the refreshed buffer up to its first NUL are written,
                        // in place over the existing bytes starting at that line.
                        fp.writeBytes(searchStr.substring(0,
                                searchStr.indexOf((char) 0)));
                        fp.close();
                        pkgFound = true;
                        break;
                    }
                    line = fp.readLine();
                }

                // With no matching line the method returns false even if authentication succeeded.
                if (pkgFound == false) { // no package in install file
                    Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                        "authenticateAndUpdateFile: This is no associated entry for Pkg num",
                        935);
                    fp.close();
                    return false;
                }
            } catch (Exception e) {
                // Failures while reading or writing are only logged, and the return value then
                // depends on authentication alone.
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                    "authenticateAndUpdateFile: exception - " + e.toString(), 943);
            }

            // Authentication is judged only after the file step, so an unauthenticated key still
            // has its line rewritten.
            if (!authKeyPresent) {
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                    "authenticateAndUpdateFile: This is an invalid license",
                    948);
                return false;
            }

        } catch (IOException e) {
            Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                "authenticateAndUpdateFile: IO exception occured" + e.toString(),
                959);

            return false;
        } catch (Exception e) {
            Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                "authenticateAndUpdateFile: Unreported Exception occured - " +
                e.toString(), 964);
            return false;
        }

        return true;
    }


    /**
     * serialKey is "pp-control,auth" and inAddr a dotted IPv4 string. generateKey fills ddmBuffer
     * with the expiry digits and dateBuffer with the masked current time, in that parameter order.
     * The checks then repeat those of authenticateServer, comparing the host group against inAddr
     * instead of resolved local addresses.
     */
    public static synchronized boolean authenticateKey(String serialKey,
            String inAddr) {
        if (serialKey == null)
            return (false);

        char[] ddmBuffer = new char[20];
        char[] dateBuffer = new char[20];
        boolean keyOk = false;

        // calculate the autKey
        String pNum = serialKey.substring(0, serialKey.indexOf('-'));
        // Read as hex, e.g. "82" gives 130.
        long packetNumber = (Long.decode("0x" + pNum)).longValue();
        keyOk = generateKey(serialKey, ddmBuffer, dateBuffer);

        // This rejects the JCA packet, an empty key, and dated keys that are already expired.
        if (!keyOk)
            return (false);

        // Everything after the first dash, i.e. "control,auth", which keyValidate later splits at
        // its comma.
        String ctrlNum = serialKey.substring(serialKey.indexOf('-') + 1);
        String expiryDate = new String(ddmBuffer);
        boolean authKeyPresent = false;
        long pNumVal = packetNumber;

        if (pNumVal != packNumJca) {
            // The comma is required; without it substring throws.
            String controlNumber = ctrlNum.substring(0, ctrlNum.indexOf(','));

            if ((controlNumber.charAt(0) == 'D') ||
                    (controlNumber.charAt(0) == 'd')) {
                // generateKey wrote no terminator, but the fresh zero-filled array supplies one
                // right after the digits.
                String newExpDate =
                    expiryDate.substring(0, expiryDate.indexOf((char) 0));

                if (false == isNotExpired(newExpDate)) {
                    char[] newDate = new char[20];
                    // dateBuffer was just seeded by generateKey with the masked current time, so
                    // checkDateMangled compares against a moment ago.
                    checkDateMangled(dateBuffer, newDate);
                    System.arraycopy(newDate, 0, dateBuffer, 0, newDate.length);

                    Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                        "authenticateServer: product has expired", 1012);
                    authKeyPresent = false;
                } else {
                    char newDate[] = new char[20];
                    boolean mangled = checkDateMangled(dateBuffer, newDate);
                    System.arraycopy(newDate, 0, dateBuffer, 0, newDate.length);

                    if (true == mangled) { // stop the deal right here
                        Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                            "authenticateServer: date mangling happened", 1020);
                        authKeyPresent = false;
                    } else {
                        authKeyPresent = keyValidate(pNumVal, controlNumber, ctrlNum);
                    }
                }
            } else {
                boolean result = keyValidate(pNumVal, controlNumber,
                        ctrlNum);

                if (result) {
                    if (hostCheckEnabled) {
                        // Chars 8 and 9 of ctrlNum are the host group of "xxx-xxx-yy". Only 0x42
                        // skips the comparison here; unlike matchesHostAddress, a group of 00 goes
                        // on to the address check.
                        String hostNibblesString = ctrlNum.substring(8, 10);
                        Long hostNibblesNum = Long.decode("0x" + hostNibblesString);

                        if (((hostNibblesNum.longValue()) ^
                                    hostXorKey) == 0) {
                            authKeyPresent = true;
                        } else {
                            // check with the in addr
                            int nextIndex = inAddr.indexOf('.');
                            String ip0 = inAddr.substring(0, nextIndex);
                            String remainingAddr = inAddr.substring(nextIndex +
                                    1);
                            nextIndex = remainingAddr.indexOf('.');
                            String ip1 = remainingAddr.substring(0, nextIndex);
                            remainingAddr = remainingAddr.substring(nextIndex +
                                    1);
                            nextIndex = remainingAddr.indexOf('.');
                            String ip2 = remainingAddr.substring(0, nextIndex);
                            remainingAddr = remainingAddr.substring(nextIndex +
                                    1);
                            String ip3 = remainingAddr;

                            // now do the xor stuff.
                            long xorNum = hostXorKey ^
                                ((new Long(ip0)).longValue()) ^
                                ((new Long(ip1)).longValue()) ^
                                ((new Long(ip2)).longValue()) ^
                                ((new Long(ip3)).longValue());

                            // and check if comparison is successfull.
                            if (xorNum == hostNibblesNum.longValue()) {
                                authKeyPresent = true;
                            } else {
                                authKeyPresent = false;
                            }
                        }
                    } else { // to bypass host check
                        authKeyPresent = true;
                    }
                } else {
                    Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                        "authenticateServer: Keyvalidation failed", 1079);
                    authKeyPresent = false;
                }
            }
        }
        // Starts false, so a path that sets nothing reports failure.
        return (authKeyPresent);
    }


    /**
     * Chars 0 and 1 of key must be "82", and chars 2 and 3 must equal resellerCode exactly. A key
     * shorter than four characters throws inside the try and yields false.
     */
    public static synchronized boolean checkResellerKey(String key,
            String resellerCode) {
        try {
            String prefix = key.substring(0, 2);

            if (prefix.compareTo("82") != 0) { // Product Code.
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                    "checkResellerKey: Product Code in invalid ( it should have been to that of FormSeal.",
                    1091);
                return false;
            }

            prefix = key.substring(2, 4); // Reseller Code.

            if (prefix.compareTo(resellerCode) == 0) {
                return true;
            } else {
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                    "checkResellerKey: Reseller Code in invalid ( it did not match the one which is present inside the tellus.resellers properties file).",
                    1097);
                return false;
            }
        } catch (Exception e) {
            Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                "checkResellerKey: " + e.getMessage(), 1103);
            return false;
        }
    }


    /**
     * Returns chars 0 and 1 of key, the pair checkResellerKey requires to be "82", or null if key
     * is too short.
     */
    public String getResellerCode(String key) {
        try {
            return key.substring(0, 2);
        } catch (Exception e) {
            Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                "getResellerCode: " + e.getMessage(), 1121);
            return null;
        }
    }


    /**
     * Returns chars 3 and 4 of key, or an empty string (not null) if key is too short.
     */
    public String getResellerSuffix(String key) {
        try {
            return key.substring(3, 5);
        } catch (Exception e) {
            Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                "getResellerCode: " + e.getMessage(), 1133);
            return "";
        }
    }


    /**
     * Registers serverAuthKey in the reseller file, requires a comma in it, validates it with
     * keyValidate under packet number 82, and finally checks its reseller code against fullKey.
     * lastStatus starts as "Success" and is replaced with a message on each failure, or with the
     * exception message on an exception. This method is not synchronized.
     */
    public static boolean authenticate(String serverAuthKey, String fullKey,
            boolean verifyKey) {
        new InvalidWaterMarkException("Invalid watermark for the class.");

        try {
            int pos = 0;
            lastStatus = "Success";

            // Registration runs before any validation, so a key that later fails is still added to
            // the reseller file.
            boolean result = registerReseller(serverAuthKey);

            if (!result) {
                lastStatus = new String(
                        "Unable to trace and manipulate server authentication reseller key in user's machine.");

                return (false);
            }

            long packNum = 82;

            // the key is always verified, whatever verifyKey says
            pos = serverAuthKey.indexOf(',');

            if (pos == -1) {
                lastStatus = new String(
                        "Server Authentication Key passed is invalid.");
                return false;
            }

            String inputKey = serverAuthKey.substring(0, pos - 1);

            // keyValidate takes the expected key from the text after the comma of serverAuthKey.
            if (!(AuthKey.keyValidate(packNum, inputKey, serverAuthKey))) {
                lastStatus = new String(
                        "Invalid Server Authentication Key,you cannot procceed further.");
                return false;
            }

            // Check if the reseller is valid
            if (checkResellerKey(serverAuthKey, fullKey)) {
                // Here fullKey acts as the reseller code compared with chars 2 and 3 of
                // serverAuthKey.
                return true; // success
            } else { // Reseller Code did not match ?
                lastStatus = new String(
                        "Reseller Code did not match. Invalid user for server, sorry you cannot procceed further.");

                return (false);
            }
        } catch (Exception exp) {
            // getMessage may return null, in which case lastStatus becomes null.
            lastStatus = exp.getMessage();
            return (false);
        }
    }

    /**
     * Takes effect on later authenticateServer and authenticateKey calls; it is not synchronized
     * with them.
     */
    public static void setHostCheckEnabled(boolean value) {
        hostCheckEnabled = value;
    }

    /**
     * Holds the outcome of the latest authenticate call; it is null until authenticate has run
     * once.
     */
    public static String getLastStatus() {
        return (lastStatus);
    }
    
    
    /**
     * Reads user.home/lannenor/properties/tellus.resellers as Java properties and looks for
     * resellerKey among entries tellus.reseller.1 up to tellus.reseller.<count>. If it is absent,
     * the key is appended through Utility.SetEntry. Returns true both when the key was already
     * listed and when it has just been added, and false on any failure to read.
     */
    private static boolean registerReseller(String resellerKey) {
		
        try {
            Utility utility = new Utility();
            boolean matchFound = false;
            InputStream in = null;
            Properties props = new Properties();
            String propFileName = "tellus.resellers";
            String path = "";
            String propFileResellerName = "";
            
            try {
            	// The platform separator builds the nested path under the user's home directory.
            	String seperator = System.getProperty("file.separator");
                //Try to get path from the user home directory.
                path = System.getProperty("user.home");
                if (path == null) {
                    Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR","user.home could not be read( no Access).",1206);
                    return false;
                }
                // this is the path for Resellers.properties directory.
                propFileName = path.concat(seperator + "lannenor" + seperator +
                        "properties");                
                // this is the absolute path for resellers.properties file.
                propFileResellerName = path.concat(seperator + "lannenor" + seperator +
						"properties" + seperator + "tellus.resellers");
                // open the resellers properties file.
                in = new FileInputStream(propFileResellerName);
                
            } catch (Exception e) { // there must have been some error let us go out of this storm
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
					"The Tellus.reseller file could not be located.", 1215);
                return (false);

            }
            
            // This test runs after any failure to open the file has already returned.
            if (null == in) {
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
					"The Tellus.provider file could not be located.", 1220);
                return (false);
            }

            try {  
                props.load(in);
                in.close();
            } catch (Exception e) {
                Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
					"Failed to load properties file." + e.getMessage(), 1227);
                return (false);
            }
			
            // A missing count property reaches new Integer(null), which throws
            // NumberFormatException; the outer handler turns that into false.
            String strCount = props.getProperty("tellus.resellers.count");            
            int count = new Integer(strCount).intValue();
            String resellerKeyToCheck = null;
            matchFound = false;
            
            // Entries are numbered from 1, and a missing entry within the range is skipped.
            for (int i = 0; i < count; i++) {
				resellerKeyToCheck = props.getProperty("tellus.reseller." + (i+1));
                if (resellerKeyToCheck != null) {
                    if (resellerKeyToCheck.compareTo(resellerKey) == 0) { // key matched
                        matchFound = true;
                        break;
                    }
                }
            }
			
			// The new key goes in as entry count + 1 and the count is raised to match; e.g. count
			// 3 writes tellus.reseller.4 and sets the count to 4.
			if (matchFound == false) {
				utility.SetEntry(propFileName, "tellus.resellers", "tellus.reseller." + (count+1) , resellerKey);
                utility.SetEntry(propFileName, "tellus.resellers", "tellus.resellers.count" , "" + (count+1));						
                return (true);
            } else {
                // reseller key already exists.
				return (true); 
            }
            
        } catch (Exception e) { // there must have been some error let us go out of this storm
			// Any exception not handled earlier, such as a bad count, is logged and reported as
			// false.
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "AuthKey.pj", "ERR",
                    "Exception -" + e.getMessage(), 1262);
            return (false);
        }
    }
    
  //END of register Reseller
  
    static class Anchor {
    }
}
