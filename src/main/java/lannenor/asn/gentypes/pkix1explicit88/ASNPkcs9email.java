/*
 * An IA5String subtype with its own static TagInfo descriptor and no added fields.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.IA5String;
import lannenor.asn.util.TagInfo;

//pkcs-9-at-emailAddress  ATTRIBUTE
public class ASNPkcs9email extends IA5String {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",32);
}
