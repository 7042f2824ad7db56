package ro.dalvetec.exml.editor;

/**
 * A message of the status bar of an editor.
 */
public class StatusMessage {
  /**
   * The text, may be null.
   */
  private final String message;
  /**
   * Whether the message tells the end of an operation.
   */
  private final boolean finished;
  /**
   * The severity: 0 for a success, 2 for an error.
   */
  private final int severity;

  /**
   * Constructor of a message that tells an operation in progress.
   *
   * @param message The text.
   */
  public StatusMessage(String message) {
    this(message, false, 0);
  }

  /**
   * Constructor.
   *
   * @param message The text, may be null.
   * @param finished Whether the message tells the end of an operation.
   * @param severity The severity: 0 for a success, 2 for an error.
   */
  public StatusMessage(String message, boolean finished, int severity) {
    this.message = message;
    this.finished = finished;
    this.severity = severity;
  }
}
