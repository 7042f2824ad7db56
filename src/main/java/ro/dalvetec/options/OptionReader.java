package ro.dalvetec.options;

import java.awt.Font;

import ro.dalvetec.exml.options.Options;

/**
 * Reads options as the values they stand for.
 */
public class OptionReader {
  /**
   * The options.
   */
  private final Options options;

  /**
   * Constructor.
   *
   * @param options The options.
   */
  public OptionReader(Options options) {
    this.options = options;
  }

  /**
   * @param key The key of an option whose value is written as {@link Font#decode(String)} reads it,
   *     such as "Monospaced-PLAIN-12".
   * @return the font, the default font of {@link Font#decode(String)} if the option is not set
   */
  public Font getFont(String key) {
    return Font.decode(options.getStringProperty(key));
  }
}
