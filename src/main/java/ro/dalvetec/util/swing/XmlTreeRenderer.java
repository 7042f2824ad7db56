/*
 * Draws the tree column of a DOM tree table with a nested DefaultTreeCellRenderer that labels each
 * Node and colors it by node name. The outer renderer installs that inner one when it is built and
 * passes its background colors on to it, so table colors reach the tree labels.
 */
package ro.dalvetec.util.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

import org.apache.log4j.Category;
import org.w3c.dom.Node;

public class XmlTreeRenderer extends TreeTableCellRenderer
{

  private static Category category = Category.getInstance("ro.dalvetec.util.swing.XmlTreeTableCellRenderer");

  private XmlTreeCellRenderer xmlTreeCellRenderer;

  public XmlTreeRenderer(TreeModel model, JTable table)
  {
    super(model, table);
    // Assigned after super returns, so the field is null until this line, and the setters below
    // check for that.
    xmlTreeCellRenderer = new XmlTreeCellRenderer(this);
    super.setCellRenderer(xmlTreeCellRenderer);
  }

  public void setBackground(Color color)
  {
    super.setBackground(color);
    if (xmlTreeCellRenderer != null)
    {
      // The table background also becomes the label background for unselected rows.
      xmlTreeCellRenderer.setBackgroundNonSelectionColor(color);
    }
  }

  public void setSelectionBackground(Color color)
  {
    if (xmlTreeCellRenderer != null)
    {
      xmlTreeCellRenderer.setBackgroundSelectionColor(color);
    }
  }

  public void setSelectionForeground(Color color)
  {
  }

  class XmlTreeCellRenderer extends DefaultTreeCellRenderer
  {

    private final XmlTreeRenderer outer;

    XmlTreeCellRenderer(XmlTreeRenderer outer)
    {
      this.outer = outer;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
      // Uses the private Node-based conversion below, not the one from JTree, so each value must
      // be a Node.
      String stringValue = convertValueToText(value);
      this.hasFocus = hasFocus;
      setText(stringValue);
      if (sel)
      {
        setForeground(getTextSelectionColor());
      }
      else
      {
        // Calls the Node overload below rather than the inherited getter with no arguments.
        setForeground(getTextNonSelectionColor(value));
      }
      if (!tree.isEnabled())
      {
        setEnabled(false);
        if (leaf)
        {
          setDisabledIcon(getLeafIcon());
        }
        else if (expanded)
        {
          setDisabledIcon(getOpenIcon());
        }
        else
        {
          setDisabledIcon(getClosedIcon());
        }
      }
      else
      {
        setEnabled(true);
        if (leaf)
        {
          setIcon(getLeafIcon());
        }
        else if (expanded)
        {
          setIcon(getOpenIcon());
        }
        else
        {
          setIcon(getClosedIcon());
        }
      }
      setComponentOrientation(tree.getComponentOrientation());
      // selected is read when the label paints, so it is set again on every call.
      selected = sel;
      return this;
    }

    public Color getTextNonSelectionColor(Object node)
    {
      // Prefix match: e.g. "sections" and "section2" show gray and "titleBar" shows red; other
      // names use the default text color.
      if (((Node) node).getNodeName().startsWith("section"))
      {
        return Color.gray;
      }
      if (((Node) node).getNodeName().startsWith("title"))
      {
        return Color.red;
      }

      return super.getTextNonSelectionColor();
    }

    /**
     * Text nodes are shown as "text", other nodes by their name.
     */
    private String convertValueToText(Object value)
    {
      Node node = (Node) value;
      if (node.getNodeType() == Node.TEXT_NODE)
      {
        // Text nodes show this fixed label; other nodes show getNodeName, e.g. "#comment" for
        // comment nodes.
        return "text";
      }

      return node.getNodeName();
    }

  }
}
