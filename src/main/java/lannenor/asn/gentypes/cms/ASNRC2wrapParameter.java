/*
 * Extends ASNRC2ParameterVersion unchanged. Its own _self hides ASNRC2ParameterVersion._self,
 * which stays reachable through that class name.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.util.TagInfo;

public class ASNRC2wrapParameter extends ASNRC2ParameterVersion
{

    public ASNRC2wrapParameter()
    {
    }

    public static final TagInfo _self;

    static 
    {
        _self = new TagInfo(-1, -1, -1, 0, "", 32);
    }
}
