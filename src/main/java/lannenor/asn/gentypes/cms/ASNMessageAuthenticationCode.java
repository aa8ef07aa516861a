/*
 * Adds nothing to ASNBaseType except its own static _self descriptor, which is built once when the
 * class initializes.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.util.TagInfo;

public class ASNMessageAuthenticationCode extends ASNBaseType
{

    public ASNMessageAuthenticationCode()
    {
    }

    public static final TagInfo _self;

    static 
    {
        _self = new TagInfo(-1, -1, -1, 0, "", 32);
    }
}
