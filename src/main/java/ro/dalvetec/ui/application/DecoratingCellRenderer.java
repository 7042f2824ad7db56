package ro.dalvetec.ui.application;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A list cell renderer that draws with another one; subclasses change what it draws.
 */
public class DecoratingCellRenderer implements ListCellRenderer<Object> {
  /**
   * The renderer that draws.
   */
  private final ListCellRenderer<Object> renderer;

  /**
   * Constructor.
   *
   * @param renderer The renderer that draws.
   */
  public DecoratingCellRenderer(ListCellRenderer<Object> renderer) {
    this.renderer = renderer;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {
    return renderer.getListCellRendererComponent((JList<Object>) list, value, index, isSelected, cellHasFocus);
  }
}
