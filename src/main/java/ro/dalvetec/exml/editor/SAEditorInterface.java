package ro.dalvetec.exml.editor;

/**
 * An editor as its actions see it.
 */
public interface SAEditorInterface extends PagedEditor {
  /**
   * @return the content type of the document, such as "text/json"
   */
  String getContentType();
}
