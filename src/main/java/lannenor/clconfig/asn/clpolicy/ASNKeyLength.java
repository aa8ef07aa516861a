/*
 * ASNInteger subtype for the key length; EncrPolicyCodec reads and writes its m_val directly.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

public class ASNKeyLength extends ASNInteger{

  public static final TagInfo _self = new TagInfo(
    -1 ,
    -1,
    -1,
    0,
    ""
    ,
    32);
}
