/*
 * Converts between annotated value objects and a tree of tag-length-value nodes, and encodes and
 * decodes the contents of basic types. Each AsnNode carries a tag (form, class, number), a content
 * length and a codec. A primitive node holds its contents in m_value; a constructed node points to
 * its first child through children, and every node links to its next sibling through next.
 * fromObject reads a class's TagInfo descriptors (_self for the type, _fields for its members) by
 * reflection and builds a node tree, which encode passes to the codec. decode runs a codec over a
 * container to get a tree back, and decodeInto then fills an object by matching node tags against
 * the same descriptors, with the static content helpers doing the byte work on both sides.
 */
package lannenor.asn.basictypes;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;

import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNDecodeException;
import lannenor.asn.util.ASNEncodeException;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.ASNCodec;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.TagInfo;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;

/**
 * A node with form 0 holds its contents in m_value; with form 1 its contents are the chain
 * children, children.next and so on. Nodes compare by their encoded tag bytes.
 */
public class AsnNode implements ASNTypeConstants,Comparable{
    /**
     * The nested probe class is only there so that its declaring class, AsnNode, can be looked up
     * at run time; className therefore holds this class's fully qualified name.
     */
    static ClassNameProbe classProbe = new ClassNameProbe();
    public static String className = classProbe.getClass().getDeclaringClass().getName();

  /**
   * Both are filled by the static initializer from WMDummy.checkwm(); if any step there throws,
   * they stay null and class loading carries on.
   */
  static Class watermarkClass = null;
  public static IWaterMark   watermark=null;

  /**
   * Content bytes of a primitive node. fromObjectClass fills it with the encoded value and
   * decodeValue reads it for primitive types; it stays null for nodes that only carry children and
   * for the zero-length node of symbol type 7.
   */
  public DataContainer m_value = null;
  // 0 = primitive, 1 = constructed, -1 = not set
  public short form;
  /**
   * Tag class as stored in the node, -1 when not set. In a TagInfo descriptor the same -1 means
   * that matchesTag accepts any class.
   */
  public short  tagClass;
  /**
   * Tag number, -1 when not set; matchesTag treats -1 in a descriptor as a wildcard.
   */
  public int tagNumber;
  /**
   * Content length only, without the tag and length bytes, and -1 until set. fromObjectClass sets
   * it to the size of m_value for primitive nodes and to 0 for symbol type 7.
   */
  public int length;
  /**
   * Codec used by encode, compareTo and getEncodedLength; the constructor starts every node on the
   * DER codec from CodecRegistry.
   */
  public ASNCodec   codec;
  /**
   * Next sibling in the parent's child chain, or null at the end of it. fromObjectClass builds
   * chains and splices them through this link, and decodeFields returns a position in such a
   * chain.
   */
  public AsnNode next = null;
  /**
   * First child of a constructed node, or the single inner node when a tag wraps another node;
   * null for primitive nodes.
   */
  public AsnNode children = null;
  private int       reserved     =    0;
  /**
   * Descriptor symbol type, copied by fromObjectClass onto the constructed node it builds for
   * symbol types 9, 10, 12 and 13 (the inner node when an outer tag wraps it); 0 everywhere else.
   */
  public    int symbolType=0;
  /**
   * Descriptor for this class itself; getSelfTag finds it because AsnNode declares a field named
   * _self, so AsnNode values can be looked up like any other described type.
   */
  public    static final    TagInfo _self;
  private static String indent = " ";
  /**
   * Widest integer encodeInteger writes, in bytes: the four bytes of a Java int.
   */
  static final int defaultSize = 4;

  static {
     // Looks up the watermark class and creates an instance with its no-argument constructor.
     try {
        watermarkClass = new WMDummy().checkwm();
        watermark = (IWaterMark) watermarkClass.newInstance();
     } catch (Exception e) {
        new InvalidWaterMarkException("Invalid watermark for the class.");
     }
     // Assigned after the try, so the descriptor exists whether or not the watermark lookup
     // failed.
     _self = new TagInfo(-1, -1, -1, 0, "", 15);
  }

  /**
   * A fresh node has form, class, number and length all at -1 (not set); isEndOfContents reports
   * true for such a node until a tag is set.
   */
  public AsnNode() {
    if(0 == 0)   {
        new InvalidWaterMarkException("Invalid watermark for the class.");
    }
    // Nodes start on the DER codec; setCodec or copyFrom replace it.
    codec = CodecRegistry.derCodec;
    length = -1;
    form = -1;
    tagClass = -1;
    tagNumber = -1;
  }

    /**
     * Orders two nodes by the bytes of their encoded tags, both encoded with this node's codec, so
     * nodes sort the way their tags would be written. If either tag cannot be encoded the pair
     * compares as equal (0). The argument must be an AsnNode, or the cast throws
     * ClassCastException.
     */
    public int compareTo(Object OBOther) {
        AsnNode  other = (AsnNode)OBOther;
        DataContainer myFullTag = new DataContainer();
        DataContainer oFullTag = new DataContainer();
        try {
            this.codec.encodeTag(this.tagClass,this.form,this.tagNumber,myFullTag);
            this.codec.encodeTag(other.tagClass,other.form,other.tagNumber,oFullTag);
        } catch (DataContainerException dce) {
            return 0;
        }
        return myFullTag.compareTo(oFullTag);
    }


  /**
   * A form of -1 (not set) counts as not primitive, the same as 1.
   */
  public boolean isPrimitive() { return (this.form == 0); }

