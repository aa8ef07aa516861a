/*
 * Pairs an object identifier with an untyped AsnNode value, and both are null after construction.
 * The class has static descriptors for the record as a whole and for each field.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNOtherKeyAttribute
    implements ASNTypeConstants
{

    public ASNOtherKeyAttribute()
    {
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
    public ASNObjectIdentifier m_keyAttrId;
    public AsnNode m_keyAttr;
    public static final TagInfo _fields[];

    static 
    {
        // The m_keyAttr entry differs from the m_keyAttrId entry only in its fourth argument,
        // which is 1 instead of 0.
        TagInfo fieldInfos[] = {
            new TagInfo(-1, -1, -1, 0, "m_keyAttrId", -1), new TagInfo(-1, -1, -1, 1, "m_keyAttr", -1)
        };
        _fields = fieldInfos;
    }
}
