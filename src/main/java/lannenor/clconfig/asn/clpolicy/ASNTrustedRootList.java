/*
 * Wraps an array of IA5String values that serves as the trusted root list of ASNSignPolicy; unlike
 * the other types, its _self carries the field name m_val.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.IA5String;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNTrustedRootList implements ASNTypeConstants{

public IA5String[] m_val;


  public static final TagInfo _self = new TagInfo(
    -1 ,
    -1,
    -1,
    0,
    "m_val"
    ,
    9);


  public static final TagInfo _fields[] = new TagInfo[] {

    new TagInfo(
    -1 ,
    -1,
    -1,
    0,
    "m_val"
    ,
    -1)    };
}
