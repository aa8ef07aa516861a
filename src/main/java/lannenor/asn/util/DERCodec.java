package lannenor.asn.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.ResourceBundle;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.basictypes.AsnNode;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;

/**
 * This is the Distinguished Encoding Rules handler. DER is a subset of BER
 * in which there is only one way of encoding everything.
 */
public class
DERCodec
extends BERCodec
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

    private static String indent;
    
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

    public void reset()
    {
        indent = "";
    }

    /**
     * Constructor
     *
     */
    public
    DERCodec()
    {
        IWaterMark wm = watermark;
        if(0 == 0)
            new InvalidWaterMarkException("Invalid watermark for the class.");
    }

    public void encodeLength( long pLength, DataContainer pContainer ) throws DataContainerException
    {
        byte[] nLengthBytes = new byte[ 128 ];
        int i;
        int count;
        
        i = count = 0;
        
        // Short form
        if ( pLength <= MAX_SHORT_LENGTH )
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

    /**
     * Decodes the byte stream containing an ASN encoded length value.
     *
     * @param pContainer a container holding the bytes to be decoded
     * @return the decoded length value
     * @throws ASNDecodeException if the data runs out or the length uses the indefinite form
     */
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
                throw new ASNDecodeException( messages.getString("indefinateformlength") );
	}
	else
	    nLength = nLengthByte;

	return nLength;
    }

    /**
     * Decodes the next ASN object in the byte stream.
     *
     * @param pContainer A <code>DataContainer</code> holding the
     *                bytes that make up the object.
     * @return The <code>AsnCodec</code> object representation of the stream
     *         of bytes.
     */
    public AsnNode decode( DataContainer pContainer ) throws ASNDecodeException, DataContainerException, ASNException {
        AsnNode nChild;
    	int       nNextLength;

    	// Create the base object to be decoded. Then decode it.
    	AsnNode nNode = new AsnNode();

    	decodeTag( nNode, pContainer );

    	long nDecodedLength = decodeLength( pContainer );
    	if ( nDecodedLength < 0 || nDecodedLength > pContainer.remaining() )
    	    throw new ASNDecodeException( messages.getString( "insufficientData" ) );
    	nNode.length = (int)nDecodedLength;

    	if( nNode.isPrimitive() )
        {
            if(nNode.length != 0)
            {
                byte[] temp = new byte[nNode.length];
                pContainer.readBytes(temp, 0, nNode.length);
                nNode.m_value = new DataContainer(temp, temp.length);
            }
        }
    	else if( nNode.length != 0 )
    	{
                    nChild = null;

                    // Process the sub-object list.
                    nChild = decode( pContainer );
                    nNextLength = nChild.getEncodedLength();

                    if( nNextLength < nNode.length )
                    {
                        AsnNode tmpTh;
                        tmpTh = nNode.children = nChild;
                        do
                        {
                                nChild = decode( pContainer );
                                nNextLength += nChild.getEncodedLength();

                                tmpTh.next = nChild;
                                tmpTh = tmpTh.next;

                        } while( nNextLength < nNode.length );
                    }
                    else
                            nNode.children = nChild;
        }

    	// Return the ASN object.
    	return nNode;
    }

    /**
     * Calculates the encoded length of the object.
     *
     * @param pNode the object to calculate length from
     * @return the length, in bytes, of the encoded object
     */
    private int computeLength( AsnNode pNode ) throws ASNEncodeException, ASNException {
        int nLength;

        nLength = 0;

        // Primitive elements simply return their associated payload length as
        // the encoded length. Constructed elements (SETs and SEQUENCEs) must
        // recursively call the encoded length for each of their sub-elements
        // while totalling the results.
        if ( !pNode.isPrimitive() )
        {
            if (pNode.children == null) {
                throw new ASNEncodeException( "IllegalASNAny" );
            }

            nLength += computeLength( pNode.children );

            if(pNode.children.next != null) {
                AsnNode tmpNode = pNode.children.next;
                while(tmpNode != null) {
                    nLength += computeLength(tmpNode);
                    tmpNode = tmpNode.next;
                }
            }

            pNode.setEncodedHeaderLength( nLength );
        }

       return pNode.getEncodedLength();
    }

    /**
     * Encodes the object.
     *
     * @param pNode the object to encode
     * @param pContainer the container to store the resulting bytes in
     */
    public void encode( AsnNode pNode, DataContainer pContainer ) throws DataContainerException, ASNEncodeException, ASNException {
        computeLength(pNode);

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
        if( pNode.isPrimitive() )
        {
            if( pNode.m_value != null)
            {
                pContainer.appendContainer(pNode.m_value);
            }
        }
        else
        {
            if( pNode.symbolType == 13 )
            {
                // Children are sorted as nodes and prepared before encoding
                AsnNode tmpNode = pNode.children;
                ArrayList nEncodedChildSet = new ArrayList();

                while(tmpNode != null) 
                {
                    nEncodedChildSet.add(tmpNode);
                    tmpNode = tmpNode.next;
                }
                Collections.sort( nEncodedChildSet );

                for(int i = 0; i < nEncodedChildSet.size(); i++)
                {
                    ((AsnNode)nEncodedChildSet.get(i)).clearState();
                }

                for(int i = 0; i < nEncodedChildSet.size(); i++)
                {
                    encode( (AsnNode)nEncodedChildSet.get(i), pContainer);
                }
            }
            else if( (pNode.symbolType == 12) || ((pNode.form == 1) &&(pNode.tagClass == 0) && (pNode.tagNumber == 17)) )
            {
                // Children are encoded one by one and written in the order of their encodings
                AsnNode tmpNode = pNode.children;
                ArrayList nEncodedChildSet = new ArrayList();
                DataContainer byteStream;

                while(tmpNode != null) 
                {
                    byteStream = new DataContainer();
                    encode(tmpNode, byteStream);
                    nEncodedChildSet.add(byteStream);
                    tmpNode = tmpNode.next;
                }

                Collections.sort( nEncodedChildSet );

                for(int i = 0; i < nEncodedChildSet.size(); i++)
                {
                    pContainer.appendContainer(( DataContainer ) nEncodedChildSet.get( i ));
                }
            }
            else
            {
                if( pNode.children != null)
                {
                    encode( pNode.children, pContainer );
                    if(pNode.children.next != null) {
                        AsnNode tmpNode = pNode.children.next;
                        while(tmpNode != null) {
                            encode(tmpNode, pContainer);
                            tmpNode = tmpNode.next;
                        }
                    }
                }
            }
        }
    }

}
