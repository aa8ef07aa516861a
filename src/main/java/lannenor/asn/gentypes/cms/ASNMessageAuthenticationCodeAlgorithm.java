/*
 * Subclasses ASNAlgorithmIdentifier and keeps all of its inherited content. It declares only a
 * static _self, which hides any field of that name in the superclass.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.gentypes.pkix1explicit88.ASNAlgorithmIdentifier;
import lannenor.asn.util.TagInfo;

public class ASNMessageAuthenticationCodeAlgorithm extends ASNAlgorithmIdentifier
{

    public ASNMessageAuthenticationCodeAlgorithm()
    {
    }

    public static final TagInfo _self;

    static 
    {
        _self = new TagInfo(-1, -1, -1, 0, "", 32);
    }
}
