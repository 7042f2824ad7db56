package ro.dalvetec.util.swing;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.tree.TreeModel;

import org.apache.log4j.Category;

/**
 * The Tree cell renderer for the <code>JTree</code> component of the <code>XMLTreeTable</code>.
 */
public class XmlTreeTableCellRenderer extends TreeTableCellRenderer {
  /**
   * The logger of this class.
   */
  private static Category category = Category.getInstance(XmlTreeTableCellRenderer.class.getName());

  /**
   * The <code>TreeRenderer</code> that renders each <code>Node</code>.
   */
  private TreeRenderer treeRenderer;

  /**
   * Create an instance of <code>XmlTreeTableCellRenderer</code>.
   * @param model The <code>TreeModel</code> to render.
   * @param table The <code>JTable</code> where this component is added. 
   */
  public XmlTreeTableCellRenderer(TreeModel model, JTable table) {
    super(model, table);
    // This must be created before setCellRenderer; until this line the color setters skip it.
    treeRenderer = new TreeRenderer(this);
    super.setCellRenderer(treeRenderer);
  }
  
  /**
   * Set the background color. This is called by the super class constructor.
   * @param c The new background color.
   */
  public void setBackground(Color c) {
    //call super to set the background and foreground colors
    super.setBackground(c);

    // The super constructor calls this before treeRenderer is assigned, so that early call sets
    // only this component's colors. Later calls also pass the color to the tree renderer as its
    // non-selection background.
    if (treeRenderer != null)
        treeRenderer.setBackgroundNonSelectionColor(c);
  }
  
  /**
   * Set the selection foreground color.
   * @param c The selection foreground color.
   */
  public void setSelectionForeground(Color c) {
    //nothing
  }
  
  /**
   * Set the selection background color.
   * @param c The selection background color.
   */
  public void setSelectionBackground(Color c)
  {
    // The selection background reaches only the tree renderer. During the super constructor it is
    // still null and the color is dropped.
    if (treeRenderer != null)
        treeRenderer.setBackgroundSelectionColor(c);
  }
}
