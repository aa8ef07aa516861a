/*
 * Encodes and decodes ASN.1 values with the Basic Encoding Rules, turning an AsnNode tree into
 * tag, length and content octets in a DataContainer and back. encode writes each node's header
 * through encodeTag and encodeLength, then either its raw value or its children, recursing in
 * sibling order. decode reads the header through decodeTag and decodeLength, then either copies
 * the value or builds the child list by recursing. Error messages come from a ResourceBundle named
 * after the class.
 */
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
 * Implements the BER code for ASN data types
 *
 */

public class BerCodec implements ASNCodec {
	static class Anchor {}

	static Anchor anchor = new Anchor();
	/**
	 * The bundle base name is the fully qualified name of the enclosing class, found as the
	 * declaring class of the nested Anchor.
	 */
	static public String bundleName = anchor.getClass().getDeclaringClass().getName();

	static public ResourceBundle resources = ResourceBundle.getBundle(bundleName,
																	  Locale.getDefault());
	static Class watermarkClass = null;
	static public IWaterMark waterMark = null;
	private static String scratch;

	static {
		try {

			watermarkClass = new WMDummy().checkwm();
			waterMark = (IWaterMark) watermarkClass.newInstance();
		} catch (Exception e) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}

	public BerCodec() {
		IWaterMark dummyWaterMark = waterMark;
		if (0 == 0) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}

	public void reset() {
		scratch = "";
	}

	@Override
	public void encodeTag(short classType,
						  short constructed,
						  int tagNumber,
						  DataContainer buffer) throws DataContainerException {
		scratch = " ";
		byte[] tag = new byte[9];
		int tagPos = 0;

		// The first octet packs the class into the top two bits and the constructed flag into bit
		// 6, so class 2 constructed gives 0xA0.
		tag[tagPos] = (byte)((classType << 6) & 0xC0);
		tag[tagPos] |= (constructed << 5) & 0x20;

		if (tagNumber < 31) {
			tag[tagPos] |= tagNumber;
		} else {
			tag[tagPos] |= 0x1F;
			// Tag numbers of 31 or more set the low five bits to 0x1F and store seven-bit groups
			// least significant first in tag[1..tagPos]. Every group except tag[1] gets the 0x80
			// continuation bit, so 200 stores tag[1] = 0x48 and tag[2] = 0x81.
			while (tagNumber != 0) {
				if (tagPos > 1) {
					tag[tagPos] |= (byte)0x80;
				}
				tagPos++;
				tag[tagPos] |= (byte)(tagNumber & 0x7F);
				tagNumber >>= 7;
			}
			if (tagPos > 1) {
				tag[tagPos] |= (byte)0x80;
			}
		}

		buffer.openForWrite(false);
		buffer.writeByte(tag[0]);
		// Writing in reverse puts the most significant group first, so 200 follows the first octet
		// as 0x81 0x48.
		for (int i = tagPos; i > 0; i--) {
			buffer.writeByte(tag[i]);
		}
		buffer.close();
	}

	@Override
	public void encodeLength(long length, DataContainer buffer) throws DataContainerException {
		byte[] header = new byte[128];

		int offset  = 0;
		int listSize = 0;

		// -1 stands for indefinite length and is written as the single octet 0x80.
		if (length == -1) {
			header[offset] = (byte) 128;
			listSize++;
		} else if (length <= 127 ) {	//0111 1111?
			header[offset] = (byte) (length & 255);
			listSize++;
		} else {
			// Long form fills value octets backwards from the array's end, then puts a 0x80|count
			// octet in front; 300 gives 0x82 0x01 0x2C, with offset 125 and listSize 3.
			offset = header.length - 1;
			while (length != 0 && offset > 0) {
				header[offset] = (byte) (length & 255);
				offset -= 1;
				listSize++;
				length >>= 8;
			}
			header[offset] = (byte) (0x80 | ((header.length - offset - 1) & 255));
			listSize += 1;
		}

		buffer.openForWrite(false);
		buffer.writeBytes(header, offset, listSize);
		buffer.close();
	}

	@Override
	public void encode(AsnNode node, DataContainer buffer) throws DataContainerException,
															  ASNEncodeException,
															  ASNException {

		// Tag and length are built in separate containers, sized to the arrays encodeTag and
		// encodeLength fill, before being appended.
		DataContainer tag = new DataContainer();
		tag.setMaxChunkSize(9);
		encodeTag(node.tagClass, node.form, node.tagNumber, tag);

		DataContainer len = new DataContainer();
		len.setMaxChunkSize(128);
		// node.length is written unchanged, so the caller must already have set the content
		// length, or -1 for indefinite form.
		encodeLength(node.length, len);

		buffer.appendContainer(tag);
		buffer.appendContainer(len);

		// A node with a value is emitted as raw octets and its children are ignored. Otherwise the
		// first child and each sibling reached through next are encoded in order.
		if (node.m_value != null) {
			buffer.appendContainer(node.m_value);
		} else if (node.children != null) {
			encode(node.children, buffer);
			if (node.children.next != null) {
				AsnNode child = node.children.next;

				while (child != null) {
					encode(child, buffer);
					child = child.next;
				}
			}

			// Indefinite-length nodes close with the two zero octets of an end-of-contents marker.
			if (node.length == -1) {
				buffer.openForWrite(true); // Add end of contents field
				buffer.writeByte(0);
				buffer.writeByte(0);
				buffer.close();
			}
		}
	}

