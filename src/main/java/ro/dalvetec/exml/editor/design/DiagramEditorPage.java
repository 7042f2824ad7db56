package ro.dalvetec.exml.editor.design;

import ro.dalvetec.exml.editor.EditorPage;

/**
 * The design page of an editor, which shows its document as a diagram.
 */
public interface DiagramEditorPage {
  /**
   * @return the panel of the diagram
   */
  DiagramPanel getDiagramPanel();

  /**
   * @return the editor that has this page
   */
  EditorPage getParentEditor();
}
