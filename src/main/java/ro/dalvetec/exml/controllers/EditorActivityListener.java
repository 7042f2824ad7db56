package ro.dalvetec.exml.controllers;

import ro.dalvetec.exml.editor.IEditor;
import ro.dalvetec.exml.editor.PagedEditor;

/**
 * Told of what the user does in the editors.
 */
public interface EditorActivityListener {
  /**
   * Text was inserted or deleted.
   *
   * @param editor The editor.
   * @param isInsert true for an insertion, false for a deletion.
   * @param startOffset The offset of the change, -1 if not known.
   * @param length The length of the change.
   */
  void onTextInserted(PagedEditor editor, boolean isInsert, int startOffset, int length);

  /**
   * Another editor or another page was selected.
   *
   * @param editor The selected editor, may be null.
   */
  void onEditorChanged(PagedEditor editor);

  /**
   * The caret of an editor moved.
   *
   * @param editor The editor.
   */
  void onEditorUpdated(PagedEditor editor);

  /**
   * An editor is about to close.
   */
  void onEditorClosing();

  /**
   * The caret of the selected editor moved.
   */
  void onSelectedEditorUpdated();

  /**
   * An editor has a new location.
   *
   * @param editor The editor.
   */
  void onEditorLocationChanged(IEditor editor);
}
