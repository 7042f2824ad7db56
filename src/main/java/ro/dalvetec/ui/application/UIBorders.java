package ro.dalvetec.ui.application;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * The borders of the user interface.
 */
public class UIBorders {
  /**
   * @param top The top inset.
   * @param left The left inset.
   * @param bottom The bottom inset.
   * @param right The right inset.
   * @return an empty border of those insets
   */
  public static Border createEmptyBorder(int top, int left, int bottom, int right) {
    return BorderFactory.createEmptyBorder(top, left, bottom, right);
  }
}
