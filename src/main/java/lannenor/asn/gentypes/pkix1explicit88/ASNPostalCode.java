/*
 * Represents an ASN.1 CHOICE between a numeric and a printable postal code: one member field
 * carries the value and _index says which.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNNumericString;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

//ASNPostalCode ::= 
//     CHOICE
//{
//     ASNnumeric-code             
//          NumericString
//     ASNprintable-code           
//          PrintableString}
public class ASNPostalCode implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",14);
    /**
     * A new instance starts with _index 0, the numeric_code alternative. The constants below equal
     * the positions of the members' entries in _fields.
     */
    public int _index;
    public static final int ASNPostalCode_numeric_code = 0;
    public ASNNumericString m_numeric_code;
    
    public static final int ASNPostalCode_printable_code = 1;
    public PrintableString m_printable_code;
    
    
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_numeric_code",-1),
    new TagInfo(-1,-1,-1,0,"m_printable_code",-1) };
}
