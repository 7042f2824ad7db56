package ro.dalvetec.fop;

/**
 * Thrown when an external FO processor is given an invalid name or cannot be run.
 */
public class ExternalFOPException extends Exception {
  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ExternalFOPException(String message) {
    super(message);
  }
}
