package ro.dalvetec.ui.application;

import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

/**
 * A combo box of the debugger's strip.
 */
public class DelayedCombo extends JComboBox<Object> {
  /**
   * Constructor, for an empty combo box.
   */
  public DelayedCombo() {
  }

  /**
   * Constructor.
   *
   * @param items The items.
   */
  public DelayedCombo(Object[] items) {
    super(items);
  }

  /**
   * @param renderer The renderer that draws the items.
   */
  public void setBaseRenderer(ListCellRenderer<Object> renderer) {
    setRenderer(renderer);
  }
}
