package lannenor.asn.util;

import java.util.Locale;
import java.util.ResourceBundle;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.basictypes.AsnNode;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;

/**
 * This is the Basic Encoding Rules handler. It also handles the
 * indefinite length form.
 */
public class BERCodec
implements ASNCodec
{

    static class NameAnchor{};
    static NameAnchor nameAnchor = new NameAnchor();
    static public String className = nameAnchor.getClass().getDeclaringClass().getName();

    /**
     * Current locale messages file
     */
    static public ResourceBundle messages = ResourceBundle.getBundle( className, Locale.getDefault() );
    
    static Class watermarkClass = null;
    
    static public IWaterMark watermark = null;
    
    static {
        try {
            watermarkClass = ((new WMDummy()).checkwm());
            watermark = (IWaterMark) watermarkClass.newInstance();
        }
        catch ( Exception e )
        {
            new InvalidWaterMarkException( "Invalid watermark for the class." );
        }
    }

    private static String indent;

    /**
     * Constructor
     *
     */
    public
    BERCodec()
    {
        IWaterMark wm = watermark;
        if(0 == 0)
            new InvalidWaterMarkException("Invalid watermark for the class.");
    }

    public void reset()
    {
        indent = "";
    }

    /** Encodes the identifier octets of a tag */
    public void encodeTag( short pClass, short pType, int pTag, DataContainer pContainer ) throws DataContainerException
    {

        indent = " ";
        byte[] nTagBytes = new byte[ LENGTH_LONG_FORM_UNUSED_MARKER ];
        int i;

        i = 0;
        nTagBytes[ i ] = ( byte )(((pClass << 6) & 0xC0) | ((pType << 5) & CONSTRUCTED_BIT));

        if( pTag < TAG_MASK )
        {
            nTagBytes[ i ] |= pTag;          // if pTag value < 31, tag is 1 octet;
        }
        else
        {
            nTagBytes[ i ] |= 0x1F;
            while( pTag != 0 )         // Tag uses more than one octet...
            {
                if( i > 1 )
                    nTagBytes[ i ] |= 0x80;    // Set the continuation flag bit in the previous number octet.

                i++;
                nTagBytes[ i ] |= (( byte )( pTag & 0x7F ));     // Store next 7 bits of tag value.
                pTag >>= 7;
            }
            if( i > 1 )                    // The tag number uses more than one octet
            {
                nTagBytes[ i ] |= 0x80;        // Mark the most significant octet of the tag number.
            }

        }

        // The number octets are stored least significant first, so they are written backwards
        pContainer.openForWrite( false );
        pContainer.writeByte( nTagBytes[ 0 ] );
        for(int j = i; j > 0; j--)
        {
            pContainer.writeByte( nTagBytes[j] );
        }
        
        pContainer.close();
    }

    public void encodeLength( long pLength, DataContainer pContainer ) throws DataContainerException
    {
        byte[] nLengthBytes = new byte[ 128 ];
        int i;
        int count;
        
        i = count = 0;
        
            if(pLength == INDEFINITE_LENGTH)
            {// indefinite form
                nLengthBytes[ i ] = ( byte )LENGTH_INFINITE_FORM_UNUSED_MARKER;
                count++;

            }
           else if ( pLength <= MAX_SHORT_LENGTH )
           {
               nLengthBytes[ i ] = ( byte )(pLength & 0xFF);
               count = count + 1;
           }
           else                                    // Long form...
           {
               // Skip byte 0 which is always empty and has some special properties to indicate
               // the initial length byte
               for (i = nLengthBytes.length - 1; (pLength != 0) && (i > 0); pLength >>= 8)
               {
                       nLengthBytes[ i ] = ( byte )( pLength & 0xFF );
                       i--;
                       count = count + 1;
               }

               // Create the count + extended long from flag byte
               nLengthBytes[ i ] = ( byte )( FLAG_HIGH | (((nLengthBytes.length - i) - 1) & 0xFF) );
               count = count + 1;
           }

        pContainer.openForWrite( false );
        pContainer.writeBytes( nLengthBytes, i, count );
        
        pContainer.close();
    }

    public void encode( AsnNode pNode, DataContainer pContainer ) throws DataContainerException, ASNEncodeException, ASNException 
    {
        // 9 is the most bytes the tag could hold
        DataContainer nTagStream = new DataContainer();
        nTagStream.setMaxChunkSize(9);
        encodeTag( pNode.tagClass, pNode.form, pNode.tagNumber, nTagStream );

        // 128 is the most bytes the length could hold
        DataContainer nLengthStream = new DataContainer();
        nLengthStream.setMaxChunkSize(128);
        encodeLength( pNode.length, nLengthStream );

        pContainer.appendContainer(nTagStream);
        pContainer.appendContainer(nLengthStream);
        // Primitive elements have their value added. For
        // Constructed elements (SETs and SEQUENCEs) recursively call encode for each of the
        // sub elements to build the sub-element list.
        if(pNode.m_value != null)
        {
            pContainer.appendContainer(pNode.m_value);
        }
        else
        {
            if( pNode.children != null )
            {
                encode( pNode.children, pContainer );
                if(pNode.children.next != null) {
                    AsnNode tmpNode = pNode.children.next;
                    while(tmpNode != null) {
                        encode(tmpNode, pContainer);
                        tmpNode = tmpNode.next;
                    }
                }
                // End-of-contents octets
                if(pNode.length == INDEFINITE_LENGTH) {
                    pContainer.openForWrite(true);
                    pContainer.writeByte(new Byte("00").byteValue());
                    pContainer.writeByte(new Byte("00").byteValue());
                    pContainer.close();
                }
            }
        }
    }

    /**
     * Decodes the tag from the container into the AsnCodec object.
     *
     * @param pNode the object receiving the tag class, type and number
     * @param pContainer a container holding the encoded bytes
     */
    public void decodeTag( AsnNode pNode, DataContainer pContainer ) throws ASNDecodeException, DataContainerException
    {
        int                         nTagByte, nNextTagByte;
        int                     nTagNumber;        // Small entry tag value
        int                     nLongTagNumber;

        // Get the first tag byte. Everything depends on this.
        nTagByte = pContainer.read();

        if (nTagByte == -1) {
            throw new ASNDecodeException( messages.getString( "insufficientData" ) );
        }

        pNode.tagClass   = ( short )((nTagByte & 0xC0) >> 6);
	pNode.form    = ( short )((nTagByte & CONSTRUCTED_BIT) >> 5);

        nTagNumber = nTagByte & TAG_MASK;

        // If a tag value less than 31 has been found return it.
        // Otherwise the tag is an extended tag.
        if( nTagNumber == TAG_MASK )
        {
            nLongTagNumber = 0;

            do
            {
                nNextTagByte = pContainer.read();

                if (nNextTagByte == -1) {
                    throw new ASNDecodeException( messages.getString( "insufficientData" ) );
                }

                // Append the next 7 bits of the tag value
                nTagNumber = nLongTagNumber | (nNextTagByte & MAX_BYTE_VALUE);

                // Tag value complete when the continuation bit is clear
                if( (nNextTagByte & FLAG_EXTENDED) <= 0 )
                    break;

                // Check for internal tag limit.
                if( (nTagNumber & 0x1FC0) > 0 )
			throw new ASNDecodeException( messages.getString( "DecodeFailed" ) );

                // Tag is still incomplete, repeat
                nLongTagNumber = nTagNumber << 7;
            }
            while( true );
        }

        pNode.tagNumber = nTagNumber;
    }

    public long decodeLength( DataContainer pContainer ) throws ASNDecodeException, DataContainerException, ASNException
    {
	long      nLength = 0;
	int       nLengthByte;

	// Get the first length byte which if in the short form will be the
	// length value.
	nLengthByte = pContainer.read();
	if (nLengthByte == -1)
        {
            throw new ASNDecodeException( messages.getString( "insufficientData" ) );
        }

	// If in the long form then get the length value from the remaining bytes.
	if (( nLengthByte & FLAG_HIGH ) > 0 )
	{
	    if ( (nLengthByte & LENGTH_MASK) > 128 )
                 throw new ASNDecodeException( messages.getString("MaxLength") );

	    nLengthByte = nLengthByte & LENGTH_MASK;
            if(nLengthByte > 0)
		    while (nLengthByte-- > 0)
		    {
                            int tmpByte = pContainer.read();
                            if(tmpByte == -1)
                                throw new ASNDecodeException( messages.getString( "insufficientData" ) );

		        nLength = (nLength << 8) | (byte)tmpByte & 0x00FF;
		    }
            else
                nLength = -1;       // indefinite form
	}
	else
	    nLength = nLengthByte;

	return nLength;
    }

    public AsnNode decode(DataContainer pContainer) throws ASNDecodeException, DataContainerException, ASNException
    {
        AsnNode   nChild;
        int    nNextLength;

	// Create the base object to be decoded. Then decode it.
	AsnNode nNode = new AsnNode();

	decodeTag( nNode, pContainer );
	long nDecodedLength = decodeLength( pContainer );
	if ( nDecodedLength < INDEFINITE_LENGTH || nDecodedLength > pContainer.remaining() )
	    throw new ASNDecodeException( messages.getString( "insufficientData" ) );
	nNode.length = (int)nDecodedLength;

        if( nNode.isPrimitive() )
        {
            if ( nNode.length < 0 )
                throw new ASNDecodeException( messages.getString( "insufficientData" ) );
            byte[] temp = new byte[nNode.length];
            pContainer.readBytes(temp, 0, nNode.length);
            nNode.m_value = new DataContainer(temp, temp.length);
        }
        else
        {
            if(nNode.length == -1)
            {
                // Indefinite length: read children until the end-of-contents octets
                byte[] temp = new byte[2];

                AsnNode th = new AsnNode();
                AsnNode th2 = th;

                int startRemaining = pContainer.remaining();

                do
                {
                    nChild = decode( pContainer );

                    pContainer.mark(100);
                    pContainer.readBytes(temp, 0, 2);
                    
                    th.next = nChild;
                    th = th.next;

                    if(temp[0] == 0 && temp[1] == 0)
                        break;

                    pContainer.reset();
                } while(true);

                nNode.children = th2.next;

                nNode.length = startRemaining - pContainer.remaining() - 2;
            }
            else
            {
                    nChild = null;

                    if( nNode.length == 0 )
                        return nNode;

                    // Process the sub-object list. The bytes read are counted, so that
                    // indefinite-length children are summed right.
                    int startRemaining = pContainer.remaining();
                    nChild = decode( pContainer );
                    nNextLength = startRemaining - pContainer.remaining();

                    if( nNextLength < nNode.length )
                    {
                            AsnNode tmpTh;
                            tmpTh = nNode.children = nChild;
                            do
                            {
                                    nChild = decode( pContainer );
                                    nNextLength = startRemaining - pContainer.remaining();

                                    tmpTh.next = nChild;
                                    tmpTh = tmpTh.next;

                            } while( nNextLength < nNode.length );
                    }
                    else
                            nNode.children = nChild;
            }
    	}

	// Return the ASN object.
	return nNode;

    }
    
}
