/*
 * Holds a timestamp policy: server access info, a doBefore flag, and a policy OID that the codec
 * leaves null when none is given. It is the timestamp member of ASNPolicy.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.util.TagInfo;

public class ASNTSPolicy implements ASNTypeConstants{

public ASNTSAAccessInfo m_tsaAccessInfo;
public ASNBoolean m_doBefore;
public ASNObjectIdentifier m_policyOID;

/**
 * Matches the fallback in TSPolicyCodec.load, which yields true when m_doBefore is absent.
 */
public static final boolean m_default_m_doBefore = true;

  public static final TagInfo _self = new TagInfo(
    -1 ,
    -1,
    -1,
    0,
    ""
    ,
    10);


  public static final TagInfo _fields[] = new TagInfo[] {

    new TagInfo(
    -1 ,
    -1,
    -1 ,
    0,
    "m_tsaAccessInfo"
    ,
    -1),


    new TagInfo(
    -1 ,
    -1,
    -1 ,
    8,
    "m_doBefore"
    ,
    -1),


    new TagInfo(
    -1 ,
    -1,
    -1 ,
    1,
    "m_policyOID"
    ,
    -1)    };
}
