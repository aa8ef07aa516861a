/*
 * Pairs an algorithm object identifier with parameters held as a generic AsnNode, so the
 * parameters can be any node type.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNAlgorithmIdentifier
 *
 **/
public class ASNAlgorithmIdentifier implements ASNTypeConstants {
	 public ASNObjectIdentifier m_algorithm ;
	 public AsnNode m_parameters ;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
/**
 * The m_parameters entry has 1 as its fourth argument where m_algorithm has 0, as the optional
 * members of ASNDomainParameters do.
 */
public static final TagInfo[] _fields = { 
	new TagInfo(-1, -1, -1, 0, "m_algorithm", -1),
	new TagInfo(-1, -1, -1, 1, "m_parameters", -1)
};
}
