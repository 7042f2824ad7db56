package ro.dalvetec.importers.database.ui;

import ro.dalvetec.exml.editor.EditorManager;

/**
 * The import of database data as XML documents.
 */
public interface DatabaseImport {
  /**
   * This program has no such import.
   *
   * @return the import: null
   */
  static DatabaseImport getInstance() {
    return null;
  }

  /**
   * Asks the user what to import and opens the XML document made from it.
   *
   * @param editorManager The editor manager that opens the document.
   */
  void showImport(EditorManager editorManager);
}
