package lannenor.security.csp.tellusCsp.keyStore.hashdb;

/**
 * 
 * <p>Title: EntryHolder.java</p>
 * <p>Description: This class holds an array of tree nodes.</p>
 */

class EntryHolder
{
	private TreeNode[] entries;

	/**
	 * Constructor.
	 */
	public EntryHolder()
	{
	}

	public TreeNode[] getEntries()
	{
		return entries;
	}

	public void setEntries(TreeNode[] set)
	{
		entries = set;
	}
}
