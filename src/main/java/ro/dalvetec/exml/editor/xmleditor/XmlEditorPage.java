package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.EditorPage;

/**
 * The editor of an XML document.
 */
public interface XmlEditorPage extends EditorPage {
  /**
   * Saves the document before a transformation reads it, if it has unsaved changes.
   *
   * @param ask Whether the user is asked first.
   */
  void handleSaveBeforeTransform(boolean ask);
}
