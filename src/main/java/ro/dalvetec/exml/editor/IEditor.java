package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * An editor of a document.
 */
public interface IEditor {
  /**
   * @return the location of the edited document, null if it has none
   */
  URL getEditorLocation();
}
