/*
 * Specializes ASNBitString with no added state. ASNSignature._self resolves to this class's own
 * descriptor rather than to any superclass field.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNBitString;
import lannenor.asn.util.TagInfo;

public class ASNSignature extends ASNBitString
{

    public ASNSignature()
    {
    }

    public static final TagInfo _self;

    static 
    {
        _self = new TagInfo(-1, -1, -1, 0, "", 32);
    }
}
