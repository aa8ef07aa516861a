/*
 * Specializes ASNInteger with no added state. Its static _self is built once at class load and
 * hides any inherited _self.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

public class ASNRC2ParameterVersion extends ASNInteger
{

    public ASNRC2ParameterVersion()
    {
    }

    public static final TagInfo _self;

    static 
    {
        _self = new TagInfo(-1, -1, -1, 0, "", 32);
    }
}
