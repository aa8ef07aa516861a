/*
 * Holds the three members of an ASN.1 SEQUENCE as public fields, paired with a static _fields
 * table that lists them in schema order, keyed by each field's name. Only the standard-attributes
 * part is required; the two others are OPTIONAL.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

//ASNORAddress ::= 
//     SEQUENCE
//{
//     ASNbuilt-in-standard-attributes         
//          ASNBuiltInStandardAttributes,
//     ASNbuilt-in-domain-defined-attributes   
//          ASNBuiltInDomainDefinedAttributes 
//            OPTIONAL,
//     
//     ASNextension-attributes                 
//          ASNExtensionAttributes            
//            OPTIONAL}
public class ASNORAddress implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",10);
    public ASNBuiltInStandardAttributes m_built_in_standard_attributes;
    public ASNBuiltInDomainDefinedAttributes m_built_in_domain_defined_attributes;
    public ASNExtensionAttributes m_extension_attributes;
    /**
     * The fourth argument is 0 for the required standard-attributes entry and 1 for the two
     * OPTIONAL parts. Each name string is the exact spelling of a field declared above, so
     * renaming a field means changing its entry here too.
     */
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_built_in_standard_attributes",-1),
    new TagInfo(-1,-1,-1,1,"m_built_in_domain_defined_attributes",-1),
    new TagInfo(-1,-1,-1,1,"m_extension_attributes",-1) };
}
