package ro.dalvetec.contentcompletion.editor;

/**
 * The text component of a text page, with content completion.
 */
public interface CCEditor {
  /**
   * @return the offset of the caret
   */
  int getCaretPosition();

  /**
   * @param offset The new offset of the caret.
   */
  void setCaretPosition(int offset);

  /**
   * @return the offset where the selection starts
   */
  int getSelectionStart();
}
