/*
 * Pairs an algorithm identifier with the hashed message bytes. _fields names both fields, in
 * declaration order, with identical flag values.
 */
package lannenor.asn.gentypes.pkixtsp;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNAlgorithmIdentifier;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "MessageImprint"<br>
 * 
 */

public class ASNMessageImprint implements ASNTypeConstants {

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);

    public ASNAlgorithmIdentifier m_hashAlgorithm;

    /**
     * Typed as the generic ASNBaseType rather than a dedicated string subclass, so any base value
     * can be stored here.
     */
    public ASNBaseType m_hashedMessage;

    public static final TagInfo[] _fields = {
        new TagInfo(-1, -1, -1, 0, "m_hashAlgorithm", -1), 
        new TagInfo(-1, -1, -1, 0, "m_hashedMessage", -1), 
    };

} // EOC ASNMessageImprint
