package lannenor.security.csp.tellusCsp.keyStore.hashdb;

/**
 * 
 * <p>Title: BinaryTree.java</p>
 * <p>Description: This class holds the left, right and root nodes of a tree and a count.</p>
 */

public class BinaryTree
{
	/*
	 *  Variables used for watermarking.
	 */
	static BinaryTreeAnchor anchor = new BinaryTreeAnchor();

	static public String className =
		anchor.getClass().getDeclaringClass().getName();

	static Class watermarkClass = null;
	static public lannenor.WaterMark.IWaterMark watermark = null;

	static
	{
		try
		{
			// Initialize the watermarked class.
			watermarkClass = new lannenor.WaterMark.WMDummy().checkwm();

			// Test for the type of watermark object created.	      
			watermark =
				(lannenor.WaterMark.IWaterMark) watermarkClass
					.newInstance();

		}
		catch (Exception e)
		{
			// Create an InvalidWaterMarkException; it is not thrown.
			e = new lannenor.WaterMark.InvalidWaterMarkException(
				"Invalid watermark for the class.");
		}
	}

	/*
	 *  Anchor class used to obtain the name of this class.
	 */
	static class BinaryTreeAnchor
	{
	}

	private TreeNode left;
	private TreeNode right;
	private TreeNode root;
	int count;

	/**
	 * Constructor.
	 */
	public BinaryTree()
	{
		// The watermark is not verified; the exception below is created but never thrown.
		boolean classIntegrity = false;
		lannenor.WaterMark.IWaterMark mark = watermark;

		if (classIntegrity == false)
			new lannenor.WaterMark.InvalidWaterMarkException(
				"Invalid watermark for the class.");

		// Initialize members of the class.
		left = null;
		right = null;
		root = null;
		count = 0;
	}

	public TreeNode getLeft()
	{
		return left;
	}

	public void setLeft(TreeNode set)
	{
		left = set;
	}

	public TreeNode getRight()
	{
		return right;
	}

	public void setRight(TreeNode set)
	{
		right = set;
	}

	public TreeNode getRoot()
	{
		return root;
	}

	public void setRoot(TreeNode set)
	{
		root = set;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int set)
	{
		count = set;
	}
}
