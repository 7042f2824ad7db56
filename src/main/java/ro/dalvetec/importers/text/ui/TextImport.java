package ro.dalvetec.importers.text.ui;

import ro.dalvetec.exml.editor.EditorManager;

/**
 * The import of text files as XML documents.
 */
public interface TextImport {
  /**
   * This program has no such import.
   *
   * @return the import: null
   */
  static TextImport getInstance() {
    return null;
  }

  /**
   * Asks the user what to import and opens the XML document made from it.
   *
   * @param editorManager The editor manager that opens the document.
   */
  void showImport(EditorManager editorManager);
}
