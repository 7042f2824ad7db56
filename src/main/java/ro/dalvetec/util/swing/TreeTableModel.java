package ro.dalvetec.util.swing;

import javax.swing.tree.TreeModel;

/**
 * A tree model whose nodes also have values in columns, shown by a {@link JTreeTable}. The column
 * of class <code>TreeTableModel</code> shows the tree itself.
 */
public interface TreeTableModel extends TreeModel {
  /**
   * @return the number of columns
   */
  public int getColumnCount();

  /**
   * @param column The column.
   * @return the name of the column
   */
  public String getColumnName(int column);

  /**
   * @param column The column.
   * @return the class of the values of the column
   */
  public Class getColumnClass(int column);

  /**
   * @param node The node.
   * @param column The column.
   * @return the value of the node in the column
   */
  public Object getValueAt(Object node, int column);

  /**
   * @param node The node.
   * @param column The column.
   * @return true if the value of the node in the column can be edited
   */
  public boolean isCellEditable(Object node, int column);

  /**
   * Set the value of a node in a column.
   *
   * @param value The new value.
   * @param node The node.
   * @param column The column.
   */
  public void setValueAt(Object value, Object node, int column);
}
