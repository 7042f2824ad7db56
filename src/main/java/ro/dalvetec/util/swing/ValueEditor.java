/*
 * Edits table cells in a wrapping multi-line text area inside a scroll pane that always shows a
 * vertical scrollbar. The editor copies the table's colours, enabled state and font, and resizes
 * the edited row to fit the text.
 */
package ro.dalvetec.util.swing;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Category;

class ValueEditor extends DefaultCellEditor {
  /** The logging category. */
  private static Category category = Category.getInstance(ValueEditor.class.getName());
  private JTextArea textEditor = new JTextArea();
  private JScrollPane scrollPane;


  public ValueEditor() {
    // DefaultCellEditor requires a component, but the scroll pane is what gets shown and
    // getCellEditorValue reads the text area.
    super(new JTextField());
    textEditor.setLineWrap(true);
    // Create the scroll pane.
    scrollPane = new JScrollPane(textEditor);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
  }

  public Object getCellEditorValue() {
    return textEditor.getText();
  }

  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column) {
    // A null cell value appears as the text "null", because of String.valueOf.
    textEditor.setText(String.valueOf(value));
    if (isSelected) {
      category.debug("Using background: " + table.getSelectionBackground());
      textEditor.setBackground(table.getSelectionBackground());
      textEditor.setForeground(table.getSelectionForeground());
    } else {
      textEditor.setBackground(table.getBackground());
      textEditor.setForeground(table.getForeground());
    }
    textEditor.setEnabled(table.isEnabled());
    textEditor.setFont(table.getFont());
    // With 4 as margin.
    table.setRowHeight(row, textEditor.getPreferredSize().height + 4);
    return scrollPane;
  }
}
