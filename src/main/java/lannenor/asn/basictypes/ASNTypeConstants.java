package lannenor.asn.basictypes;

/** 
 * A set of constants used in ASN.
 */
public interface ASNTypeConstants {
  /** Not present flag */
  public static final int NOT_PRESENT = -1;
  /** Class Tag for Universal Objects */
  public static final int PE_CLASS_UNIV = 0;
  /** Class Tag for Application Objects */
  public static final int PE_CLASS_APPL = 1;
  /** Class Tag for Context Specific Objects */
  public static final int PE_CLASS_CONT = 2;
  /** Class Tag for Private Objects */
  public static final int PE_CLASS_PRIV = 3;
  /** Formation Flag: Primitive */
  public static final int PE_FORM_PRIM = 0;
  /** Formation Flag: Constructed */
  public static final int PE_FORM_CONS = 1;
  /* Generic ASN.1 object types */
  /** Undefined */
  public static final int YP_UNDF = 0;
  /** Boolean */
  public static final int YP_BOOL = 1;
  /** Integer Primitive */
  public static final int YP_INT = 2;
  /** Integer arrays */
  public static final int YP_INTLIST = 3;
  /** Bit Field Primitive */
  public static final int YP_BIT = 4;
  /** Bit Field arrays */
  public static final int YP_BITLIST = 5;
  /** Octet Field Primitive */
  public static final int YP_OCT = 6;
  /** Null value */
  public static final int YP_NULL = 7;
  /** SEQUENCE Type - Unparameterized */
  public static final int YP_SEQ = 8;
  /** SEQUENCE Type - Parameterized */
  public static final int YP_SEQTYPE = 9;
  /** SEQUENCE Type - Arrays */
  public static final int YP_SEQLIST = 10;
  /** SET type - Unparamaterized */
  public static final int YP_SET = 11;
  /** SET Type - parameterized */
  public static final int YP_SETTYPE = 12;
  /** SET type - arrays */
  public static final int YP_SETLIST = 13;
  /** CHOICE types */
  public static final int YP_CHOICE = 14;
  /** ANY types */
  public static final int YP_ANY = 15;
  /** Object Identifiers */
  public static final int YP_OID = 16;
  /** ENUMERATED type */
  public static final int YP_ENUMLIST = 17;
  /** REAL types */
  public static final int YP_REAL = 18;
  /** User defined Identifier types */
  public static final int YP_IDEFINED = 32;
  /** LONG type */
  public static final int YP_LONG = 33;
  /** Restricted character string types */
  public static final int YP_CHARS = 34;
  /** Constructed integers, which may exceed the capacity of the
   *  Native Java types, and must be represented by arrays of integers.
   */
  public static final int YP_LARGEINT = 35;
  /* ASN.1 Special types */
  /** No flags */
  public static final int YP_NOFLAGS = 0;
  /** OPTIONAL */
  public static final int YP_OPTIONAL = 0x01;
  /** Defined within a COMPONENTS type */ 
  public static final int YP_COMPONENTS = 0x02;
  /** IMPLICIT */
  public static final int YP_IMPLICIT = 0x04;
  /** DEFAULT */
  public static final int YP_DEFAULT = 0x08;
  /** Identifiers (Enumerates, etc) */
  public static final int YP_ID = 0x10;
  /** Tagged object */
  public static final int YP_TAG = 0x20;
  /** Object size is bounded */
  public static final int YP_BOUND = 0x40;
  /** This Component was Pulled up from a child frame */
  public static final int YP_PULLEDUP = 0x80;
  /** Hardcoded parameter value */
  public static final int YP_PARMVAL = 0x100;


  /* BER Encoding types */
  /** Boolean flag */
  public final static int PE_PRIM_BOOL = 0x01;
  /** Integer flag */
  public final static int PE_PRIM_INT = 0x02;
  /** Bit string constant */
  public final static int PE_PRIM_BITS = 0x03;
  /** Octet String constant */
  public final static int PE_PRIM_OCTS = 0x04;
  /** Null flag */
  public final static int PE_PRIM_NULL = 0x05;
  /** Oid */
  public final static int PE_PRIM_OID = 0x06;
  /** Object Descriptor */
  public final static int PE_PRIM_ODE = 0x07;
  /** EXTERNAL type */
  public final static int PE_CONS_EXTN = 0x08;
  /** Real Number */
  public final static int PE_PRIM_REAL = 0x09;
  /** Enumerated Field */
  public final static int PE_PRIM_ENUM = 0x0A;
  /** ENCRYPTED type */
  public final static int PE_PRIM_ENCR = 0x0B;
  /** Sequence */
  public final static int PE_CONS_SEQ = 0x10;
  /** Set */
  public final static int PE_CONS_SET = 0x11;
  /** Numeric string */
  public final static int PE_DEFN_NUMS = 0x12;
  /** Printable String */
  public final static int PE_DEFN_PRTS = 0x13;
  /** Teletext String */
  public final static int PE_DEFN_T61S = 0x14;
  /** Videotex String */
  public final static int PE_DEFN_VTXS = 0x15;
  /** IA5 string */
  public final static int PE_DEFN_IA5S = 0x16;
  /** UTC Time */
  public final static int PE_DEFN_UTCT = 0x17;
  /** Generalized Time */
  public final static int PE_DEFN_GENT = 0x18;
  /** Graphics string */
  public final static int PE_DEFN_GFXS = 0x19;
  /** Visible string */
  public final static int PE_DEFN_VISS = 0x1A;
  /** General string */
  public final static int PE_DEFN_GENS = 0x1B;
  /** Universal string */
  public final static int PE_DEFN_UNIVS = 0x1C;
  /** Basic Multilingual Plane, Unicode  string */
  public final static int PE_DEFN_BMPS = 0x1E;

} // end of interface definition
