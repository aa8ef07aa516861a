/*
 * Holds a single TreeNode root that starts as a new empty node; setRoot may replace it with any
 * node, null included.
 */
package lannenor.security.csp.tellusCsp.keyStore.hashdb;

class RootHolder
{

  public RootHolder()
  {
    root = new TreeNode();
  }

  public TreeNode getRoot()
  {
    return root;
  }

  public void setRoot(TreeNode treenode)
  {
    root = treenode;
  }

  private TreeNode root;
}
