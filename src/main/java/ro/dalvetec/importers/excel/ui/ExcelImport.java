package ro.dalvetec.importers.excel.ui;

import ro.dalvetec.exml.editor.EditorManager;

/**
 * The import of MS Excel files as XML documents.
 */
public interface ExcelImport {
  /**
   * This program has no such import.
   *
   * @return the import: null
   */
  static ExcelImport getInstance() {
    return null;
  }

  /**
   * Asks the user what to import and opens the XML document made from it.
   *
   * @param editorManager The editor manager that opens the document.
   */
  void showImport(EditorManager editorManager);
}