  /**
   * Decides whether this node's tag fits a descriptor for a value of class cls. The form it
   * requires depends on how the descriptor is tagged: with its own tag and no flag 4, the
   * descriptor's form is used (none if -1); untagged or with flag 4, the form follows from the
   * symbol type, climbing cls's superclasses for types -1 and 32. Class and number must then equal
   * the descriptor's unless the descriptor holds -1 there.
   */
  private boolean matchesTag(TagInfo tag, Class cls) throws NoSuchFieldException, IllegalAccessException {
      TagInfo otherTag = tag;
      int formToCheck = -1;
      if(tag.form != -1)
          formToCheck = tag.form;
      // Flag 0x20 marks a descriptor that carries its own tag; with flag 4 as well that tag
      // replaces the type's own, so the form must still come from the type.
      if((tag.flags & 0x20) == 0 ||
         (tag.flags & 4) == 4) {
          switch(tag.symbolType) {
            case -1:
            case 32:
              // Starts at cls itself and climbs while a level has no form and symbol type 32,
              // stopping at the first level with a form or another symbol type; constructed types
              // found there force form 1 below.
              Class theclass = cls;
              do {
                otherTag = getSelfTag(theclass);
                theclass = theclass.getSuperclass();
              }
              while(otherTag.form == -1 && otherTag.symbolType == 32);
              formToCheck = otherTag.form;
              switch(otherTag.symbolType) {
                case 9:
                case 10:
                case 12:
                case 13:
                  formToCheck = 1;
              }
              break;

            // These symbol types have primitive universal tags in matchesTypeTag, so they need
            // form 0.
            case 1:
            case 2:
            case 4:
            case 6:
            case 7:
            case 16:
            case 17:
            case 18:
            case 35:
              formToCheck = 0;
              break;

            // These are the types setConstructedTag gives a constructed universal tag, so they
            // need form 1.
            case 9:
            case 10:
            case 12:
            case 13:
              formToCheck = 1;
              break;

            // Types 14 and 15 have no tag of their own, so any form is accepted.
            case 14:
            case 15:
              formToCheck = -1;
              break;
          }
      }
      // Form passes if either side is unset, both are equal, or the (possibly resolved) symbol
      // type is 4 or 6, whose contents decodeValue reads in either form. For example a tagged
      // descriptor with class 2, number 3 and form -1 matches a node tagged 2/3 in either form,
      // but not one tagged 2/4.
      if(!((formToCheck == -1 ||
            form == -1 ||
          formToCheck == form ||
          otherTag.symbolType == 6 ||
          otherTag.symbolType == 4) &&
            (tag.tagClass == -1 || tag.tagClass == this.tagClass) &&
         (tag.tagNumber == -1 || tag.tagNumber == this.tagNumber)))
            return false;
      else
            return true;
  }
  /**
   * Checks an untagged node against the universal tag a symbol type implies: class 0, a fixed
   * number and a fixed form. The numbers are X.690 universal tags, for example 2 INTEGER, 3 BIT
   * STRING, 4 OCTET STRING, 6 OBJECT IDENTIFIER, 16 SEQUENCE and 17 SET. Types 14, 15 and 32 have
   * no fixed tag and never match here, and an unknown type throws ASNException.
   */
  private boolean matchesTypeTag(int type)  throws ASNException {
    switch(type) {
      case 1:
        if(form == 0 &&
           tagClass == 0 &&
           tagNumber == 1)
          return true;
        else
          return false;

      // Symbol types 2 and 35 share universal number 2; encodeField writes type 2 from an int and
      // type 35 from a BigInteger.
      case 2:
      case 35:
        if(this.form == 0 &&
           this.tagClass == 0 &&
           this.tagNumber == 2)
          return true;
        else
          return false;

      case 4:
        if(this.form == 0 &&
           this.tagClass == 0 &&
           this.tagNumber == 3)
          return true;
        else
          return false;

      case 6:
        if(this.form == 0 &&
           this.tagClass == 0 &&
           this.tagNumber == 4)
          return true;
        else
          return false;

      case 7:
        if(this.form == 0 &&
           this.tagClass == 0 &&
           this.tagNumber == 5)
          return true;
        else
          return false;

      // Types 9 and 10 need the constructed universal tag 16, the same tag setConstructedTag gives
      // them when encoding.
      case 9:
      case 10:
        if(this.form == 1 &&
           this.tagClass == 0 &&
           this.tagNumber == 16)
          return true;
        else
          return false;

      // Types 12 and 13 need the constructed universal tag 17, again matching setConstructedTag.
      case 12:
      case 13:
        if(this.form == 1 &&
           this.tagClass == 0 &&
           this.tagNumber == 17)
          return true;
        else
          return false;

      case 14:
      case 15:
      case 32:
        return false;

      case 16:
        if(this.form == 0 &&
           this.tagClass == 0 &&
           this.tagNumber == 6)
          return true;
        else
          return false;

      case 17:
        if(this.form == 0 &&
           this.tagClass == 0 &&
           this.tagNumber == 10)
          return true;
        else
          return false;

      case 18:
        if(this.form == 0 &&
           this.tagClass == 0 &&
           this.tagNumber == 9)
          return true;
        else
          return false;

      default:
        String err = ASNException.messages.getString("COMPAREILLEGAL");
        throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
            -2013265918,null);
    }
  }
  /**
   * Copies class and number but keeps this node's form, so a retagged node still says whether its
   * contents are primitive or constructed.
   */
  private void setTagFrom(TagInfo tag) {
    this.tagNumber = tag.tagNumber;
    this.tagClass = tag.tagClass;
  }
  /**
   * Copies the form as well; used for nodes whose whole header comes from a descriptor, including
   * wrapper nodes whose only child is the tagged value.
   */
  private void setHeaderFrom(TagInfo tag) {
    this.form = tag.form;
    this.tagNumber = tag.tagNumber;
    this.tagClass = tag.tagClass;
  }
  /**
   * Gives types 9 and 10 the constructed universal tag 16 and types 12 and 13 the constructed
   * universal tag 17, which is what matchesTypeTag expects when decoding; any other type throws
   * ASNException.
   */
  private void setConstructedTag(int type) throws ASNException {
    switch(type) {
      case 9:
      case 10:
        this.form = 1;
        this.tagClass = 0;
        this.tagNumber = 16;
        break;
      case 12:
      case 13:
        this.form = 1;
        this.tagClass = 0;
        this.tagNumber = 17;
        break;
    default:
        String err = ASNException.messages.getString("SETTAGILLEGAL");
        throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
            -2013265917,null);
    }
  }
  /**
   * Form and class are narrowed to short, so only values within short range are kept unchanged.
   */
  public void setTag(int form, int classType, int number) {
    this.form = (short)form;
    this.tagNumber = number;
    this.tagClass = (short)classType;
  }
  /**
   * Has no effect; fromObjectClass calls it on nodes whose tag it has just replaced and on their
   * first child.
   */
  public void clearState() {
    return;
  }
  /**
   * Content length only; getEncodedLength adds the header on top.
   */
  public void setHeaderLength(int l) {
    length = l;
  }
  /**
   * length holds the content length, so the total adds the tag and length bytes. For
   * example, 3 content bytes with a one-byte tag and a one-byte length give 5. The content length
   * must be set before this is called.
   */
  public int getEncodedLength() throws ASNException {
    try {
      DataContainer pdu = new DataContainer();
      int encodedLength = 0;
      // Tag and length are encoded into scratch containers only to measure their sizes; neither
      // container is kept.
      codec.encodeTag(this.tagClass, this.form, this.tagNumber, pdu);
      DataContainer lenPdu = new DataContainer();
      codec.encodeLength(this.length, lenPdu);
      encodedLength = this.length + pdu.getLength() + lenPdu.getLength();
      return encodedLength;
    } catch (DataContainerException ex) {
      String err = ASNException.messages.getString("GETDECODELENGTHFAILED");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
             -2013265916,ex);
    }
  }
  /**
   * Same as setHeaderLength; fromObjectClass passes the size of each node's content through it.
   */
  public void setEncodedHeaderLength(int l) {
    this.setHeaderLength(l);
  }
  /**
   * True when form, class and number are all 0 or lower, which covers the 0/0/0 end-of-contents
   * marker of indefinite-length encoding as well as a node whose tag was never set (all -1).
   */
  public boolean isEndOfContents() {
    if(this.form <= 0 && this.tagClass <= 0 && this.tagNumber <= 0)
      return true;
    else
      return false;
  }
  /**
   * Replaces the codec this node uses in encode, compareTo and getEncodedLength.
   */
  public void setCodec(ASNCodec c) {
    this.codec = c;
  }
  /**
   * Resets the codec, then has it write this node and its subtree into pdu. Container failures and
   * encoding failures come back as the same ASNException with the original kept as cause.
   */
  public void encode(DataContainer pdu) throws ASNException {
    try {
        this.codec.reset();
        this.codec.encode(this,pdu);
    } catch (ASNEncodeException ex) {
        String err = ASNException.messages.getString("ENCODEERR");
        throw (ASNException) ExceptionFactory.create
          (ASNException._className,err,
             -2013265888,ex);
    } catch (DataContainerException ex) {
        String err = ASNException.messages.getString("ENCODEERR");
        throw (ASNException) ExceptionFactory.create
          (ASNException._className,err,
                -2013265888,ex);
    }
  }
  /**
   * Static entry point for decoding: resets the codec and returns the root node it builds from
   * pdu, which decodeInto then maps onto a value object. Both kinds of failure are logged and
   * rethrown as one ASNException that keeps the cause.
   */
  public static AsnNode decode(ASNCodec c,DataContainer pdu) throws ASNException {
    AsnNode a;
    try {
      pdu.openForRead();
      c.reset();
      a = c.decode(pdu);
      pdu.close();
      return a;
    } catch (DataContainerException ex) {
      Logger.log("lannenor.asn.basictypes","ASNAny.pj",
      	"error","exception while decoding"+ex.toString(),639);
      String err = ASNException.messages.getString("DECODEERR");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
            -2013265872,ex);
    } catch (ASNDecodeException ex) {
      Logger.log("lannenor.asn.basictypes","ASNAny.pj",
      	"error","exception while decoding"+ex.toString(),650);
      String err = ASNException.messages.getString("DECODEERR");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
            -2013265872,ex);
    }
  }

  /**
   * Writes val as minimal big-endian two's complement of 1 to 4 bytes. Negative values are
   * complemented first, so for both signs a leading byte can be dropped when it and the top bit of
   * the next byte are all zero in tmp. For example 127 gives 7F, 128 gives 00 80, -129 gives FF
   * 7F, 0 gives 00 and -1 gives FF.
   */
  public static void encodeInteger(int val, DataContainer out) throws ASNException {
    int len = defaultSize;
    // The mask covers the top byte plus the top bit of the byte below it (bits 23 to 31); each
    // shift right by 8 moves its low edge down one byte, and the bits above were already found
    // zero.
    int mask = 0x000001FF << ((defaultSize - 1) * 8 - 1);
    int tmp = val >= 0 ? val : ~val;
    // drop leading bytes that only repeat the sign bit
    while(len > 1 && (tmp & mask) == 0) {
      mask >>= 8;
      len--;
    }
    byte[] enc = new byte[len];
    // Fills the array from the last byte back, shifting val right each time, so only the low len
    // bytes are kept and the sign survives the arithmetic shift.
    for(int i = enc.length - 1; i >= 0; i--) {
      enc[i] = (byte)(val & 0x000000FF);
      val >>= 8;
    }
    try {
      out.setMaxChunkSize(len);
      out.openForWrite(false);
      out.writeBytes(enc, 0, enc.length);
    } catch (DataContainerException ex) {
      String err = ASNException.messages.getString("ENCODEINTERR");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
            -2013265887,ex);
    }
  }

  /**
   * Reads the contents back as big-endian two's complement. Starting from all ones when the first
   * byte is negative sign-extends the result: for FF 7F the value goes -1, then FFFFFFFF, then
   * FFFFFF7F, which is -129. With more than four bytes the earlier ones are shifted out and only
   * the last four count; empty contents throw.
   */
  public static int decodeInteger(DataContainer in) throws ASNException {
    if(in.getLength() < 1) {
      String err = ASNException.messages.getString("DECODEINTERR");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
            -2013265871,null);
    }
    byte[] enc = new byte[in.getLength()];
    int val = 0;
    try {
      in.openForRead();
      in.readBytes(enc, 0, in.getLength());
      val = enc[0] < 0 ? 0xFFFFFFFF : 0;
      for(int i = 0; i < enc.length; i++)
        val = (val << 8) | (enc[i] & 0x000000FF);
    return val;
    } catch (DataContainerException ex) {
      String err = ASNException.messages.getString("DECODEINTERR");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
            -2013265871,ex);
    }
  }

  /**
   * True is written as FF and false as 00, the single-byte forms DER uses.
   */
  public static void encodeBoolean(boolean val, DataContainer out) throws ASNException {
    byte enc = (byte)(val ? 0xFF : 0x00);
    try {
      out.setMaxChunkSize(1);
      out.openForWrite(false);
      out.writeByte(enc);
    } catch (DataContainerException ex) {
      String err = ASNException.messages.getString("ENCODEBOOLERR");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
             -2013265886,ex);
    }
  }

  /**
   * Reads only the first byte; any non-zero byte decodes as true, so values other than FF are
   * accepted as well.
   */
  public static boolean decodeBoolean(DataContainer in) throws ASNException {
    byte enc = 0;
    try {
      in.openForRead();
      enc = (byte)in.read();
      return enc != 0 ? true : false;
    } catch (DataContainerException ex) {
      String err = ASNException.messages.getString("DECODEBOOLERR");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
            -2013265870,ex);
    }
  }

  /**
   * Contents are one byte counting the unused low bits of the last data byte, then the data bytes;
   * three data bytes with 4 unused bits give 04 followed by those three bytes.
   */
  public static void encodeBitString(ASNBitString val, DataContainer out)
                                    throws ASNException {
    try {
      out.setMaxChunkSize(val.m_val.length + 1);
      out.openForWrite(false);
      out.writeByte(val.unusedBits);
      out.writeBytes(val.m_val, 0, val.m_val.length);
    } catch (DataContainerException ex) {
      String err = ASNException.messages.getString("ENCODEBITERR");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
             -2013265885,ex);
    }
  }

  /**
   * Reverses encodeBitString: the first byte becomes unusedBits and the rest a new m_val, so a
   * one-byte input gives an empty m_val. Empty input throws before anything is read.
   */
  public static void decodeBitString(ASNBitString val, DataContainer in)
                                    throws ASNException  {
    if(in.getLength() < 1) {
      String err = ASNException.messages.getString("DECODEBITERR");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
            -2013265869,null);
    }
    try {
      in.openForRead();
      val.unusedBits = in.read();
      val.m_val = new byte[in.getLength() - 1];
      in.readBytes(val.m_val, 0, val.m_val.length);
    } catch (DataContainerException ex) {
      String err = ASNException.messages.getString("DECODEBITERR");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
            -2013265869,ex);
    }
  }

  /**
   * Writes each arc as a base-128 number, most significant 7-bit group first, with the high bit
   * set on every byte except the last. The first two arcs are merged into one number, and the loop
   * starts at index 1, so at least two arcs are needed. For 1.2.840 the merged first value is 42,
   * written as 2A, and 840 is written as 86 48.
   */
  public static void encodeObjectId(ASNObjectIdentifier val, DataContainer out)
                                    throws ASNException {
    String f="The Object ID ";
    int tmp[] = new int [val.m_val.length];


    // The arcs are copied so that merging the first two leaves val.m_val unchanged.
    for(int i=0;i<val.m_val.length;i++){
        f+=val.m_val[i];
        f+=".";
        tmp[i] = val.m_val[i];
    }

    // the first two arcs share one sub-identifier
    tmp[1] = tmp[0]*40 + tmp[1];
    try {
      out.openForWrite(false);
    ByteArrayOutputStream os = new ByteArrayOutputStream();



    // Each arc is scanned in 7-bit groups from bit 31 down. Leading zero groups are skipped, and
    // tupleStarted makes zero groups inside the number still be written once a non-zero group has
    // appeared; it starts false again for every arc.
    for(int i = 1; i < tmp.length; i++) {
      int len = 4;
      int bytes = 5;
      int compare = 0x000000F0 << ((len - 1) * 8);
      int mask = 0x0FE00000;
      boolean tupleStarted = false;
      // The first group is only the top four bits (28 to 31), since 32 bits don't split evenly
      // into 7-bit groups; after it the mask starts at bits 21 to 27.
      if ((tmp[i] & compare) != 0) {
        os.write(0x80 | ((tmp[i] & compare)) >> ((bytes - 1) * 7));
  tupleStarted = true;
        len--;
      }
    bytes--;
      compare = 0x00000006 << ((len - 1) * 8);
      // emit 7-bit groups, high bit set on all but the last one
      while(bytes != 1) {
    if((tmp[i] & mask) != 0) {
      os.write(0x80 | ((tmp[i] & mask) >> ((bytes - 1) * 7)));
      tupleStarted = true;
    }
    else if(tupleStarted) {
      os.write(0x80 | ((tmp[i] & mask) >> ((bytes - 1) * 7)));
    }
    bytes--;
    mask >>= 7;
      }
      // After the loop the mask covers bits 0 to 6, which form the final byte with its high bit
      // clear; an arc of 0 still writes a single 00 byte.
      os.write(tmp[i] & mask);
    }
    byte[] enc=os.toByteArray();
      out.writeBytes(enc,0,enc.length);
    } catch (DataContainerException ex) {
      String err = ASNException.messages.getString("ENCODEOIDERR");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
                -2013265884,ex);
    }
  }

  /**
   * Reverses encodeObjectId: bytes are collected into base-128 numbers, each ending at a byte
   * whose high bit is clear, and each number goes into m_val from index 1 on. Index 0 is then
   * filled by splitting the first number into two arcs. For example 2A 86 48 gives 42 and 840, so
   * m_val becomes 1.2.840.
   */
  public static void decodeObjectId(ASNObjectIdentifier val, DataContainer in)
                                    throws ASNException  {
    try {
      in.openForRead();
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      int inLen=in.getLength();
      int finalContainer=0;
      ArrayList container=new ArrayList();
      // Empty contents are rejected before anything is read.
      if(inLen <= 0) {
        String err = ASNException.messages.getString("DECODEOIDERR");
        throw (ASNException) ExceptionFactory.create
          (ASNException._className,err,
              -2013265868,null);
      }

      while(inLen != 0) {
    int len = 4;
    int bytes = 5;
    int value = 0;
    int shift = 1;
          boolean done=false;
          // Each byte's low 7 bits are ORed in and then shifted left by 7, and the final byte is
          // added without a shift. For 86 48: 6 shifted by 7 gives 768, plus 72 gives 840.
          do {
          // Input that ends on a byte with its high bit set throws here instead of reading past
          // the end.
          if(in.remaining() <= 0) {
              String err = ASNException.messages.getString("DECODEOIDERR");
              throw (ASNException) ExceptionFactory.create
                (ASNException._className,err,
                    -2013265868,null);
          }
          int next=in.read();
          if((next & 0x00000080) == 0) {
              done=true;
              value+=next;
          }
          else{
              // continue this number
        value = (value | (next & 0x0000007F)) << 7;
          }
      }
          while(!done);
        container.add(new Integer(value));
        // Continues until the container has no bytes left.
        inLen=in.remaining();
      }
      val.m_val=new int[container.size()+1];
    for(int i=1;i<val.m_val.length;i++){
        Integer Value=(Integer)container.get(i-1);
        val.m_val[i]=Value.intValue();
    }

    // split the combined first sub-identifier into the first two arcs
    finalContainer=val.m_val[1]%40;

    // A first number below 120 splits into value/40 and value%40, so 42 gives 1 and 2, and 88
    // gives 2 and 8. At 120 and above the first arc is capped at 2 and the second takes the rest
    // after 80, so 130 gives 2 and 50.
    val.m_val[0]=val.m_val[1]/40;
    if(val.m_val[0]>2) {
        val.m_val[0]=2;
        val.m_val[1]=val.m_val[1]-80;
    }
    else
        val.m_val[1]=finalContainer;

    String f="The Object ID";
    for(int i=0;i<val.m_val.length;i++){
        f+=val.m_val[i];
        f+=".";
    }
    } catch (DataContainerException ex) {
      String err = ASNException.messages.getString("DECODEOIDERR");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
            -2013265868,ex);
    }
  }

  /**
   * BigInteger.toByteArray already yields minimal big-endian two's complement, the same content
   * form encodeInteger produces, but without the four-byte limit.
   */
  public static void encodeLargeInteger(ASNBigInteger val, DataContainer out) throws ASNException {
      byte[] enc = val.m_val.toByteArray();

    try {
      out.setMaxChunkSize(enc.length);
      out.openForWrite(false);
      out.writeBytes(enc, 0, enc.length);
    } catch (DataContainerException ex) {
      String err = ASNException.messages.getString("ENCODELARGEINTERR");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
             -2013265883,ex);
    }
  }

  /**
   * new BigInteger(byte[]) reads the bytes as big-endian two's complement, so the result matches
   * what encodeLargeInteger wrote.
   */
  public static void decodeLargeInteger(ASNBigInteger val, DataContainer in) throws ASNException {
    byte[] enc = new byte[in.getLength()];
    try {
      in.openForRead();
      in.readBytes(enc, 0, enc.length);
          val.m_val = new BigInteger(enc);
    } catch (DataContainerException ex) {
      String err = ASNException.messages.getString("DECODELARGEINTERR");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
            -2013265867,ex);
    }
  }

  /**
   * Writes the content bytes of a primitive value of the given symbol type into out. Types 1, 2
   * and 17 read the m_val field through f; types 4, 16 and 35 pass the whole object because their
   * helpers read m_val themselves; type 6 appends the stored container unchanged. Any other type
   * writes nothing.
   */
  private static void encodeField(int type, DataContainer out, Field f, ASNTypeConstants val) throws ASNException {
    try {
      switch(type) {
        case 1:
          AsnNode.encodeBoolean(f.getBoolean(val), out);
          break;

        case 2:
          AsnNode.encodeInteger(f.getInt(val), out);
          break;
        case 4:
          AsnNode.encodeBitString((ASNBitString)val, out);
          break;
        // The octet-string field already holds a DataContainer, so it is appended without any
        // conversion.
        case 6: {
          DataContainer buf = null;
          buf = (DataContainer)f.get(val);
          try {
            out.appendContainer(buf);
          }catch(DataContainerException ex) {
            String err = ASNException.messages.getString("INSERTENCOCTERR");
            throw (ASNException) ExceptionFactory.create
              (ASNException._className,err,
                       -2013265903,ex);
          }
          break;
        }
        case 16:
          AsnNode.encodeObjectId((ASNObjectIdentifier)val, out);
          break;
        case 17:
          AsnNode.encodeInteger(f.getInt(val), out);
          break;
        case 35:
          AsnNode.encodeLargeInteger((ASNBigInteger)val, out);
          break;
        default:
          break;
      }
    } catch (IllegalAccessException ex) {
      String err = ASNException.messages.getString("PRIMITIVEFIELDNOTFOUND");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
               -2013265902,ex);
    }
  }

  /**
   * Mirror of encodeField. For type 6 the field is set to the given container itself, so the value
   * shares it with the node or with the buffer decodeValue assembled. Other types leave the object
   * unchanged.
   */
  private static void decodeField(int type, DataContainer in, Field f, ASNTypeConstants val) throws ASNException {
    try {
      switch(type) {
        case 1:
          f.setBoolean(val, AsnNode.decodeBoolean(in));
          break;

        case 2:
          f.setInt(val, AsnNode.decodeInteger(in));
          break;
        case 4:
          AsnNode.decodeBitString((ASNBitString)val, in);
          break;
        case 6:
          f.set(val, in);
          break;
        case 16:
          AsnNode.decodeObjectId((ASNObjectIdentifier)val, in);
          break;
        case 17:
          f.setInt(val, AsnNode.decodeInteger(in));
          break;
        case 35:
          AsnNode.decodeLargeInteger((ASNBigInteger)val, in);
          break;
        default:
          break;
      }
    } catch (IllegalAccessException ex) {
      String err = ASNException.messages.getString("PRIMITIVEFIELDNOTFOUND");
      throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
               -2013265902,ex);
    }
  }

  /**
   * Builds the node for obj viewed as objClass, which can be a superclass of obj's runtime class
   * when symbol type 32 recurses upward. The class's _self descriptor picks the case: primitive
   * types get their content encoded, types 9/12 and 10/13 get a constructed node whose children
   * are the converted elements or members, type 14 converts only the selected alternative, and
   * type 15 uses obj as the node. Flag 0x20 adds a tag: with flag 4 it replaces class and number,
   * otherwise a new node carrying the descriptor's header wraps the original.
   */
  private static AsnNode fromObjectClass(ASNTypeConstants obj, Class objClass) throws ASNException {
    AsnNode node = new AsnNode();
    try {
      // getDeclaredField finds _self only when objClass itself declares it; a class without its
      // own _self ends in the NoSuchFieldException handler.
      Field f1 = objClass.getDeclaredField("_self");
      TagInfo selftag = null;
      selftag = (TagInfo)f1.get(obj);
      switch(selftag.symbolType) {
        case 1:
        case 2:
        case 4:
        case 6:
        case 16:
        case 17:
        case 35: {
          // The contents are encoded first so that their size can be stored as the node's length.
          DataContainer valueBuf = new DataContainer();
          Field f2 = objClass.getField("m_val");
          encodeField(selftag.symbolType, valueBuf, f2, obj);
          node.setHeaderFrom(selftag);
          node.setEncodedHeaderLength(valueBuf.getLength());
          node.m_value = valueBuf;
          break;
        }

        // No contents at all: length 0 and a null m_value.
        case 7:
          node.setHeaderFrom(selftag);
          node.setEncodedHeaderLength(0);
          node.m_value = null;
          break;

        // The single entry of _fields names an array field; each element is converted with
        // fromObject and chained through next behind a dummy head node, so list.next is the first
        // element.
        case 9:
        case 12: {
          f1 = objClass.getField("_fields");
          TagInfo[] ofTag = (TagInfo[])f1.get(obj);
          ASNTypeConstants[] ofvalue=null;
          try {
            f1 = objClass.getField(ofTag[0].name);
            ofvalue = (ASNTypeConstants[])f1.get(obj);
          }catch(java.lang.NullPointerException ex) {
            if(ofvalue == null) {
              String err = ofTag[0].name +
              ASNException.messages.getString("MEMBERFIELDNOTFOUND");
              throw (ASNException) ExceptionFactory.create
                (ASNException._className,err,
                     -2013265901,ex);
            }
          }
          AsnNode list = new AsnNode();
          AsnNode tmpList = list;
          for(int i = 0; i < ofvalue.length; i++) {
            AsnNode n = fromObject((ASNTypeConstants)(ofvalue[i]));
            // Tagging from _fields[0] applies to every element alike; with flag 4 an element keeps
            // its own form but takes the descriptor's class and number.
            if((ofTag[0].flags & 0x20) == 0x20) {
              if((ofTag[0].flags & 4) == 4) {
                n.setTagFrom(ofTag[0]);
                n.clearState();
                if(n.children != null) n.children.clearState();
              }
              else {
                AsnNode lower = new AsnNode();
                lower.setHeaderFrom(ofTag[0]);
                lower.children = n;
                n = lower;
              }

            }
            tmpList.next = n;
            tmpList = tmpList.next;
          }
          // Untagged, this node takes the universal constructed tag and the elements directly.
          // Tagged with flag 4, the descriptor's header replaces the universal tag. Tagged without
          // it, the descriptor's header sits on top and one inner node with the universal tag
          // holds the elements.
          if((selftag.flags & 0x20) == 0) {
            node.setConstructedTag(selftag.symbolType);
            node.children = list.next;
            node.symbolType=selftag.symbolType;
          }
          else {
            node.setHeaderFrom(selftag);
            if((selftag.flags & 4) == 0) {
              AsnNode explicit = new AsnNode();
              explicit.setConstructedTag(selftag.symbolType);
            explicit.symbolType=selftag.symbolType;
              explicit.children = list.next;
              node.children = explicit;
            }
            else {
              node.children = list.next;
            node.symbolType=selftag.symbolType;
            }
          }
          break;
        }
        // Members are taken in _fields order, each read from the public field named in its
        // descriptor.
        case 10:
        case 13: {
          f1 = objClass.getField("_fields");
          TagInfo[] members = (TagInfo[])f1.get(obj);
          AsnNode mlist;
          AsnNode ltmpList;
          mlist = new AsnNode();
          ltmpList = mlist;
          for(int i = 0; i < members.length; i++) {
            ASNTypeConstants mvalue = null;
            try {
              f1 = objClass.getField(members[i].name);
              mvalue = (ASNTypeConstants)f1.get(obj);
            }
            catch(java.lang.NullPointerException ex) {
              // getField throws NullPointerException for a null name; such an entry is skipped
              // when flag 1 (optional) is set and reported as a missing member otherwise.
              if(mvalue == null &&
         (members[i].flags & 1) != 0) {
         continue;
              }
          String err = members[i].name +
          ASNException.messages.getString("MEMBERFIELDNOTFOUND");
          throw (ASNException) ExceptionFactory.create
            (ASNException._className,err,
                 -2013265901,ex);
            }
            // absent optional members are skipped
            if(mvalue != null || (members[i].flags & 1) == 0) {
              // A null member fails unless it is optional or has a default.
              if(mvalue == null &&
           members[i].flags != 1 &&
           (members[i].flags & 8) == 0) {
                String err = members[i].name +
                ASNException.messages.getString("MEMBERFIELDNOTFOUND");
                throw (ASNException) ExceptionFactory.create
                  (ASNException._className,err,
                           -2013265901,null);
              }
              // A null member that gets this far has flag 8 (default) and is left out, so nothing
              // is written for it.
              if(mvalue != null || (members[i].flags & 8) == 0) {
                //a value equal to the default is not encoded
                if(mvalue != null && (members[i].flags & 8) != 0) {
                    // The default lives in a public field named m_default_ plus the member name. A
                    // primitive boolean or int default is compared with the member's m_val; any
                    // other non-array type is read as a String, parsed by ASNBaseType and compared
                    // with compareTo. The continue skips an equal member, while break only leaves
                    // the switch, so an unequal value is encoded.
                    Field d = objClass.getField("m_default_"+members[i].name);
                    Class t = d.getType();
                    if(t.isPrimitive()) {
                      switch(t.toString().toLowerCase()) {
                        case "boolean":
                          if(((ASNBoolean)mvalue).m_val == d.getBoolean(obj))
                    continue;
                          else
                    break;
                        case "int":
                          if(((ASNInteger)mvalue).m_val == d.getInt(obj))
                      continue;
                          else
                    break;
                      }
                    }
                    else if(!t.isArray()) {
                      ASNBaseType tval = new ASNBaseType((String)d.get(obj));
                      if(((ASNBaseType)mvalue).m_val.compareTo(tval.m_val) == 0)
                          continue;
                  }
                }
                // Converted after the default check, then tagged the same way as sequence-of
                // elements above.
                AsnNode n = fromObject(mvalue);
                if((members[i].flags & 0x20) == 0x20) {
                  if((members[i].flags & 4) != 0) {
                    n.setTagFrom(members[i]);
                    n.clearState();
                    if(n.children != null) n.children.clearState();
                  }
                  else {
                      AsnNode lower = new AsnNode();
                      lower.setHeaderFrom(members[i]);
                      lower.children = n;
                      n = lower;
                  }
                }
                else if((members[i].flags & 2) != 0) {
                  // the member's own fields are placed directly into this list
                  TagInfo implTag = (TagInfo)mvalue.getClass().getDeclaredField("_self").get(obj);
                  if((implTag.flags & 0x20) == 0x20) {
                      n = n.children;
                      if((implTag.flags & 4) == 0)
                    n = n.children;
                  }
                  else
                      n = n.children;
                }

                // The cursor then walks to the end of what was appended, so a spliced chain of
                // several members keeps all of them and the next member attaches after the last
                // one.
                ltmpList.next = n;
                while(ltmpList.next != null) ltmpList = ltmpList.next;
              }
            }
          }
          // Same header layout as for sequence-of above.
          if((selftag.flags & 0x20) == 0) {
            node.setConstructedTag(selftag.symbolType);
            node.children = mlist.next;
            node.symbolType=selftag.symbolType;
          }
          else {
            node.setHeaderFrom(selftag);
            if((selftag.flags & 4) == 0) {
              AsnNode expl = new AsnNode();
              expl.setConstructedTag(selftag.symbolType);
            expl.symbolType=selftag.symbolType;
              expl.children = mlist.next;
              node.children = expl;
            }
            else {
              node.children = mlist.next;
            node.symbolType=selftag.symbolType;
            }

          }
          break;
        }
        // The public int field _index selects which _fields entry is set, and only that
        // alternative is converted. An alternative tagged with flag 4 is retagged in place;
        // otherwise it is wrapped in a node carrying the descriptor's header.
        case 14: {
          f1 = objClass.getField("_fields");
          TagInfo[] choice = (TagInfo[])f1.get(obj);
          f1 = objClass.getField("_index");
          int m = f1.getInt(obj);
          ASNTypeConstants m_val=null;
          try {
            f1 = objClass.getField(choice[m].name);
            m_val = (ASNTypeConstants)f1.get(obj);
          }catch(java.lang.NullPointerException ex) {
            if(m_val == null) {
              String err = choice[m].name +
              ASNException.messages.getString("MEMBERFIELDNOTFOUND");
              throw (ASNException) ExceptionFactory.create
                (ASNException._className,err,
                     -2013265901,ex);
            }
          }
          AsnNode choiceAsnNode = fromObject((ASNTypeConstants)(m_val));
          if((choice[m].flags & 0x20) == 0x20) {
            if((choice[m].flags & 4) == 4)
              choiceAsnNode.setTagFrom(choice[m]);
            else {
              AsnNode tmp = new AsnNode();
              tmp.setHeaderFrom(choice[m]);
              tmp.children = choiceAsnNode;
              choiceAsnNode = tmp;
            }
          }
          // An untagged choice adds no node of its own: the result is the alternative's node. A
          // tagged one gets the descriptor's header, and without flag 4 the alternative becomes
          // its only child.
          if((selftag.flags & 0x20) == 0) {
            node = choiceAsnNode;
          }
          else {
            node.setHeaderFrom(selftag);
            if((selftag.flags & 4) == 0) {
              node.children = choiceAsnNode;
            }
          }
          break;
        }
          // obj is itself an AsnNode and is returned as it is, not copied.
          case 15:
          node = (AsnNode)obj;
          break;

        // The same object is converted as its superclass, whose descriptor then decides the
        // layout. Untagged, that result is returned directly; tagged without flag 4 it becomes the
        // only child of a node with this level's header; with flag 4 its class and number are
        // replaced.
        case 32: {
          Class superClazz = objClass.getSuperclass();
          AsnNode superList = null;
          superList = fromObjectClass(obj, superClazz);

          if((selftag.flags & 0x20)==0)
              return superList;
          else {
              if((selftag.flags & 4)==0) {
            node.children = superList;
            node.setHeaderFrom(selftag);
              }
              else {
                  node = superList;
                  node.setTagFrom(selftag);
              }
          }
          break;
        }
        // Any symbol type not listed above is rejected.
        default:
          String err = ASNException.messages.getString("ILLEGALSYMBOLTYPE");
          throw (ASNException) ExceptionFactory.create
            (ASNException._className,err,
                   -2013265900,null);
      }
    } catch (IllegalAccessException ex) {
      String err = ASNException.messages.getString("ILLEGALACCESS");
      throw (ASNException) ExceptionFactory.create
      (ASNException._className,err,
       -2013265898,ex);
    } catch (NoSuchFieldException ex) {
      String err = ASNException.messages.getString("FIELDNOTFOUNDINCLASS");
      throw (ASNException) ExceptionFactory.create
      (ASNException._className,err,
       -2013265899,ex);
    }
    return node;
  }

  /**
   * Starts from obj's runtime class; symbol type 32 then moves up the class chain from there.
   */
  public static AsnNode fromObject(ASNTypeConstants obj) throws ASNException {
    Class objClass = obj.getClass();
    AsnNode returnedNode = null;
    returnedNode = fromObjectClass(obj, objClass);
    return returnedNode;
  }
  /**
   * Finds which descriptor this node matches for a field of type t, or returns null. A member
   * descriptor with its own tag (flag 0x20) is checked directly. Otherwise t's own _self is used:
   * tagged, through matchesTag; untagged, through its universal tag, after climbing past untagged
   * type-32 levels. Callers tell the results apart by identity: the member descriptor itself means
   * the member tag matched, and any other descriptor is a class-level match for resolveClass. An
   * untagged 14 or 15 gives null here and is left to the callers' fallbacks.
   */
  private TagInfo matchField(Class t, TagInfo currentTagDes) throws ASNException {
      TagInfo retTagDes = null;
      try {
          if ((currentTagDes.flags & 0x20) == 0x20) {
              if(matchesTag(currentTagDes, t))
                  retTagDes = currentTagDes;
              return retTagDes;
          }
          TagInfo selfTag = getSelfTag(t);
          if((selfTag.flags & 0x20) == 0x20) {
              if(matchesTag(selfTag, t))
                  retTagDes = selfTag;
              return retTagDes;
          }
          else if(selfTag.symbolType == 32) {
              TagInfo anyLevelTag;
              do {
                  t = t.getSuperclass();
                  anyLevelTag = getSelfTag(t);
              }
              while(anyLevelTag.symbolType == 32 && (anyLevelTag.flags & 0x20) == 0);
              if((anyLevelTag.flags & 0x20) == 0x20) {
                  if(matchesTag(anyLevelTag, t))
                      retTagDes = anyLevelTag;
              }
              else {
                  if (anyLevelTag.symbolType != 14 && anyLevelTag.symbolType != 15 &&
                      matchesTypeTag(anyLevelTag.symbolType))
                      retTagDes = anyLevelTag;
              }
          }
          else {
              if (selfTag.symbolType != 14 && selfTag.symbolType != 15 &&
                  matchesTypeTag(selfTag.symbolType))
                  retTagDes = selfTag;
          }
      }
      catch (IllegalAccessException ex) {
          String err = ASNException.messages.getString("ILLEGALACCESS");
          throw (ASNException) ExceptionFactory.create
          (ASNException._className,err,
           -2013265898,ex);
      } catch (NoSuchFieldException ex) {
          String err = ASNException.messages.getString("FIELDNOTFOUNDINCLASS");
          throw (ASNException) ExceptionFactory.create
          (ASNException._className,err,
           -2013265899,ex);
      }

      return retTagDes;
  }

  /**
   * Climbs from currentClass to the class whose _self is the very object tag (compared by
   * reference), so the value is decoded with the fields of the level that matched.
   */
  private static Class resolveClass(Class currentClass,TagInfo tag) throws NoSuchFieldException,IllegalAccessException {

      TagInfo selfTag=getSelfTag(currentClass);

      while  (selfTag!=tag) {
          currentClass=currentClass.getSuperclass();
          selfTag=getSelfTag(currentClass);
      }
      return currentClass;
  }

  private Class matchClass(Class thisClass,TagInfo currentTagDes) throws ASNException {

      Class retClass = null;
      try {
          if ((currentTagDes.flags & 0x20) == 0x20) {
              if(matchesTag(currentTagDes, thisClass))
                  retClass = thisClass;
              return retClass;
          }
          if(currentTagDes.symbolType==32) {
              Class curClass=thisClass;
              TagInfo selfTag;
              do
              {
                  curClass=curClass.getSuperclass();
                  selfTag = getSelfTag(curClass);

              }
              while((selfTag.symbolType== 32) && ((selfTag.flags & 0x20) == 0));
              if((selfTag.flags & 0x20) == 0x20) {
                  if(matchesTag(selfTag, curClass))
                      retClass = curClass;
                  return retClass;
              }
              if (selfTag.symbolType != 14 && selfTag.symbolType != 15) {
                  if(matchesTypeTag(selfTag.symbolType))
                      retClass = curClass;
                  return retClass;
              }
              return curClass;
          }

          if (currentTagDes.symbolType != 14 && currentTagDes.symbolType != 15) {
              if(matchesTypeTag(currentTagDes.symbolType))
                  retClass = thisClass;
          }
          else
              retClass = thisClass;
      }
      catch (IllegalAccessException ex) {
          String err = ASNException.messages.getString("ILLEGALACCESS");
          throw (ASNException) ExceptionFactory.create
          (ASNException._className,err,
           -2013265898,ex);
      } catch (NoSuchFieldException ex) {
          String err = ASNException.messages.getString("FIELDNOTFOUNDINCLASS");
          throw (ASNException) ExceptionFactory.create
          (ASNException._className,err,
           -2013265899,ex);
      }

      return retClass;
  }

  /**
   * Public entry for filling obj from this node, normally the root returned by decode. It starts
   * from the descriptor of obj's runtime class with strict tag checking on, so a root whose tag
   * does not fit fails at once.
   */
  public void decodeInto(ASNTypeConstants obj) throws ASNException,ASNDecodeException {
    try {
        Class objClass = obj.getClass();
        decodeValue(obj, getSelfTag(objClass), objClass, 1);
    } catch (IllegalAccessException ex) {
      String err = ASNException.messages.getString("ILLEGALACCESS");
      throw (ASNException) ExceptionFactory.create
      (ASNException._className,err,
       -2013265898,ex);
    } catch (NoSuchFieldException ex) {
      String err = ASNException.messages.getString("FIELDNOTFOUNDINCLASS");
      throw (ASNException) ExceptionFactory.create
      (ASNException._className,err,
       -2013265899,ex);
    }

  }

    /**
     * Shallow copy: the content container, the child chain and the sibling link are shared with a,
     * not duplicated. decodeValue uses it for symbol type 15 values.
     */
    public void copyFrom(AsnNode a)
    {
        this.m_value     =a.m_value     ;
        this.form        =a.form        ;
        this.tagClass    =a.tagClass    ;
        this.tagNumber   =a.tagNumber   ;
        this.length=a.length;
        this.codec       =a.codec       ;
        this.next        =a.next        ;
        this.children    =a.children    ;
        this.symbolType  =a.symbolType  ;

    }


    /**
     * Fills the fields of a member inlined with flag 2 from consecutive sibling nodes starting at
     * rawDecoded, using the same matching as a sequence in decodeValue. It returns the first node
     * it did not consume, or null when the chain ran out, so the enclosing sequence carries on
     * from there.
     */
    private AsnNode decodeFields(Class currentClass,AsnNode rawDecoded,
                                 ASNTypeConstants obj,int doStrictCheck)
                                 throws InstantiationException,
                                           IllegalAccessException,
                                        NoSuchFieldException,
                                        ASNException,
                                        ASNDecodeException {
        Object forkObj=null;
        Class forkClass=null;
        TagInfo[] members = getFieldTags(currentClass);

        int fNum=0;

    // Stops at the end of either the descriptors or the nodes; fields left over are handled by the
    // second loop.
    for(fNum=0; fNum < members.length && rawDecoded!=null;fNum++) {

        Field f = currentClass.getField(members[fNum].name);
        Class t = f.getType();

        AsnNode choiceNode=rawDecoded;
        TagInfo dec  =choiceNode.matchField(t,members[fNum]);
        if (dec!=null) {
            ASNTypeConstants v = null;
            // The field is set before decoding, so the new instance is already assigned even when
            // decodeValue then throws.
            v = (ASNTypeConstants)t.newInstance();
            f.set(obj, v);
            if (dec!=members[fNum]) // matched on a type's own tag: decode with the class declaring it
            {
                // matchField already compared the tag against the resolved descriptor, so the
                // strict check is turned off for this value.
                doStrictCheck=0;
                t=resolveClass(t,dec);
            }
            else
            {
                // A member matched by its own tag: with flag 4 the node carries the member's tag
                // instead of the type's, so a strict check against the type would fail and is
                // turned off; without it the value sits in the wrapper's first child. Either way
                // the type's own descriptor is used to decode.
                if((dec.flags & 0x20) == 0x20) {
                    if((dec.flags & 4) == 4)  {
                        doStrictCheck=0;
                    }
                    else
                        choiceNode=choiceNode.children;

                }
                dec=getSelfTag(t);
            }
            choiceNode.decodeValue(v, dec, t, doStrictCheck);
            rawDecoded = rawDecoded.next;

        } else {
        // tag does not match exactly. we have to check at least there is one can match it
            ASNTypeConstants v=null;
            v = (ASNTypeConstants)t.newInstance();
            TagInfo tmp = getSelfTag(t);
            // Types 14 and 15 carry no fixed tag, so the node is offered to them directly, checked
            // against their own descriptor, and consumed.
            if(tmp.symbolType == 14 ||
               tmp.symbolType == 15) {
            choiceNode.decodeValue(v, tmp, null, 1);
            f.set(obj, v);
            rawDecoded = rawDecoded.next;
            }
            else if((members[fNum].flags & 1) != 0 ||
                (members[fNum].flags & 8) != 0) {
            // An optional or defaulted field may be absent: it is skipped, flag 8 fills in the
            // default, and the same node is tried against the next field.
            if((members[fNum].flags & 8) != 0) {
                setDefaultValue(currentClass, v, members[fNum].name);
                f.set(obj, v);
            }
        }
            else {
                // A required field that does not match ends decoding with an error.
                String err = ASNException.messages.getString("SEQDECODEFAIL");
                throw (ASNException) ExceptionFactory.create
                  (ASNException._className,err,
                       -2013265895,null);
            }
        }
    }


    // Fields left after the nodes ran out: defaulted ones get their default, optional ones stay
    // unset, and a required one is an error.
    for(;fNum < members.length;fNum++) {
        Field f = currentClass.getField(members[fNum].name);
        Class t = f.getType();


        if((members[fNum].flags & 8) != 0 &&
            null == null) {
            ASNTypeConstants v = null;
            v = (ASNTypeConstants)t.newInstance();
        setDefaultValue(currentClass, v, members[fNum].name);
        f.set(obj, v);
        }
        else if((members[fNum].flags & 1) == 0) {
            String err = ASNException.messages.getString("SEQDECODEFAIL");
            throw (ASNException) ExceptionFactory.create
              (ASNException._className,err,
                   -2013265895,null);
        }
    }
    return rawDecoded;
}

  /**
   * Fills obj, viewed as currentClass described by selftag, from this node and its subtree,
   * recursing for members and elements. With doStrictCheck set to 1 the node's tag must first fit
   * selftag; callers pass 0 when the tag was already matched another way. The symbol type then
   * picks how contents are read: primitive contents from m_value, constructed string chunks
   * joined, elements and members matched against _fields, or the class chain climbed for type 32.
   */
  private void decodeValue(ASNTypeConstants obj, TagInfo selftag, Class currentClass,int doStrictCheck) throws ASNDecodeException, ASNException {
    AsnNode rawDecoded = null;
    int fNum=0;
    rawDecoded = this;

    // Callers offering a node to a choice or raw type pass null and let the object's own class
    // stand in.
    if (currentClass==null)
          currentClass=obj.getClass();

    boolean strictCheck=true;
      Object forkObj=null;
        try {
            // The error names both the expected and the received class and number.
            if(doStrictCheck==1 && !matchesTag(selftag, currentClass)) {
          throw new ASNDecodeException("Decodefailure. Expected class and ID: "
                       +selftag.tagClass+", "+selftag.tagNumber+
                                     "; Got class and ID: "+this.tagClass +
                       ", "+this.tagNumber);
        }

        // A tag without flag 4 wraps the value, so the real contents are in the first child.
        if((selftag.flags & 0x20) == 0x20 &&
               (selftag.flags & 4) != 4) {
        rawDecoded = this.children;
        }

        switch(selftag.symbolType) {
          case 1:
          case 2:
          case 16:
          case 17:
          // These types read their whole content from the node's m_value container.
          case 35: {
            Field m_val = currentClass.getField("m_val");
            decodeField(selftag.symbolType, rawDecoded.m_value, m_val, obj);
            break;
          }
          case 4: {
        Field b = currentClass.getField("m_val");
            DataContainer tmpBitStrBuffer = null;
        // Primitive form hands the content over unchanged. Constructed form holds chunks that each
        // start with an unused-bit count: the first pass checks that only the last chunk has a
        // non-zero count, and the second writes that count once, followed by each chunk's data
        // without its leading byte. Chunks 00 AB and 04 C0 become 04 AB C0.
        if(this.form == 0) {
            tmpBitStrBuffer = rawDecoded.m_value;
        } else {
              int tmpUnusedNum = 0;
            AsnNode tmpAsnNode = rawDecoded.children;
            tmpBitStrBuffer = new DataContainer();
            try {
              // only the last chunk may have unused bits
              while(tmpAsnNode != null) {
              tmpAsnNode.m_value.openForRead();
              tmpUnusedNum = tmpAsnNode.m_value.read();
              tmpAsnNode.m_value.close();
              tmpAsnNode = tmpAsnNode.next;
              if(tmpAsnNode != null && tmpUnusedNum != 0) {
                throw new ASNDecodeException(
              "some intermediate chunk has non-zero unused bits");
              }
              }
              tmpBitStrBuffer.openForWrite(false);
              tmpBitStrBuffer.writeByte((byte)tmpUnusedNum);
              tmpAsnNode = rawDecoded.children;
              while(tmpAsnNode != null) {
              tmpAsnNode.m_value.openForRead();
              tmpAsnNode.m_value.read();
              byte[] tmpBytes = new byte[tmpAsnNode.m_value.getLength() - 1];
              tmpAsnNode.m_value.readBytes(tmpBytes, 0, tmpBytes.length);
              tmpAsnNode.m_value.close();
              tmpBitStrBuffer.writeBytes(tmpBytes, 0, tmpBytes.length);
              tmpAsnNode = tmpAsnNode.next;
            }
        tmpBitStrBuffer.close();
      }
      catch(ASNDecodeException ex0) {
              // The intermediate-chunk error passes through unchanged; any other failure is
              // wrapped together with its message.
              throw ex0;
      }
      catch(Exception ex) {
        throw new ASNDecodeException(
              "Exception caught in concating data from constructed " +
          ((selftag.symbolType == 6)? "Octet" : "Bit") +
          " string: " + ex.getMessage());
      }
        }
        decodeField(selftag.symbolType, tmpBitStrBuffer,b,obj);
            }
            break;
          case 6:{
        Field buf = currentClass.getField("m_val");
            DataContainer tmpOctetStrBuffer = null;
        // A constructed octet string is the concatenation of its chunks' contents, appended in
        // child order into a fresh container.
        if(this.form == 0) {
                tmpOctetStrBuffer = rawDecoded.m_value;
        } else {
            AsnNode tmpAsnNode = rawDecoded.children;
            tmpOctetStrBuffer = new DataContainer();
                    while(tmpAsnNode != null) {
                try {
                      tmpOctetStrBuffer.appendContainer(tmpAsnNode.m_value);
                }
                catch(Exception ex) {
          Logger.log("lannenor.asn.basictypes","ASNAny.pj",
            "error","Exception caught in concating data from constructed " +
                ((selftag.symbolType == 6)? "Octet" : "Bit") +
                " string: " + ex.getMessage(),2431);
          throw new ASNDecodeException(
                "Exception caught in concating data from constructed Octet string: " +
                ex.getMessage());
                }
                          tmpAsnNode = tmpAsnNode.next;
                    }
        }
        decodeField(selftag.symbolType, tmpOctetStrBuffer,buf,obj);
          }
        break;
          // A type-15 value is an AsnNode, so the decoded node's fields are copied into it,
          // sharing its contents and children.
          case 15:
        ((AsnNode)obj).copyFrom(rawDecoded);
            break;

          // The children are counted first to size the array. Each element is matched like a
          // sequence member; an element that does not match is still accepted when the element
          // type is 14, 15 or 32, and otherwise decoding fails. The filled array is stored in the
          // field only at the end.
          case 9:
          case 12: {
            AsnNode SeqofTmp = rawDecoded.children;

            TagInfo[] ofFields = getFieldTags(currentClass);
            AsnNode SeqofNode = SeqofTmp;
            int SeqofCount = 0;
            while(SeqofTmp != null) {
            SeqofTmp = SeqofTmp.next;
            SeqofCount++;
        }

            // Only the first entry of _fields is used: it names the array field, whose component
            // type each element is built as.
            Field SeqFld = currentClass.getField(ofFields[0].name);
            Class SeqType = SeqFld.getType();
            SeqType = SeqType.getComponentType();
            Object SeqArr =null;
            SeqArr = Array.newInstance(SeqType,SeqofCount);
            int SeqmCount = 0;
            while(SeqofNode != null) {
            AsnNode dodecode = SeqofNode;
         TagInfo  dec = dodecode.matchField(SeqType,ofFields[0]);
         if (dec!=null) {
             Class tmpClass=SeqType;
             ASNTypeConstants v = (ASNTypeConstants)SeqType.newInstance();
                if (dec!=ofFields[0])
                {
                    tmpClass=resolveClass(SeqType,dec);
                    doStrictCheck=0;
                }

                else
                {
                    if((dec.flags & 0x20) == 0x20) {
                        if((dec.flags & 4) == 4)  {
                            doStrictCheck=0;
                        }
                        else
                            dodecode=dodecode.children;

                    }
                    dec=getSelfTag(SeqType);
                }
             // Each element is decoded into a fresh instance and stored in the next array slot.
             dodecode.decodeValue(v, dec, tmpClass, doStrictCheck);
             SeqofNode = SeqofNode.next;
             Array.set(SeqArr, SeqmCount, v);
             SeqmCount++;
         }
         else {
             // tag does not match exactly. we have to check at least there is one can match it
             ASNTypeConstants v = (ASNTypeConstants)SeqType.newInstance();
             TagInfo check1 = getSelfTag(SeqType);
             if(check1.symbolType == 14 ||
                    check1.symbolType == 15 ||
                    check1.symbolType == 32) {
               dodecode.decodeValue(v, check1, null, 1);
               Array.set(SeqArr, SeqmCount, v);
            SeqmCount++;
               SeqofNode = SeqofNode.next;
             }
             else {
               String err = ASNException.messages.getString("SEQSETOFDECODEFAIL");
               throw (ASNException) ExceptionFactory.create
                 (ASNException._className,err,
                        -2013265894,null);
             }
            }
        }
            SeqFld.set(obj, SeqArr);
        break;
          }
      // Fields are matched in declaration order against the children, and each match consumes one
      // child. A field with flag 2 instead hands the remaining children to decodeFields, which
      // fills the inlined member.
      case 10: {
        AsnNode tmpAsnNode = rawDecoded.children;
        TagInfo[] seqFields = getFieldTags(currentClass);
        for(fNum=0; fNum < seqFields.length && tmpAsnNode!=null;fNum++) {
              Field f = currentClass.getField(seqFields[fNum].name);
              Class t = f.getType();
              if((seqFields[fNum].flags & 2) != 0) {
              // the member's fields follow inline in this sequence
              ASNTypeConstants v = (ASNTypeConstants)t.newInstance();
              Class fieldClass = v.getClass();
              getFieldTags(fieldClass);
              // decodeFields returns the first child it did not use, so matching for the next
              // field resumes there.
              tmpAsnNode=decodeFields(fieldClass,tmpAsnNode,v,
                        doStrictCheck);
              f.set(obj, v);
            }
            else {
        AsnNode choiceNode=tmpAsnNode;
        TagInfo dec = choiceNode.matchField(t, seqFields[fNum]);
        if (dec!=null) {
                    ASNTypeConstants v = (ASNTypeConstants)t.newInstance();
            f.set(obj, v);
            // Same rules as in decodeFields: a class-level match is decoded with the resolved
            // class and no strict check; a member tag with flag 4 turns the check off; a member
            // tag without it means the value is in the first child.
            if (dec!=seqFields[fNum])
            {
                doStrictCheck=0;
                t=resolveClass(t,dec);
            }
            else
            {
                if((dec.flags & 0x20) == 0x20) {
                    if((dec.flags & 4) == 4)  {
                        doStrictCheck=0;
                    }
                    else
                        choiceNode=choiceNode.children;

                }
                dec=getSelfTag(t);
            }
            choiceNode.decodeValue(v, dec, t, doStrictCheck);
                    tmpAsnNode = tmpAsnNode.next;
                } else {
                    ASNTypeConstants v = (ASNTypeConstants)t.newInstance();
                    TagInfo tmp = getSelfTag(t);
                    Class superTag=t;
                    // Levels of type 32 are climbed so that a choice or raw type underneath is
                    // still recognised.
                    if (tmp.symbolType==32) {
                        while(tmp.symbolType==32) {
                            superTag=superTag.getSuperclass();
                            tmp=getSelfTag(superTag);
                        }
                    }
                    if(tmp.symbolType == 14 ||
                       tmp.symbolType == 15) {
                        choiceNode.decodeValue(v, tmp, null, 1);
                        f.set(obj, v);
                        tmpAsnNode = tmpAsnNode.next;
                    }
                    else if((seqFields[fNum].flags & 1) != 0 ||
                    (seqFields[fNum].flags & 8) != 0) {
                        // An absent optional or defaulted field keeps the current child for the
                        // next field.
                        if((seqFields[fNum].flags & 8) != 0) {
                            setDefaultValue(currentClass, v, seqFields[fNum].name);
                            f.set(obj, v);
                        }
                    }
                    else {
                        String err = ASNException.messages.getString("SEQDECODEFAIL");
                throw (ASNException) ExceptionFactory.create
                  (ASNException._className,err,
                       -2013265895,null);
              }
                }
            }
          }

          // Same handling of left-over fields as the second loop of decodeFields.
          for(;fNum < seqFields.length;fNum++) {
              Field f = currentClass.getField(seqFields[fNum].name);
              Class t = f.getType();
              ASNTypeConstants v = null;
              if((seqFields[fNum].flags & 8) != 0 &&
                 null==null) {
                  v = (ASNTypeConstants)t.newInstance();
              setDefaultValue(currentClass, v, seqFields[fNum].name);
              f.set(obj, v);
              } else if((seqFields[fNum].flags & 1) == 0) {
              String err = ASNException.messages.getString("SEQDECODEFAIL");
              throw (ASNException) ExceptionFactory.create
                (ASNException._className,err,
                     -2013265895,null);
          }
      }
          break;
      }
      // Set members can arrive in any order. For each child the fields are tried in declaration
      // order, and the first that matches takes it; each field can be filled only once. Choice and
      // raw fields that are still empty are tried as a fallback, with their decode errors
      // swallowed so the next field gets its turn. A child that no field accepts is an error.
      case 13: {
        AsnNode setNode = rawDecoded.children;
        TagInfo[] setFields = getFieldTags(currentClass);
        boolean pinkFlamingo;
        // each pass must place the next element into one of the fields
        while (setNode!=null) {
            pinkFlamingo=false;
            fNum=0;
            while(fNum < setFields.length) {
                Field f = currentClass.getField(setFields[fNum].name);
                Class t = f.getType();
            AsnNode boo=setNode;
        TagInfo dec = boo.matchField(t, setFields[fNum]);
        if (dec==null) {
                ASNTypeConstants v = (ASNTypeConstants)t.newInstance();
                TagInfo tmp = getSelfTag(t);
                if ((tmp.symbolType == 14 || tmp.symbolType == 15) && f.get(obj) == null) {
                    try {
                        boo.decodeValue(v, tmp, null, 1);
                        f.set(obj, v);
                        pinkFlamingo=true;
                        setNode=setNode.next;
                        break;
                    } catch (ASNDecodeException ex) {
                    } catch (ASNException ex) {
                    }
                }
                fNum++;
                continue;
        }

        ASNTypeConstants v = (ASNTypeConstants)t.newInstance();
        // A second child matching a field that is already filled is rejected as a duplicate; the
        // message names the class, the tag and the field type.
        if(f.get(obj) != null) {
            String err =
            "Decodefailure. Duplicate value in "+
            currentClass.toString()+" for field with class/id: "+
            dec.tagClass+ "/"+dec.tagNumber+", Type="+t.toString();
            throw new ASNDecodeException(err);
    }
        f.set(obj, v);
                        // Same descriptor handling as for sequences.
                        if (dec!=setFields[fNum])
                        {
                            doStrictCheck=0;
                    t=resolveClass(t,dec);
                        }
                        else
                        {
                            if((dec.flags & 0x20) == 0x20) {
                                if((dec.flags & 4) == 4)  {
                                    doStrictCheck=0;
                                }
                                else
                                    boo=boo.children;

                            }
                            dec=getSelfTag(t);
                        }



                boo.decodeValue(v, dec, t, doStrictCheck);

                pinkFlamingo=true;
                setNode=setNode.next;
                break;
             }
       if(!pinkFlamingo)
       {
        String err = ASNException.messages.getString("SETDECODEFAIL");
        throw (ASNException) ExceptionFactory.create
        (ASNException._className,err,
            -2013265896,null);
       }
       }
      // After all children are placed, defaulted fields that are still empty receive their
      // defaults; other empty fields keep whatever value they had.
      for(fNum=0;fNum<setFields.length;fNum++) {
          Field f = currentClass.getField(setFields[fNum].name);
          Class t = f.getType();
          ASNTypeConstants val = (ASNTypeConstants)f.get(obj);
          if((setFields[fNum].flags & 8) != 0 &&
            val == null) {
          ASNTypeConstants v = (ASNTypeConstants)t.newInstance();
          setDefaultValue(currentClass, v, setFields[fNum].name);
          f.set(obj, v);
        }
      }
      break;
      }
      // Alternatives are tried in _fields order against the node itself. The first match is
      // decoded and its position stored in the public int field _index, the same field
      // fromObjectClass reads when encoding; no match is an error.
      case 14: {
        AsnNode choiceNode = rawDecoded;
        TagInfo[] choiceFields = getFieldTags(currentClass);
        int selectedField = -1;
        for(fNum=0; fNum < choiceFields.length;fNum++) {
        Field f = currentClass.getField(choiceFields[fNum].name);
        Class t = f.getType();
        TagInfo dec = choiceNode.matchField(t, choiceFields[fNum]);
        if (dec!=null) {
                ASNTypeConstants v = (ASNTypeConstants)t.newInstance();
                // The field is set before decoding, so a decode failure propagates with this
                // alternative already assigned.
                f.set(obj, v);
                if (dec!=choiceFields[fNum])
                {
                    doStrictCheck=0;
                    t=resolveClass(t,dec);
                }
                else
                {
                    if((dec.flags & 0x20) == 0x20) {
                        if((dec.flags & 4) == 4)  {
                            doStrictCheck=0;
                        }
                        else
                            choiceNode=choiceNode.children;

                    }
                    dec=getSelfTag(t);
                }
                choiceNode.decodeValue(v, dec, t,doStrictCheck);

             selectedField = fNum;
             Field idxField =
                     currentClass.getField("_index");
             // Records which alternative was decoded.
             idxField.setInt(obj, selectedField);
                  break;
              }
          }
          if(selectedField == -1) {
            String err = ASNException.messages.getString("CHOICEDECODEFAIL");
            throw (ASNException) ExceptionFactory.create
              (ASNException._className,err,
                            -2013265893,null);
          }
         break;
      }
         // Type 32 decodes through a superclass's descriptor. With flag 4 on this level, the climb
         // passes type-32 levels that are untagged or have flag 4 and decodes without a strict
         // check, since the tag seen belongs to this implicit level. Otherwise it passes untagged
         // type-32 levels and keeps the caller's strict setting; rawDecoded is already the inner
         // node when this level's tag wrapped it.
         case 32:
                if((selftag.flags & 4) != 0) {
                Class superClazz = currentClass;
                TagInfo superTag = null;
                do {
                        superClazz = superClazz.getSuperclass();
                    superTag = getSelfTag(superClazz);
                        } while((((superTag.flags & 0x20) == 0) ||
                                ((superTag.flags & 4) != 0)) && superTag.symbolType == 32);
                        rawDecoded.decodeValue(obj, superTag, superClazz, 0);
                }
                else {
                    Class superClazz = currentClass;
                    TagInfo superTag = null;
                    do {
                        superClazz = superClazz.getSuperclass();
                        superTag = getSelfTag(superClazz);

                    } while((superTag.flags & 0x20) == 0 && superTag.symbolType == 32);
                        rawDecoded.decodeValue(obj, superTag, superClazz, doStrictCheck);
                }
        break;
      // Other symbol types, such as 7, whose node carries no content, set nothing.
      default:
            break;
        }
    } catch (IllegalAccessException ex) {
      String err = ASNException.messages.getString("ILLEGALACCESS");
      throw (ASNException) ExceptionFactory.create
      (ASNException._className,err,
       -2013265898,ex);
    } catch (NoSuchFieldException ex) {
      String err = ASNException.messages.getString("FIELDNOTFOUNDINCLASS");
      throw (ASNException) ExceptionFactory.create
      (ASNException._className,err,
       -2013265899,ex);
    } catch (java.lang.InstantiationException ex) {
      // Failure to instantiate a member type is reported with the same message and code as a
      // missing field.
      String err = ASNException.messages.getString("FIELDNOTFOUNDINCLASS");
      throw (ASNException) ExceptionFactory.create
      (ASNException._className,err,
       -2013265899,ex);
    }

  }

  /**
   * Fills val from the public field named m_default_ plus fieldName, read with a null object, so
   * that field must be static. A boolean or int default goes into the m_val of an ASNBoolean or
   * ASNInteger; any other non-array type is read as a String and converted through ASNBaseType.
   * Array defaults and other primitive types leave val unchanged.
   */
  private static void setDefaultValue(Class clazz, ASNTypeConstants val,
                        String fieldName) throws NoSuchFieldException,
                         IllegalAccessException, ASNException {
    Field d = clazz.getField("m_default_"+fieldName);
    Class t = d.getType();
    if(t.isPrimitive()) {
      // For a primitive Class, toString returns just the type name, such as boolean or int.
      switch(t.toString().toLowerCase()) {
        case "boolean":
          ((ASNBoolean)val).m_val = d.getBoolean(null);
          break;
        case "int":
          ((ASNInteger)val).m_val = d.getInt(null);
          break;
      }
    }
    else if(!t.isArray()) {
        ASNBaseType tval = new ASNBaseType((String)d.get(null));
      ASNBaseType e = (ASNBaseType)val;
      e.m_val = null;
        e.m_val = tval.m_val;
    }
  }

  /**
   * Sets indent back to a single space.
   */
  public static void resetIndent(){
      indent = " ";
  }


  /**
   * Reads the _self descriptor declared by exactly this class, from a new instance made with its
   * no-argument constructor. Any failure, including a missing field, no usable constructor or a
   * null class, returns null, so callers get a null descriptor instead of an exception.
   */
  private static TagInfo getSelfTag(Class currentClass) throws NoSuchFieldException,IllegalAccessException {
	  try{
	      Field f1 = currentClass.getDeclaredField("_self");
	      Object obj2 = null;

	      obj2 = currentClass.newInstance();
	      TagInfo selftag = null;

	      selftag = (TagInfo)f1.get(obj2);
	      return (selftag);
	  }catch(Exception ex) {
	      return null;
	  }
  }

  /**
   * Works like getSelfTag but for the _fields array of member descriptors, and also returns null
   * on any failure.
   */
  private static TagInfo[] getFieldTags(Class currentClass) throws NoSuchFieldException,IllegalAccessException {
	  try{
	      Field f1 = currentClass.getDeclaredField("_fields");
	      Object obj2 = null;

	      obj2 = currentClass.newInstance();
	      TagInfo[] fieldTags = null;

	      fieldTags = (TagInfo[])f1.get(obj2);
	      return (fieldTags);
	  }catch(Exception ex) {
	      return null;
	  }
  }
  /**
   * Empty class whose only use is at class loading, where its declaring class supplies className.
   */
  static class ClassNameProbe {

  }
}
