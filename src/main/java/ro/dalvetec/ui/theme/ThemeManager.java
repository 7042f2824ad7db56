package ro.dalvetec.ui.theme;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.UIManager;

/**
 * The colour theme of the user interface: that of the look and feel and of the system.
 */
public class ThemeManager {
  /**
   * The one instance.
   */
  private static final ThemeManager INSTANCE = new ThemeManager();

  /**
   * @return the theme manager
   */
  public static ThemeManager getInstance() {
    return INSTANCE;
  }

  /**
   * @return true if the system shows a high contrast theme
   */
  public boolean isHighContrastTheme() {
    return Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.highContrast.on"));
  }

  /**
   * @return the background colour of the windows
   */
  public Color getWindowBackgroundColor() {
    return UIManager.getColor("Panel.background");
  }
}
