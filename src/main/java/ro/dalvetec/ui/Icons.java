package ro.dalvetec.ui;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the icons of the class path, once each, so the same path always gives the same icon.
 */
public class Icons {
  /**
   * The icons loaded, by path.
   */
  private static final Map<String, Icon> ICONS = new HashMap<>();

  /**
   * Get an icon.
   *
   * @param path The path of the image in the class path.
   * @return the icon, or null if there is no such image
   */
  public static synchronized Icon getIcon(String path) {
    if (!ICONS.containsKey(path)) {
      URL url = Icons.class.getResource(path);
      ICONS.put(path, url == null ? null : new ImageIcon(url));
    }
    return ICONS.get(path);
  }
}
