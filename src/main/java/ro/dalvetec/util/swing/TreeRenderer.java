/*
 * Renders each row of a JTree whose values are DOM Nodes as a label showing the node name, or
 * "text" for text nodes, colored by selection state and by name prefix. Swing calls
 * getTreeCellRendererComponent for every row, and the one component reconfigures itself and
 * returns itself each time.
 */
package ro.dalvetec.util.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.w3c.dom.Node;

/**
 * Tree cell renderer.
 */
class TreeRenderer extends DefaultTreeCellRenderer {
  private final XmlTreeTableCellRenderer renderer;

  /**
   * Create an instance of <code>TreeRenderer</code>.
   */
  TreeRenderer(XmlTreeTableCellRenderer renderer) {
    this.renderer = renderer;
  }
  
  /**
   * The value must be an org.w3c.dom.Node, otherwise the casts below throw ClassCastException.
   * Because one component paints every row, each property set here overwrites the previous row's,
   * so none can be skipped.
   */
  public Component getTreeCellRendererComponent(JTree tree,
                                              Object value,
                                              boolean sel,
                                              boolean expanded,
                                              boolean leaf,
                                              int row,
                                              boolean hasFocus) {
    String stringValue = convertValueToText(value);

    this.hasFocus = hasFocus;
    setText(stringValue);
    if(sel) {
      setForeground(getTextSelectionColor());
    } else {
      setForeground(getTextNonSelectionColor(value));
    }
    // In a disabled tree the icon is picked in the same leaf, open, closed order but set as the
    // disabled icon.
    if(!tree.isEnabled()) {
      setEnabled(false);
      if (leaf)  {
        setDisabledIcon(getLeafIcon());
      } else if (expanded) {
        setDisabledIcon(getOpenIcon());
      } else {
        setDisabledIcon(getClosedIcon());
      }
    } else  {
      setEnabled(true);
      if (leaf) {
        setIcon(getLeafIcon());
      } else if (expanded) {
        setIcon(getOpenIcon());
      } else {
        setIcon(getClosedIcon());
      }
    }
    setComponentOrientation(tree.getComponentOrientation());
    // The inherited painting code reads this field to choose the selection background.
    selected = sel;

    return this;
  }

  
  /**
   * Prefixes are tested in order, so "sectionTitle" is gray, "title2" is red, and any other name
   * gets the default color.
   */
  public Color getTextNonSelectionColor(Object val) {
    if(((Node)val).getNodeName().startsWith("section")){
      return Color.gray;
    }
    
    if(((Node)val).getNodeName().startsWith("title")){
      return Color.red;
    }
    
    return super.getTextNonSelectionColor();
  }
  
  private String convertValueToText(Object val){
    Node node = (Node) val;
    if (node.getNodeType() == Node.TEXT_NODE){
      return "text";
    }
    
    return node.getNodeName();
  }
  
}
