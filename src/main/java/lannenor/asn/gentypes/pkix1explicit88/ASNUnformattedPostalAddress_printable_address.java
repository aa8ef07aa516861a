/*
 * Wraps the printable address lines of ASNUnformattedPostalAddress as a SEQUENCE OF
 * PrintableString array in m_val.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

//ASNprintable-address   
//          SEQUENCE SIZE (1..ub-pds-physical-address-lines) OF
//          PrintableString OPTIONAL,
public class ASNUnformattedPostalAddress_printable_address implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"m_val",9);
    public PrintableString[] m_val;
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_val",-1) };
}
