/*
 * Holds the credential part of a policy set, a server URL string and an enforce flag, and is
 * stored as the fourth member of ASNPolicy.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

public class ASNCredentialPolicy implements ASNTypeConstants{

public PrintableString m_eMarkServerUrl;
public ASNBoolean m_enforcePolicy;


  public static final TagInfo _self = new TagInfo(
    -1 ,
    -1,
    -1,
    0,
    ""
    ,
    10);


  /**
   * One entry per field, named after it and in declaration order; both entries carry the same
   * values apart from the name.
   */
  public static final TagInfo _fields[] = new TagInfo[] {

    new TagInfo(
    -1 ,
    -1,
    -1 ,
    0,
    "m_eMarkServerUrl"
    ,
    -1),


    new TagInfo(
    -1 ,
    -1,
    -1 ,
    0,
    "m_enforcePolicy"
    ,
    -1)    };
}
