package ro.dalvetec.d;

/**
 * A message with a position: the message, the system ID of the
 * document it is about (null for the edited document), the line and column where it starts and
 * the length of the text it is about.
 */
public class PositionedMessage {
  /**
   * The message.
   */
  private String message;

  /**
   * The system ID, null for the edited document.
   */
  private String systemId;

  /**
   * The line, starting from 1, or 0 if unknown.
   */
  private int line;

  /**
   * The column, starting from 1, or 0 if unknown.
   */
  private int column;

  /**
   * The length of the text the message is about.
   */
  private int length;

  /**
   * Constructor for a message without a position.
   *
   * @param message The message.
   */
  public PositionedMessage(String message) {
    this(message, null, 0, 0, 0);
  }

  /**
   * Constructor.
   *
   * @param message The message.
   * @param systemId The system ID of the document, null for the edited document.
   * @param line The line, starting from 1.
   * @param column The column, starting from 1.
   * @param length The length of the text the message is about.
   */
  public PositionedMessage(String message, String systemId, int line, int column, int length) {
    this.message = message;
    this.systemId = systemId;
    this.line = line;
    this.column = column;
    this.length = length;
  }

  /**
   * @return the length of the text the message is about
   */
  public int getLength() {
    return length;
  }

  /**
   * @return the column, starting from 1
   */
  public int getColumn() {
    return column;
  }

  /**
   * @return the line, starting from 1
   */
  public int getLine() {
    return line;
  }

  /**
   * @return the message
   */
  public String getMessage() {
    return message;
  }

  /**
   * @return the system ID, null for the edited document
   */
  public String getSystemId() {
    return systemId;
  }

  /**
   * @return the message followed by its line and column
   */
  public String toString() {
    return message + " (" + line + ":" + column + ")";
  }
}
