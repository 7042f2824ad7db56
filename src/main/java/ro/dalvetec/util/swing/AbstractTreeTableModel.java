package ro.dalvetec.util.swing;

/**
 * Base of the tree table models: holds the root.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {
  /**
   * The root node.
   */
  protected Object root;

  /**
   * Constructor.
   *
   * @param root The root node.
   */
  public AbstractTreeTableModel(Object root) {
    this.root = root;
  }
}
