/*
 * Reuses ASNAlgorithmIdentifier unchanged for signature algorithms. It declares only a static
 * _self, which hides any field of the same name above it.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.gentypes.pkix1explicit88.ASNAlgorithmIdentifier;
import lannenor.asn.util.TagInfo;

public class ASNSignatureAlgorithmIdentifier extends ASNAlgorithmIdentifier
{

    public ASNSignatureAlgorithmIdentifier()
    {
    }

    public static final TagInfo _self;

    static 
    {
        _self = new TagInfo(-1, -1, -1, 0, "", 32);
    }
}
