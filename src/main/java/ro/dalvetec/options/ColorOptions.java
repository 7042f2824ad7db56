package ro.dalvetec.options;

import java.awt.Color;

/**
 * The colour options, kept in the options as "#rrggbb" texts under their keys.
 */
public class ColorOptions {
  /**
   * The options that hold the colours.
   */
  private final NotifyableMap map;

  /**
   * Constructor.
   *
   * @param map The options that hold the colours.
   */
  public ColorOptions(NotifyableMap map) {
    this.map = map;
  }

  /**
   * @param key The key of the colour.
   * @return the colour, null when it is not set
   */
  public Color getColor(String key) {
    String value = map.getStringProperty(key);
    return value == null ? null : Color.decode(value);
  }

  /**
   * @param key The key of the colour.
   * @param color The new colour, null to unset it.
   */
  public void setColor(String key, Color color) {
    map.setStringProperty(key, color == null ? null : String.format("#%06x", color.getRGB() & 0xFFFFFF));
  }
}
