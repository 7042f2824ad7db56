package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The dialog that edits the extensions (libraries and folders) a transformation engine loads.
 */
public interface ExtensionsDialog {
  /**
   * The transformations of this program load no extensions, so it has no such dialog.
   *
   * @return the dialog: null
   */
  static ExtensionsDialog getInstance() {
    return null;
  }

  /**
   * Shows the dialog until the user closes it.
   *
   * @param extensions The extensions shown first, may be null.
   */
  void showDialog(String[] extensions);

  /**
   * @return 1 if the user confirmed the dialog
   */
  int getResult();

  /**
   * @return the extensions as edited
   */
  String[] getExtensions();
}
