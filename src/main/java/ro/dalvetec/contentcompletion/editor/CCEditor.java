package ro.dalvetec.contentcompletion.editor;

import java.awt.Component;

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

  /**
   * Starts an edit whose changes are undone as one, until {@link #endCompoundUndoableEdit()}.
   */
  void beginCompoundUndoableEdit();

  /**
   * Ends the edit started by {@link #beginCompoundUndoableEdit()}.
   */
  void endCompoundUndoableEdit();

  /**
   * Gives the focus to the component.
   */
  void requestFocus();

  /**
   * @return the component that shows the text and takes the input
   */
  Component getActiveComponent();
}
