package ro.dalvetec.f;

/**
 * Thrown when an XPath expression cannot be evaluated.
 */
public class b extends Exception {
  /**
   * Constructor.
   *
   * @param message The message.
   */
  public b(String message) {
    super(message);
  }
}
