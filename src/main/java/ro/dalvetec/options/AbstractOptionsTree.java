package ro.dalvetec.options;

import java.util.ResourceBundle;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import ro.dalvetec.exml.EXMLResourceBoundle;

/**
 * The tree of the option pages and groups.
 */
public abstract class AbstractOptionsTree extends JTree {
  /**
   * The messages of the user interface.
   */
  protected static final ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();

  /**
   * Constructor.
   *
   * @param model The model of the tree.
   * @param treeCellRenderer Draws the nodes.
   */
  protected AbstractOptionsTree(TreeModel model, OptionsTreeCellRenderer treeCellRenderer) {
    super(model);
    setCellRenderer(treeCellRenderer);
  }

  /**
   * @return the root of the model
   */
  protected Object getRoot() {
    return getModel().getRoot();
  }
}
