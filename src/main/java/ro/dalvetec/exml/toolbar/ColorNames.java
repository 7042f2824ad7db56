package ro.dalvetec.exml.toolbar;

import java.util.LinkedHashMap;
import java.util.Map;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * The colours that tracked changes can be shown in, with the keys of their names.
 */
public class ColorNames {
  /**
   * @return the colours, in the order they are offered, with the keys of their names
   */
  public static Map<Color, String> getColorNames() {
    Map<Color, String> names = new LinkedHashMap<>();
    names.put(new Color(255, 0, 0), "Color_red");
    names.put(new Color(0, 128, 0), "Color_green");
    names.put(new Color(0, 0, 255), "Color_blue");
    names.put(new Color(255, 165, 0), "Color_orange");
    names.put(new Color(128, 0, 128), "Color_purple");
    return names;
  }
}
