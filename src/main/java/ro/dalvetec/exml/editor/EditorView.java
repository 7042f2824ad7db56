package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * An editor as the editor manager lists it.
 */
public interface EditorView {
  /**
   * @param load Whether an editor whose loading was put off is loaded first.
   * @return the editor
   */
  EditorPage getEditorPage(boolean load);

  /**
   * The {@link #getEditorPage(boolean)} under another name.
   *
   * @param load Whether an editor whose loading was put off is loaded first.
   * @return the editor
   */
  default EditorPage getPage(boolean load) {
    return getEditorPage(load);
  }

  /**
   * @return the location of the document
   */
  URL getEditorLocation();

  /**
   * @return the content type of the document
   */
  String getContentType();

  /**
   * @return true if the document has unsaved changes
   */
  boolean isModified();

  /**
   * @return true if the editor is loaded
   */
  boolean isReady();

  /**
   * The {@link #getEditorLocation()} under another name.
   *
   * @return the location of the document
   */
  default URL getLocation() {
    return getEditorLocation();
  }
}
