/*
 * Represents an ASN.1 CHOICE between a numeric and a printable domain name: one member field is
 * set and _index records which.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNNumericString;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

//ASNPrivateDomainName ::= 
//     CHOICE
//{
//     ASNnumeric                        
//          NumericString(SIZE(1..16))
//     ASNprintable                      
//          PrintableString(SIZE(1..16))}
public class ASNPrivateDomainName implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",14);
    /**
     * A new instance starts with _index 0, the numeric alternative. Each constant below equals the
     * position of its member's entry in _fields.
     */
    public int _index;
    public static final int ASNPrivateDomainName_numeric = 0;
    public ASNNumericString m_numeric;
    
    public static final int ASNPrivateDomainName_printable = 1;
    public PrintableString m_printable;
    
    
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_numeric",-1),
    new TagInfo(-1,-1,-1,0,"m_printable",-1) };
}
