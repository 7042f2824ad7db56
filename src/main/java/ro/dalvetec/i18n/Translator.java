package ro.dalvetec.i18n;

/**
 * Gives the texts of the user interface by key. {@link MessageBundle} and {@link Messages} are the same
 * thing under other names.
 */
public interface Translator {
  /**
   * @param key The key of the text.
   * @return the text
   */
  String getString(String key);
}
