package ro.dalvetec.ecss.tracking;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * The colour that tracked changes are shown in.
 */
public class ChangeColors {
  /**
   * The colour, null until one is chosen.
   */
  private static Color currentColor;

  /**
   * @return the colour, null if none was chosen
   */
  public static Color getCurrentColor() {
    return currentColor;
  }

  /**
   * @param color The colour.
   */
  public static void setCurrentColor(Color color) {
    currentColor = color;
  }
}
