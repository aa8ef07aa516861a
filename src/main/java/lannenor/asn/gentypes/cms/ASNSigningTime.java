/*
 * Inherits ASNTime's fields, index constants and _fields table, and declares only its own _self.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.util.TagInfo;

public class ASNSigningTime extends ASNTime
{

    public ASNSigningTime()
    {
    }

    public static final TagInfo _self;

    static 
    {
        _self = new TagInfo(-1, -1, -1, 0, "", 32);
    }
}
