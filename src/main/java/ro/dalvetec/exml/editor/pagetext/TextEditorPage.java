package ro.dalvetec.exml.editor.pagetext;

import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.document.EditorDocument;
import ro.dalvetec.exml.editor.BaseEditor;

/**
 * The text page of an editor.
 */
public interface TextEditorPage {
  /**
   * @return the text component
   */
  CCEditor getTextComponent();

  /**
   * The {@link #getTextComponent()} under another name.
   *
   * @return the text component
   */
  default CCEditor getEditorComponent() {
    return getTextComponent();
  }

  /**
   * @return the editor that holds this page
   */
  BaseEditor getParentEditor();

  /**
   * @return the document of the page
   */
  EditorDocument getDocument();

  /**
   * @return the system identifier of the document: the text of its location
   */
  String getSystemId();
}
