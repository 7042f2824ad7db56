package ro.dalvetec.util.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * The tree of a {@link JTreeTable}: it paints, in each cell of the tree column, the tree row of
 * that table row.
 */
public class TreeTableCellRenderer extends JTree implements TableCellRenderer {
  /**
   * The table that shows this tree.
   */
  private JTable table;

  /**
   * The table row being painted.
   */
  private int visibleRow;

  /**
   * Create the tree of a table. It takes the table's colours.
   *
   * @param model The model of the tree.
   * @param table The table where the tree is shown.
   */
  public TreeTableCellRenderer(TreeModel model, JTable table) {
    super(model);
    this.table = table;
    setRootVisible(true);
    setShowsRootHandles(true);
    setBackground(table.getBackground());
    setSelectionBackground(table.getSelectionBackground());
    setSelectionForeground(table.getSelectionForeground());
  }

  /**
   * Set the colour of the selected rows; the subclasses hand it to their cell renderers.
   *
   * @param color The colour.
   */
  public void setSelectionBackground(Color color) {
  }

  /**
   * Set the text colour of the selected rows; the subclasses hand it to their cell renderers.
   *
   * @param color The colour.
   */
  public void setSelectionForeground(Color color) {
  }

  /**
   * The tree rows are as high as the table rows.
   *
   * @see javax.swing.JTree#setRowHeight(int)
   */
  public void setRowHeight(int rowHeight) {
    if (rowHeight > 0) {
      super.setRowHeight(rowHeight);
      if (table != null && table.getRowHeight() != rowHeight) {
        table.setRowHeight(rowHeight);
      }
    }
  }

  /**
   * The tree is as high as the table, so each cell can show its own row.
   *
   * @see java.awt.Component#setBounds(int, int, int, int)
   */
  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, 0, w, table.getHeight());
  }

  /**
   * Paint only the row of the cell.
   *
   * @see javax.swing.JComponent#paint(java.awt.Graphics)
   */
  public void paint(Graphics g) {
    g.translate(0, -visibleRow * getRowHeight());
    super.paint(g);
  }

  /**
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
   *      java.lang.Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    visibleRow = row;
    return this;
  }
}
