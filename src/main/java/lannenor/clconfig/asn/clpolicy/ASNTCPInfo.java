/*
 * Holds TCP access details for a timestamp server, a host and a port. TSPolicyCodec always sets
 * the host and leaves the port null when given 0, and its load reports an absent port as 318.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

public class ASNTCPInfo implements ASNTypeConstants{

public PrintableString m_host;
public ASNTCPPort m_port;


  public static final TagInfo _self = new TagInfo(
    -1 ,
    -1,
    -1,
    0,
    ""
    ,
    10);


  public static final TagInfo _fields[] = new TagInfo[] {

    new TagInfo(
    -1 ,
    -1,
    -1 ,
    0,
    "m_host"
    ,
    -1),


    new TagInfo(
    -1 ,
    -1,
    -1 ,
    1,
    "m_port"
    ,
    -1)    };
}
