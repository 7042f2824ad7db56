package ro.dalvetec.exml.editor;

/**
 * The editors that the debugger takes its documents from.
 */
public interface DebuggerEditorManager {
  /**
   * @return the selected editor, null if none
   */
  EditorView getCurrentEditor();

  /**
   * @param systemId The location of a document.
   * @return the editor of the document, null if it is not open
   */
  EditorView getEditor(String systemId);
}
