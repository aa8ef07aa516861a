/*
 * Holds shared numeric and string values for the hashdb package as public static fields that are
 * not final, so any class can reassign them at runtime, and provides log2 for sizing by powers of
 * two.
 */
package lannenor.security.csp.tellusCsp.keyStore.hashdb;

public final class Constants {
public static short FIELD_1 = 3;
public static short FIELD_2 = 3;
public static short DIRTY = 1;
public static short PAGE_EXISTS = 2;
public static short HASH_PAGE = 4;
public static short PINNED = 8;
public static short FIELD_7 = 32;
public static int FIELD_8 = 655361;
public static short FIELD_9 = 4;
public static short FIELD_10 = 2;
public static short FIELD_11 = 5;
public static short FIELD_12 = 11;
public static int FIELD_13 = (int) -1;
/**
 * Computed once at class initialization from FIELD_11: (1 << 5) - 1 = 31, a five-bit mask;
 * reassigning FIELD_11 later leaves this at 31.
 */
public static short FIELD_14 = (short) ((1 << FIELD_11) - 1);
public static String FIELD_15 = "%sniglet^&\0";
public static short FIELD_16 = 2;
public static short FIELD_17 = 1;
public static int FIELD_18 = 398689;
public static short FIELD_19 = 512;
public static short FIELD_20 = 2000;
public static short FIELD_21 = 4;
public static short FIELD_22 = 2000;
public static short FIELD_23 = 10000;
public static short MIN_CELL_OFFSET = 4;
public static short FIELD_25 = 7;
public static short FIELD_26 = 0;
public static short FIELD_27 = 3;
public static int FIELD_28 = 65536;
public static short FIELD_29 = 1;
public static short FIELD_30 = 3;
public static short FIELD_31 = 2;
public static short MIN_PAGES = 6;
public static short FIELD_33 = 2047;
  /**
   * Returns the number of bits needed to hold values below {@code i}
   * (the smallest power of two not below {@code i}, as an exponent).
   */
  public static int log2(int i) {
    // For i = 5, s doubles 1, 2, 4, 8 and the loop stops at 8, returning 3; any i of 1 or less,
    // zero and negatives included, returns 0.
    int sz = 0; int s = 1;
    while (s < i) {
      s <<= 1;
      ++sz;
    }
    return sz;
  }
}
