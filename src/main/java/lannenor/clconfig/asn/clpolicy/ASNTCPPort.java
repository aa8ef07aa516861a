/*
 * ASNInteger subtype for the TCP port, which TSPolicyCodec writes and reads through m_val.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

public class ASNTCPPort extends ASNInteger{

  public static final TagInfo _self = new TagInfo(
    -1 ,
    -1,
    -1,
    0,
    ""
    ,
    32);
}
