/*
 * Wraps ASNBaseType with no state of its own, apart from a static _self descriptor that is set
 * once when the class initializes.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.util.TagInfo;

public class ASNMessageDigest extends ASNBaseType
{

    public ASNMessageDigest()
    {
    }

    public static final TagInfo _self;

    static 
    {
        _self = new TagInfo(-1, -1, -1, 0, "", 32);
    }
}
