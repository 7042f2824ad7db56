package ro.dalvetec.options;

/**
 * A page that shows colour options and can show them again after they change.
 */
public interface ColorOptionsRefreshable {
  /**
   * Show the current values of the colour options.
   */
  void refreshColors();
}
