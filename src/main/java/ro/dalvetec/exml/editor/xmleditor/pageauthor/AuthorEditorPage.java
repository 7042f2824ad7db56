package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import ro.dalvetec.exml.editor.EditorPagePanel;

/**
 * The "Author" page of an editor: the document laid out as styled text.
 */
public interface AuthorEditorPage extends EditorPagePanel {
  /**
   * @return the view of the document
   */
  Viewport getViewport();

  /**
   * The view of the document of an Author page, with its caret.
   */
  interface Viewport {
    /**
     * @return the offset of the caret
     */
    int getCaretOffset();

    /**
     * @return the offset where the selection starts
     */
    int getSelectionStart();
  }
}
