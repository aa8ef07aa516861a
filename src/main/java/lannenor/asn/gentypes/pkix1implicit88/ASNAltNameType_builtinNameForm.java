/*
 * Enumerates the built-in general name forms as int codes on an ASNEnumerated subclass that adds
 * only its own _self descriptor and these constants.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNEnumerated;
import lannenor.asn.util.TagInfo;

public class ASNAltNameType_builtinNameForm extends ASNEnumerated {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
   /**
    * Codes run from 1 to 8 and no constant has the value 0, so a zero value matches none of these
    * forms.
    */
   public static final int ASNbuiltinNameForm_rfc822Name = 1;
   public static final int ASNbuiltinNameForm_dNSName = 2;
   public static final int ASNbuiltinNameForm_x400Address = 3;
   public static final int ASNbuiltinNameForm_directoryName = 4;
   public static final int ASNbuiltinNameForm_ediPartyName = 5;
   public static final int ASNbuiltinNameForm_uniformResourceIdentifier = 6;
   public static final int ASNbuiltinNameForm_iPAddress = 7;
   public static final int ASNbuiltinNameForm_registeredId = 8;

   public ASNAltNameType_builtinNameForm() {
   }
}
