package ro.dalvetec.exml;

/**
 * Tells whether an option page that an edition of the program may leave out is offered. The
 * edition data that would allow such pages is not part of this program, so none is allowed.
 */
public class OptionPaneValidator {
  /**
   * The sole instance.
   */
  private static final OptionPaneValidator INSTANCE = new OptionPaneValidator();

  /**
   * @return the sole instance
   */
  public static OptionPaneValidator getInstance() {
    return INSTANCE;
  }

  /**
   * @param key The key of the option page.
   * @return false: no edition allows the page here
   */
  public boolean validateOptionPane(String key) {
    return false;
  }
}
