/*
 * Holds an encryption policy: provider name, algorithm name and key length. EncrPolicyCodec fills
 * it and leaves a member null when the matching input is null or, for the key length, zero.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

public class ASNEncrPolicy implements ASNTypeConstants{

public PrintableString m_providerName;
public PrintableString m_encrAlgo;
public ASNKeyLength m_keyLength;


  public static final TagInfo _self = new TagInfo(
    -1 ,
    -1,
    -1,
    0,
    ""
    ,
    10);


  /**
   * Entries follow field order; the first two differ only in name and third argument.
   */
  public static final TagInfo _fields[] = new TagInfo[] {

    new TagInfo(
    1 ,
    2,
    0 ,
    33,
    "m_providerName"
    ,
    -1),


    new TagInfo(
    1 ,
    2,
    1 ,
    33,
    "m_encrAlgo"
    ,
    -1),


    new TagInfo(
    -1 ,
    -1,
    -1,
    1,
    "m_keyLength"
    ,
    -1)    };
}
