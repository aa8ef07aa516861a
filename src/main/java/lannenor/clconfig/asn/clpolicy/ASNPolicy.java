/*
 * Top-level policy set with signing, encryption, timestamp and credential members. The codecs
 * decode a whole ASNPolicy and take out their own member, while writers fill only the members they
 * have and leave the others null.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNPolicy implements ASNTypeConstants{

public ASNSignPolicy m_signingPolicy;
public ASNEncrPolicy m_encryptionPolicy;
public ASNTSPolicy m_timestampPolicy;
public ASNCredentialPolicy m_credentialPolicy;


  public static final TagInfo _self = new TagInfo(
    -1 ,
    -1,
    -1,
    0,
    ""
    ,
    10);


  /**
   * Entries differ only in name and third argument, which runs 0 to 3 in field order.
   */
  public static final TagInfo _fields[] = new TagInfo[] {

    new TagInfo(
    1 ,
    2,
    0 ,
    33,
    "m_signingPolicy"
    ,
    -1),


    new TagInfo(
    1 ,
    2,
    1 ,
    33,
    "m_encryptionPolicy"
    ,
    -1),


    new TagInfo(
    1 ,
    2,
    2 ,
    33,
    "m_timestampPolicy"
    ,
    -1),


    new TagInfo(
    1 ,
    2,
    3 ,
    33,
    "m_credentialPolicy"
    ,
    -1)    };
}
