/*
 * Wraps ASNBaseType with no state of its own beyond a static _self descriptor created once at
 * class initialization.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.util.TagInfo;

public class ASNUserKeyingMaterial extends ASNBaseType
{

    public ASNUserKeyingMaterial()
    {
    }

    public static final TagInfo _self;

    static 
    {
        _self = new TagInfo(-1, -1, -1, 0, "", 32);
    }
}
