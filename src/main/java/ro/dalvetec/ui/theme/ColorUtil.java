package ro.dalvetec.ui.theme;

import java.awt.Color;

/**
 * Colour helpers.
 */
public class ColorUtil {
  /**
   * @param color A colour.
   * @return a colour that stands out a little from it: lighter if it is dark, darker if it is light
   */
  public static Color deriveColor(Color color) {
    float brightness = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null)[2];
    return brightness > 0.5f ? color.darker() : color.brighter();
  }
}
