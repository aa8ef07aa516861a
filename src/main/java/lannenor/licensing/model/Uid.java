/*
 * Represents a uid as an ASN integer carrying its own tag settings in _self.
 */
package lannenor.licensing.model;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

public class Uid extends ASNInteger
{
    public static final TagInfo _self = new TagInfo(
        0, 2, 0, 36, "", 32 );
}
