package ro.dalvetec.exml.editor;

/**
 * The change of the page that an editor shows, or of the selected editor. {@link EditorPageChangeEvent} is
 * the same thing under another name.
 */
public interface EditorPageChangedEvent {
  /**
   * @return the editor that shows the page, null if none
   */
  EditorPage getPage();

  /**
   * @return the editor that shows the page, null if none
   */
  PagedEditor getEditor();
}
