package ro.dalvetec.document;

import ro.dalvetec.exml.editor.Anchor;

/**
 * A position in a document, which an editor manager opens and shows.
 */
public class DocumentPositionedInfo {
  /**
   * The offset in the document.
   */
  private final int offset;
  /**
   * The anchor of the position, for pages that have no offsets.
   */
  private Anchor anchor;
  /**
   * What the offset counts, for pages with another content than the text.
   */
  private Object data;
  /**
   * The page to show the position in.
   */
  private String imposedInitialPage;

  /**
   * Constructor.
   *
   * @param offset The offset in the document.
   */
  public DocumentPositionedInfo(int offset) {
    this.offset = offset;
  }

  /**
   * @param anchor The anchor of the position, may be null.
   */
  public void setAnchor(Anchor anchor) {
    this.anchor = anchor;
  }

  /**
   * @param data What the offset counts.
   */
  public void setData(Object data) {
    this.data = data;
  }

  /**
   * @param imposedInitialPage The page to show the position in.
   */
  public void setImposedInitialPage(String imposedInitialPage) {
    this.imposedInitialPage = imposedInitialPage;
  }

  /**
   * The severity: 2 for an error.
   */
  private int severity;
  /**
   * The message.
   */
  private String message;
  /**
   * The system identifier of the document.
   */
  private String systemId;

  /**
   * Constructor of a problem found in a document, at no offset.
   *
   * @param severity The severity: 2 for an error.
   * @param message The message.
   * @param systemId The system identifier of the document.
   */
  public DocumentPositionedInfo(int severity, String message, String systemId) {
    this(-1);
    this.severity = severity;
    this.message = message;
    this.systemId = systemId;
  }

  /**
   * @return the message of a problem, null if none
   */
  public String getMessage() {
    return message;
  }
}
