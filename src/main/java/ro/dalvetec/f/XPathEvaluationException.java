package ro.dalvetec.f;

/**
 * Thrown when an XPath expression cannot be evaluated.
 */
public class XPathEvaluationException extends Exception {
  /**
   * Constructor.
   *
   * @param message The message.
   */
  public XPathEvaluationException(String message) {
    super(message);
  }
}
