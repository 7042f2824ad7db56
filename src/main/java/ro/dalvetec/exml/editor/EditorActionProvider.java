package ro.dalvetec.exml.editor;

import javax.swing.Action;

/**
 * Gives the actions of an editor.
 */
public interface EditorActionProvider {
  /**
   * @param category The category of the action, such as "Schema".
   * @param key The key of the action.
   * @return the action, null if there is none
   */
  Action getAction(String category, String key);
}
