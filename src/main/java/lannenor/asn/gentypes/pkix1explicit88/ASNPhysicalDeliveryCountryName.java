/*
 * Represents an ASN.1 CHOICE between a numeric and a printable country code: one member field is
 * filled and _index records which one.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNNumericString;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

//ASNPhysicalDeliveryCountryName ::= 
//     CHOICE
//{
//     ASNx121-dcc-code            
//          NumericString
//     ASNiso-3166-alpha2-code     
//          PrintableString}
public class ASNPhysicalDeliveryCountryName implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",14);
    /**
     * A new instance starts with _index 0, the x121_dcc_code alternative. Set _index together with
     * the matching member field.
     */
    public int _index;
    /**
     * Each choice constant equals the position of its member's entry in _fields: 0 for the numeric
     * code, 1 for the alpha-2 code.
     */
    public static final int ASNPhysicalDeliveryCountryName_x121_dcc_code = 0;
    public ASNNumericString m_x121_dcc_code;
    
    public static final int ASNPhysicalDeliveryCountryName_iso_3166_alpha2_code = 1;
    public PrintableString m_iso_3166_alpha2_code;
    
    
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_x121_dcc_code",-1),
    new TagInfo(-1,-1,-1,0,"m_iso_3166_alpha2_code",-1) };
}
