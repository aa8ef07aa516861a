/*
 * Holds one of two ways to reach a timestamp server, TCP or HTTP, and _index names which member is
 * in use.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNTSAAccessInfo implements ASNTypeConstants{

  /**
   * TSPolicyCodec sets only the member that matches this index; on load, the TCP value reads m_tcp
   * and any other value reads m_http.
   */
  public int _index;

  public static final int ASNTSAAccessInfo_tcp = 0;
  public ASNTCPInfo m_tcp;
  public static final int ASNTSAAccessInfo_http = 1;
  public ASNHTTPInfo m_http;


  public static final TagInfo _self = new TagInfo(
    -1 ,
    -1,
    -1,
    0,
    ""
    ,
    14);


  public static final TagInfo _fields[] = new TagInfo[] {

    new TagInfo(
    -1 ,
    -1,
    -1 ,
    0,
    "m_tcp"
    ,
    -1),


    new TagInfo(
    -1 ,
    -1,
    -1 ,
    0,
    "m_http"
    ,
    -1)    };
}
