package ro.dalvetec.exml.editor.pagetext;

import ro.dalvetec.contentcompletion.editor.CCEditor;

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
}
