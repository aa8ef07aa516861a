package lannenor.asn.gentypes.pkcs_1;

import lannenor.asn.basictypes.ASNBigInteger;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

//ASNRSAPublicKey ::=
//        SEQUENCE
//{
//        ASNmodulus           INTEGER,
//        ASNpublicExponent    INTEGER  }
public class ASNRSAPublicKey implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",10);
    public ASNBigInteger m_modulus;
    public ASNBigInteger m_publicExponent;

    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_modulus",-1),
    new TagInfo(-1,-1,-1,0,"m_publicExponent",-1) };
}
