package ro.dalvetec.exml.editor.schema;

/**
 * The dialog that chooses the schema to associate with a JSON or YAML document.
 */
public interface AssociateSchemaDialog {
  /**
   * This program has no JSON or YAML editor, so it has no such dialog.
   *
   * @return the dialog: null
   */
  static AssociateSchemaDialog getInstance() {
    return null;
  }

  /**
   * @param forTextPage Whether the schema is associated from the text page.
   */
  void setForTextPage(boolean forTextPage);

  /**
   * @param forGridPage Whether the schema is associated from the grid page.
   */
  void setForGridPage(boolean forGridPage);

  /**
   * Empties the fields of the dialog.
   */
  void clean();

  /**
   * @param visible Whether the dialog is shown; a modal dialog returns when the user closes it.
   */
  void setVisible(boolean visible);

  /**
   * @return the location of the chosen schema, null if the dialog was cancelled
   */
  String getSchemaLocation();

  /**
   * @return true if the location is to be written relative to the document
   */
  boolean isRelativeLocation();
}
