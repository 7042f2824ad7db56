package ro.dalvetec.options;

/**
 * Told when the value of an option changes.
 */
public abstract class OptionListener {
  /**
   * The key of the option.
   */
  private final String key;

  /**
   * Constructor.
   *
   * @param key The key of the option.
   */
  public OptionListener(String key) {
    this.key = key;
  }

  /**
   * @return the key of the option
   */
  public String getKey() {
    return key;
  }

  /**
   * The value of the option changed.
   */
  public abstract void update();
}
