package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.editor.pagetext.TextEditorPage;

/**
 * An editor that shows its document in pages, such as "Text", "Author" or "Design".
 */
public interface PagedEditor extends IEditor {
  /**
   * @return the identifier of the page shown
   */
  String getCurrentPageID();

  /**
   * @return the text page, null if the editor has none
   */
  TextEditorPage getTextPage();

  /**
   * @param pageID The identifier of the page.
   * @return the page, null if the editor has none with that identifier
   */
  EditorPagePanel getEditorPage(String pageID);

  /**
   * Shows another page.
   *
   * @param pageID The identifier of the page to show.
   * @param askUser Whether the user may be asked to confirm the change.
   * @param requestFocus Whether the page takes the focus.
   */
  void changePage(String pageID, boolean askUser, boolean requestFocus);
}
