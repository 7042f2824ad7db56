package ro.dalvetec.template;

/**
 * The content that a template gives a new document.
 */
public interface TemplateContentInfo {
  /**
   * @return the content, null if the template gives none
   */
  String getContent();

  /**
   * @return the offset of the caret in the content, -1 to use that of the template
   */
  int getImposedCaretOffset();
}
