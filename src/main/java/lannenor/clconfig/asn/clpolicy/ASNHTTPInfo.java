/*
 * PrintableString subtype that holds the timestamp server URL when access is by HTTP;
 * TSPolicyCodec sets it with setString.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

public class ASNHTTPInfo extends PrintableString{

  public static final TagInfo _self = new TagInfo(
    -1 ,
    -1,
    -1,
    0,
    ""
    ,
    32);
}
