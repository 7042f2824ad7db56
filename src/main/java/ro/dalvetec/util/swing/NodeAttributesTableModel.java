package ro.dalvetec.util.swing;

import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Table of the attributes of a node: the names in the first column, the values in the second.
 * Editing a cell changes the attribute of the node.
 */
public class NodeAttributesTableModel extends AbstractTableModel {
  /**
   * The node whose attributes are shown, null for none.
   */
  private Node node;

  /**
   * Constructor.
   *
   * @param node The node whose attributes are shown, may be null.
   */
  public NodeAttributesTableModel(Node node) {
    this.node = node;
  }

  /**
   * Show the attributes of another node.
   *
   * @param node The node, may be null.
   */
  public void reload(Node node) {
    this.node = node;
    fireTableDataChanged();
  }

  /**
   * Add an attribute to the element shown.
   *
   * @param name The name.
   * @param value The value.
   */
  public void addNewAttribute(String name, String value) {
    if (node instanceof Element) {
      ((Element) node).setAttribute(name, value);
      fireTableDataChanged();
    }
  }

  /**
   * Remove the attribute of a row.
   *
   * @param row The row.
   */
  public void removeRow(int row) {
    ((Element) node).removeAttributeNode((org.w3c.dom.Attr) getAttributes().item(row));
    fireTableDataChanged();
  }

  /**
   * @return the attributes shown, or null
   */
  private NamedNodeMap getAttributes() {
    return node == null ? null : node.getAttributes();
  }

  public int getRowCount() {
    NamedNodeMap attributes = getAttributes();
    return attributes == null ? 0 : attributes.getLength();
  }

  public int getColumnCount() {
    return 2;
  }

  public String getColumnName(int column) {
    return column == 0 ? "Name" : "Value";
  }

  public Object getValueAt(int row, int column) {
    Node attribute = getAttributes().item(row);
    return column == 0 ? attribute.getNodeName() : attribute.getNodeValue();
  }

  public boolean isCellEditable(int row, int column) {
    return true;
  }

  /**
   * A new name replaces the attribute by one with that name and the same value.
   *
   * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
   */
  public void setValueAt(Object value, int row, int column) {
    Element element = (Element) node;
    Node attribute = getAttributes().item(row);
    if (column == 0) {
      String oldValue = attribute.getNodeValue();
      element.removeAttributeNode((org.w3c.dom.Attr) attribute);
      element.setAttribute(String.valueOf(value), oldValue);
    } else {
      attribute.setNodeValue(String.valueOf(value));
    }
    fireTableDataChanged();
  }
}
