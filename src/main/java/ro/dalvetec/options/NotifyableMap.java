package ro.dalvetec.options;

/**
 * The options that the pages load and save, by key. Whoever holds them tells its listeners of the
 * changes.
 */
public interface NotifyableMap {
  /**
   * @param key The key of the option.
   * @return the value of the option, false when it is not set
   */
  boolean getBooleanProperty(String key);

  /**
   * @param key The key of the option.
   * @param value The new value.
   */
  void setBooleanProperty(String key, boolean value);

  /**
   * @param key The key of the option.
   * @return the value of the option, null when it is not set
   */
  String getStringProperty(String key);

  /**
   * @param key The key of the option.
   * @param value The new value.
   */
  void setStringProperty(String key, String value);
}
