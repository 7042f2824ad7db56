package ro.dalvetec.options;

/**
 * A page of the options tree.
 */
public interface OptionPane {
  /**
   * Initialise the page from the options.
   *
   * @param map The options that the page loads and saves.
   */
  void init(NotifyableMap map);
}
