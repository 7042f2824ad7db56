/*
 * Renders table cells through one shared JTextArea: each call copies colors, font and focus border
 * from the table, then sets the text and resizes the row to fit it. The resize is posted with
 * invokeLater, so it runs after the current rendering call returns. A null value clears the text
 * and puts the row back to the table-wide row height.
 */
package ro.dalvetec.util.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Category;

/** A table renderer that shows the cell value in a text area
 *  and adjusts the row height to fit it.
 */
public class ValueRenderer extends DefaultTableCellRenderer
{
  private static Category category = Category.getInstance(ValueRenderer.class.getName());
  private JTextArea textRenderer;

  public ValueRenderer()
  {
    // The one text area is returned for every cell, so each call must set every property again, as
    // the branches below do.
    textRenderer = new JTextArea();
  }

  public Component getTableCellRendererComponent(final JTable table, final Object value, boolean isSelected, boolean hasFocus,
      final int row, final int column)
  {
    // Stabilirea culorilor.
    if (isSelected)
    {
      textRenderer.setForeground(table.getSelectionForeground());
      textRenderer.setBackground(table.getSelectionBackground());
    }
    else
    {
      textRenderer.setForeground(table.getForeground());
      textRenderer.setBackground(table.getBackground());
    }
    textRenderer.setFont(table.getFont());
    // This checks the hasFocus argument, so the focus border follows the table's focused cell.
    if (hasFocus)
    {
      textRenderer.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));

      if (table.isCellEditable(row, column))
      {
        textRenderer.setForeground(UIManager.getColor("Table.focusCellForeground"));
        textRenderer.setBackground(UIManager.getColor("Table.focusCellBackground"));
      }
    }
    else
    {
      textRenderer.setBorder(DefaultTableCellRenderer.noFocusBorder);
    }
    if (value != null)
    {
      // Any non-null value is drawn in red, overriding the selection and focus colors set above.
      textRenderer.setForeground(Color.red);
      textRenderer.setText(String.valueOf(value));
      // The 4 extra pixels pad the preferred height; e.g. a two-line value measuring 32 pixels
      // asks for a 36-pixel row.
      final int height = textRenderer.getPreferredSize().height + 4;
      // Once the row already has this height, no further resize is queued, so the repaint that
      // follows a resize does not start another one.
      if (height != table.getRowHeight(row))
      {
        Runnable doRun = new Runnable()
        {
          public void run()
          {
            table.setRowHeight(row, height);
          }
        };
        SwingUtilities.invokeLater(doRun);
      }
    }
    else
    {
      textRenderer.setText("");
      // Empty cells fall back to the table-wide height set with setRowHeight(int).
      final int h = table.getRowHeight();
      if (h != table.getRowHeight(row))
      {
        Runnable doRun = new Runnable()
        {
          public void run()
          {
            table.setRowHeight(row, h);
          }
        };
        SwingUtilities.invokeLater(doRun);
      }
    }

    // Stabilirea ocupabilitatii.
    Color col = textRenderer.getBackground();
    // The area is transparent only when its background equals the background of an opaque table,
    // which then paints it; otherwise it paints its own background.
    boolean colorMatch = (col != null) && col.equals(table.getBackground()) && table.isOpaque();
    textRenderer.setOpaque(!colorMatch);
    return textRenderer;
  }
}
