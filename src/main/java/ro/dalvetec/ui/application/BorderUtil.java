package ro.dalvetec.ui.application;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Borders of the user interface.
 */
public class BorderUtil {
  /**
   * @param top The width of the top line.
   * @param left The width of the left line.
   * @param bottom The width of the bottom line.
   * @param right The width of the right line.
   * @param color The colour of the lines.
   * @return a border of lines
   */
  public static Border createMatteBorder(int top, int left, int bottom, int right, Color color) {
    return BorderFactory.createMatteBorder(top, left, bottom, right, color);
  }
}
