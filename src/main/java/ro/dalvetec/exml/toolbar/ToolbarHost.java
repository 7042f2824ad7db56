package ro.dalvetec.exml.toolbar;

import javax.swing.JComponent;

import ro.dalvetec.exml.editor.EditorPage;

/**
 * A tool bar whose components are given by the editor.
 */
public interface ToolbarHost {
  /**
   * @param page An editor, may be null.
   * @return true if the editor has this tool bar
   */
  boolean isToolbarAvailable(EditorPage page);

  /**
   * @param page The editor that gives the components.
   * @param visible Whether the tool bar is shown.
   */
  void setToolbarVisible(EditorPage page, boolean visible);

  /**
   * @return the components of the tool bar for the selected editor
   */
  JComponent[] getComponents();

  /**
   * @return the identifier of the tool bar
   */
  String getId();
}
