package ro.dalvetec.exml.editor.newdocument;

import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * The dialog that chooses the template of a new document and, if wanted, where to save it.
 */
public interface NewDocumentDialog {
  /**
   * This program has no templates, so it has no such dialog.
   *
   * @return the dialog: null
   */
  static NewDocumentDialog getInstance() {
    return null;
  }

  /**
   * Shows the dialog until the user closes it.
   *
   * @param templateTypes The types of templates offered.
   * @param selection What is chosen first, null for the default.
   * @param forProject Whether the document is made for a project.
   * @param withSaveLocation Whether the user may choose where to save the document.
   */
  void showDialog(int templateTypes, Object selection, boolean forProject, boolean withSaveLocation);

  /**
   * @return 1 if the user confirmed the dialog
   */
  int getResult();

  /**
   * @return the chosen template, null if none
   */
  EditorTemplate getSelectedTemplate();

  /**
   * @return where to save the document, null to open it untitled
   * @throws MalformedURLException If the chosen location gives no URL.
   */
  URL getSaveLocation() throws MalformedURLException;
}
