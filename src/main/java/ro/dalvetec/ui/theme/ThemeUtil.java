package ro.dalvetec.ui.theme;

import java.awt.Color;

/**
 * Tells what the colour theme is like.
 */
public class ThemeUtil {
  /**
   * @return true if the windows have a light background
   */
  public static boolean isLightTheme() {
    Color background = ThemeManager.getInstance().getWindowBackgroundColor();
    return background == null
        || Color.RGBtoHSB(background.getRed(), background.getGreen(), background.getBlue(), null)[2] > 0.5f;
  }
}
