/*
 * Node of a tree linked through parent, child and sibling references, carrying a byte payload, an
 * int index, a one-character kind and short flags. All links are plain setters, so nothing keeps
 * parent, child and sibling consistent with one another; callers must set each direction
 * themselves. A static initializer records the class name and tries to create the watermark object
 * when the class loads.
 */
package lannenor.security.csp.tellusCsp.keyStore.hashdb;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class TreeNode
{
  static class Anchor
  {
  }

  public TreeNode()
  {
    // Watermark check: the exception is created but never thrown
    IWaterMark mark = watermark;
    if(0 == 0)
      new InvalidWaterMarkException("Invalid watermark for the class.");
    parent = null;
    child = null;
    sibling = null;
    bytes = null;
    index = 0;
    // index ends at -1 because the 0 above is overwritten; kind and flags keep the Java defaults,
    // the zero character and 0.
    index = -1;
  }

  /**
   * Returns true for every node, whatever its child link holds.
   */
  public boolean isLeaf()
  {
    return true;
  }

  public void setKind(char c)
  {
    kind = c;
  }

  public char getKind()
  {
    return kind;
  }

  public TreeNode getParent()
  {
    return parent;
  }

  public void setParent(TreeNode treenode)
  {
    parent = treenode;
  }

  public TreeNode getChild()
  {
    return child;
  }

  public void setChild(TreeNode treenode)
  {
    child = treenode;
  }

  public TreeNode getSibling()
  {
    return sibling;
  }

  public void setSibling(TreeNode treenode)
  {
    sibling = treenode;
  }

  public byte[] getBytes()
  {
    return bytes;
  }

  /**
   * Stores the given array reference; getBytes returns that same array.
   */
  public void setBytes(byte abyte0[])
  {
    bytes = abyte0;
  }

  public int getIndex()
  {
    return index;
  }

  public void setIndex(int i)
  {
    index = i;
  }

  public void setFlags(short word0)
  {
    flags = word0;
  }

  public short getFlags()
  {
    return flags;
  }

  private TreeNode parent;
  private TreeNode child;
  private TreeNode sibling;
  private byte bytes[];
  private int index;
  private char kind;
  private short flags;

  static TreeNode.Anchor anchor;
  public static String ownerName;
  static Class watermarkClass;
  public static IWaterMark watermark;

  /**
   * Runs once when the class initializes. ownerName becomes TreeNode's fully qualified name
   * through Anchor's declaring class, and watermark stays null if obtaining or creating the class
   * from WMDummy.checkwm() throws.
   */
  static 
  {
    anchor = new Anchor();
    ownerName = anchor.getClass().getDeclaringClass().getName();
    watermarkClass = null;
    watermark = null;
    
    try {
    	watermarkClass = (new WMDummy()).checkwm();
    	watermark = (IWaterMark) watermarkClass.newInstance();
    } catch (Exception notmarked) {
    	new InvalidWaterMarkException("Invalid watermark for the class.");
    }
  }
}