	@Override
	public void decodeTag(AsnNode node, DataContainer buffer) throws ASNDecodeException,
																 DataContainerException {
		int b = buffer.read();
		byte lb = (byte)b;
		int classType = 0;
		int constructed = 0;
		int tagNumber = 0;

		// Make sure we have been given data to process
		if (b == -1) {
			throw new ASNDecodeException(resources.getString("insufficientData"));
		}

		classType = (b & 0xC0) >> 6;
		constructed = (b & 0x20) >> 5;
		node.tagClass = (short)classType;
		node.form = (short)constructed;
		tagNumber = b & 0x1F;

		if (tagNumber == 31) {
			tagNumber = 0;
			// Each octet adds seven bits, and the number is shifted only while the continuation
			// bit is set: 0x81 0x48 gives 1, then 128, then 200.
			while (true) {
				b = buffer.read();
				if (b == -1) {
					throw new ASNDecodeException(resources.getString("insufficientData"));
				}
				lb = (byte)b;
				tagNumber |= lb & 0x7F;
				if ((lb & 0x80) > 0) {
					if ((tagNumber & 0x1FC0) > 0) { // Integer overflow
						throw new ASNDecodeException(resources.getString("DecodeFailed"));
					}
					tagNumber <<= 7;
				} else {
					break;
				}
			}
		}

		node.tagNumber = tagNumber;
	}

	@Override
	public long decodeLength(DataContainer buffer) throws ASNDecodeException, DataContainerException,
													  ASNException {
		long			length = 0;
		int				b = buffer.read();

		// Make sure we have been given data to process
		if (b == -1) {
			throw new ASNDecodeException(resources.getString("insufficientData"));
		}

		// In long form the low seven bits count the length octets that follow, so 0x82 0x01 0x2C
		// reads 300.
		if ((b & 0x80) > 0) {
			b &= 0x7F;
			if (b > 128) {
				throw new ASNDecodeException(resources.getString("MaxLength"));
			} else if (b > 0) {
				length = 0;
				while (b-->0 ) {
					int octet = buffer.read();
					if (octet == -1) {
						throw new ASNDecodeException(resources.getString("insufficientData"));
					}
					// Refusing to shift once the value passes Integer.MAX_VALUE >> 8 keeps the
					// length within int range for the cast in decode.
					if (length > (Integer.MAX_VALUE >> 8)) {
						throw new ASNDecodeException(resources.getString("MaxLength"));
					}
					length = (length << 8) | (((byte)octet) & 0xFF);
				}
			} else {
				// This is an indefinite length
				length = -1;
			}
		} else {
			length = b;
		}

		return(length);
	}

	@Override
	public AsnNode decode(DataContainer buffer) throws ASNDecodeException,
												   DataContainerException,
												   ASNException {
		AsnNode node = new AsnNode();

		decodeTag(node, buffer);
		node.length = (int)decodeLength(buffer);
		if (node.isPrimitive()) {
			// A primitive value needs a definite length no larger than the bytes left, so it can
			// be read in one call.
			if (node.length < 0) {
				throw new ASNDecodeException(resources.getString("DecodeFailed"));
			}
			if (node.length > buffer.remaining()) {
				throw new ASNDecodeException(resources.getString("insufficientData"));
			}
			byte [] value = new byte[node.length];

			buffer.readBytes(value, 0, node.length);
			node.m_value = new DataContainer(value, value.length);
		} else {
			AsnNode child = null;

			// Children are linked after a placeholder head node. After each child, two octets are
			// read under a mark; unless both are zero, reset returns them to the stream for the
			// next child.
			if (node.length == -1) {
				byte[] value = new byte[2];
				int offset = 0;

				AsnNode head = null;
				AsnNode current = null;
				current = head = new AsnNode();

				offset = buffer.remaining();
				while (true) {
					node.children = child = decode(buffer);

					// Check for eoc (end of contents tag)
					buffer.mark(100);
					buffer.readBytes(value, 0, 2);
					current.next = node.children;
					current = current.next;
					// If it is eoc, we are done
					if (value[0] == 0 && value[1] == 0) {
						node.children = head.next; // Remove first node which is contructed node
						// The content length is the drop in remaining bytes since the loop began,
						// less the two end-of-contents octets.
						node.length = offset - buffer.remaining() - 2; // Remove length for EOC
						break;
					}

					buffer.reset();
				}
			} else if (node.length > 0) {
				int size = 0;
				// Children are decoded until the bytes consumed, measured through remaining(),
				// reach the declared length. This also works for indefinite-length children.
				int start = buffer.remaining();
				child = decode(buffer);
				node.children = child;
				size = start - buffer.remaining(); // bytes read, also for indefinite-length children
				if (size < node.length) {
					while (size < node.length) {
						child.next = child = decode(buffer);
						size = start - buffer.remaining();
					}
				}
			}
		}

		return node;
	}
}
