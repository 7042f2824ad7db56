package ro.dalvetec.ecss.component.validation;

/**
 * Positions in the content of an Author page.
 */
public interface IAuthorDocumentPositionedInfo {
  /**
   * The data of a position whose offset counts the content of the Author page, not the text.
   */
  String CONTENT_DATA = "CONTENT_DATA";
}
