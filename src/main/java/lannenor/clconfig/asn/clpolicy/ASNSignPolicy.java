/*
 * Holds a signing policy: three boolean flags for validation and revocation handling, a hash
 * algorithm name, a provider name and a list of trusted root names. It is the signing member of
 * ASNPolicy and is written through PolicySetWriter.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

public class ASNSignPolicy implements ASNTypeConstants{

public ASNBoolean m_validationBeforeSigning;
public ASNBoolean m_doRevocationChecking;
public ASNBoolean m_ignoreValidationResult;
public PrintableString m_hashAlgo;
public PrintableString m_providerName;
/**
 * An ASNTrustedRootList, whose m_val is an array of IA5String values.
 */
public ASNTrustedRootList m_trustedRootDN;


  public static final TagInfo _self = new TagInfo(
    -1 ,
    -1,
    -1,
    0,
    ""
    ,
    10);


  /**
   * Entries follow field order; only m_hashAlgo uses the 1, 2, 0, 33 values found on ASNPolicy's
   * members, and the last two entries share a fourth argument of 1.
   */
  public static final TagInfo _fields[] = new TagInfo[] {

    new TagInfo(
    -1 ,
    -1,
    -1 ,
    0,
    "m_validationBeforeSigning"
    ,
    -1),


    new TagInfo(
    -1 ,
    -1,
    -1 ,
    0,
    "m_doRevocationChecking"
    ,
    -1),


    new TagInfo(
    -1 ,
    -1,
    -1 ,
    0,
    "m_ignoreValidationResult"
    ,
    -1),


    new TagInfo(
    1 ,
    2,
    0 ,
    33,
    "m_hashAlgo"
    ,
    -1),


    new TagInfo(
    -1 ,
    -1,
    -1,
    1,
    "m_providerName"
    ,
    -1),


    new TagInfo(
    -1 ,
    -1,
    -1,
    1,
    "m_trustedRootDN"
    ,
    -1)    };
}
