package lannenor.asn.util;

import lannenor.asn.basictypes.AsnNode;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;

/**
 * ASN.1 encoder and decoder.
 */
public interface ASNCodec
{
    /** Bits of the tag class in the identifier octet */
    public final static int CLASS_MASK = 0xC0;

    /** Shift of the tag class in the identifier octet */
    final static int CLASS_SHIFT = 6;

    /** Shift of the constructed bit in the identifier octet */
    final static int TYPE_SHIFT = 5;

    /** Bits holding the count of length octets in the long form */
    public final static int LENGTH_MASK = 0x7F;

    /** Tag number bits of the identifier octet; all bits set marks a multi-octet tag number */
    final static int TAG_MASK = 0x1F;

    /** Constructed bit of the identifier octet */
    final static int CONSTRUCTED_BIT = 0x20;

    final static int TAG_NUMBER_MASK = 0x1F;

    /** Number of tag number bits held by each subsequent identifier octet */
    final static int TAG_SHIFT = 7;

    final static int LENGTH_LONG_FORM_UNUSED_MARKER = 0x09;
    
    final static int LENGTH_INFINITE_FORM_UNUSED_MARKER = 0x80;

    static final int FLAG_EXTENDED = 0x80;

    /** A flag which is set high if an extended length will follow. */
    final static int FLAG_HIGH = 0x80;

    /** Largest length that fits in the short form */
    final static int MAX_SHORT_LENGTH = 0x7F;
    public final static int MAX_BYTE_VALUE = 0x7F;

    final static int INDEFINITE_LENGTH = -1;

    void encode( AsnNode pNode, DataContainer pContainer ) throws DataContainerException, ASNEncodeException, ASNException;
    AsnNode decode( DataContainer pContainer ) throws ASNDecodeException, DataContainerException, ASNException;

    public void encodeTag( short pClass, short pType, int pTag, DataContainer pContainer ) throws DataContainerException;
    public void encodeLength( long pLength, DataContainer pContainer ) throws DataContainerException;
    public long decodeLength( DataContainer pContainer ) throws ASNDecodeException, DataContainerException, ASNException;
    public void decodeTag( AsnNode pNode, DataContainer pContainer ) throws ASNDecodeException, DataContainerException;

    public void reset();
}
