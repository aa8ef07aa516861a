/*
 * Models DistributionPointName as a choice between a full set of general names and a name relative
 * to the CRL issuer. The relative name is typed from the explicit-tag module package.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNRelativeDistinguishedName;
import lannenor.asn.util.TagInfo;

public class ASNDistributionPointName implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
   /**
    * Constants 0 and 1 equal the positions of m_fullName and m_nameRelativeToCRLIssuer in _fields.
    */
   public int _index;
   public static final int ASNDistributionPointName_fullName = 0;
   public ASNGeneralNames m_fullName;
   public static final int ASNDistributionPointName_nameRelativeToCRLIssuer = 1;
   public ASNRelativeDistinguishedName m_nameRelativeToCRLIssuer;
   public static final TagInfo[] _fields;

   public ASNDistributionPointName() {
   }

   static {
      _fields = new TagInfo[]{new TagInfo(-1, 2, 0, 36, "m_fullName", -1), new TagInfo(-1, 2, 1, 36, "m_nameRelativeToCRLIssuer", -1)};
   }
}
