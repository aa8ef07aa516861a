/*
 * Specializes the BER codec toward the Distinguished Encoding Rules: indefinite length is neither
 * written nor accepted, and set contents are emitted in sorted order. encode first runs
 * computeLength over the subtree so lengths are stored before headers are written, then reuses the
 * inherited encodeTag. decode advances through children by summing their encoded lengths. The
 * static fields hide BerCodec's, so the methods here take messages from a bundle named after this
 * class, while the inherited decodeTag still uses BerCodec's.
 */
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

public class DerCodec extends BerCodec {
	static class Anchor {}

	static Anchor anchor = new Anchor();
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

	@Override
	public void reset() {
		scratch = "";
	}

	public DerCodec() {
		IWaterMark dummyWaterMark = waterMark;
		if (0 == 0) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}

	@Override
	public void encodeLength(long length, DataContainer buffer) throws DataContainerException {
		byte[] header = new byte[128];
		int offset  = 0;
		int listSize = 0;

		// There is no indefinite branch: up to 127 takes one octet, and larger values use the
		// backward-filled long form, so 300 gives 0x82 0x01 0x2C.
		if (length <= 127 ) {	//0111 1111?
			header[offset] = (byte) (length & 255);
			listSize++;
		} else {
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
	public long decodeLength(DataContainer buffer) throws ASNDecodeException, DataContainerException,
													  ASNException {
		long			length = 0;
		int				b = buffer.read();

		// Make sure we have been given data to process
		if (b == -1) {
			throw new ASNDecodeException(resources.getString("insufficientData"));
		}

		// Long-form parsing matches BerCodec, but a lone 0x80, which announces indefinite length,
		// throws instead of returning -1.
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
					if (length > (Integer.MAX_VALUE >> 8)) {
						throw new ASNDecodeException(resources.getString("MaxLength"));
					}
					length = (length << 8) | (((byte)octet) & 0xFF);
				}
			} else {
				// This is an indefinite length
				throw new ASNDecodeException(resources.getString("indefinateformlength"));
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
			// A zero-length primitive leaves m_value null rather than holding an empty container.
			if (node.length != 0) {
				if (node.length > buffer.remaining()) {
					throw new ASNDecodeException(resources.getString("insufficientData"));
				}
				byte [] value = new byte[node.length];
				buffer.readBytes(value, 0, node.length);
				node.m_value = new DataContainer(value, value.length);
			}
		} else {
			int size = 0;
			AsnNode child = null;

			// Children are read until their getEncodedLength values add up to the declared length.
			// With length 0 no child is decoded and children stays null.
			if (node.length > 0) {
				child = decode(buffer);
				node.children = child;
				size = child.getEncodedLength();
			}
			if (size < node.length) {
				while (size < node.length) {
					child.next = child = decode(buffer);
					size += child.getEncodedLength();
				}
			}
		}

		return node;
	}

	/**
	 * Sums the encoded lengths of all children depth first and stores the sum through
	 * setEncodedHeaderLength on each constructed node, then returns the node's full encoded
	 * length. A constructed node without children throws IllegalASNAny. A primitive node just
	 * reports its current encoded length.
	 */
	private int computeLength(AsnNode node) throws ASNEncodeException, ASNException {
		int length = 0;
		if (!node.isPrimitive()) {
			// First let's compute the length of the header and children
			if (node.children != null) {
				length += computeLength(node.children);
				if (node.children.next != null) {
					AsnNode child = node.children.next;

					while (child != null) {
						length += computeLength(child);
						child = child.next;
					}
				}
			} else {
				throw new ASNEncodeException("IllegalASNAny");
			}

			// Set this on the single node
			node.setEncodedHeaderLength(length);
		}

		// Return the full encoded length of this node
		return node.getEncodedLength();
	}

	/**
	 * computeLength runs before the header is written so the stored lengths are in place. Each
	 * recursive encode call repeats it for its own subtree.
	 */
	@Override
	public void encode(AsnNode node, DataContainer buffer) throws DataContainerException,
															  ASNEncodeException,
															  ASNException {
		// Compute the node lengths first, then encode
		computeLength(node);

		DataContainer tag = new DataContainer();
		tag.setMaxChunkSize(9);
		encodeTag(node.tagClass, node.form, node.tagNumber, tag);

		DataContainer len = new DataContainer();
		len.setMaxChunkSize(128);
		encodeLength(node.length, len);

		buffer.appendContainer(tag);
		buffer.appendContainer(len);

		if (node.isPrimitive()) {
			if (node.m_value != null) {
				buffer.appendContainer(node.m_value);
			}
		} else if (node.symbolType == 13) {
			AsnNode child = node.children;
			ArrayList<AsnNode> list = new ArrayList<AsnNode>();
			while (child != null) {
				list.add(child);
				child = child.next;
			}
			Collections.sort(list);
			for (int i = 0; i < list.size(); ++i)
				list.get(i).clearState();
			for (int i = 0; i < list.size(); ++i)
				encode(list.get(i), buffer);
		} else if (node.symbolType == 12 ||
				   (node.form == 1 && node.tagClass == 0 && node.tagNumber == 17)) {
			// This branch covers symbolType 12 or universal constructed tag 17, SET. Each child is
			// encoded into its own container, and the containers are sorted before appending, so
			// output order follows the sort of the encoded containers, not child order.
			AsnNode child = node.children;
			ArrayList<DataContainer> list = new ArrayList<DataContainer>();

			while (child != null) {
				DataContainer temp = new DataContainer();
				encode(child, temp);
				list.add(temp);
				child = child.next;
			}
			Collections.sort(list);
			for (int i = 0; i < list.size(); i++)
				buffer.appendContainer(list.get(i));
		} else if  (node.children != null) {
			// Any other constructed node writes its children in list order, as BerCodec does.
			encode(node.children, buffer);
			if (node.children.next != null) {
				AsnNode child = node.children.next;

				while (child != null) {
					encode(child, buffer);
					child = child.next;
				}
			}
		}
	}
}
