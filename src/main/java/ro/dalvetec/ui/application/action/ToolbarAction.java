package ro.dalvetec.ui.application.action;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * The button of a tool bar that runs the action of the same category and key of the current editor.
 * Its tag is its key.
 */
public class ToolbarAction extends DelegatingAction implements TaggedAction {
  /**
   * Constructor of an action that opens no dialog.
   *
   * @param category The category, such as "Validate".
   * @param key The key of the name, also the identifier and the tag of the action.
   * @param icon The icon, may be null.
   */
  public ToolbarAction(String category, String key, Icon icon) {
    super(category, key, icon);
  }

  /**
   * Constructor.
   *
   * @param category The category, such as "Validate".
   * @param key The key of the name, also the identifier and the tag of the action.
   * @param icon The icon, may be null.
   * @param opensDialog Whether the action opens a dialog; its name then ends with "...".
   */
  public ToolbarAction(String category, String key, Icon icon, boolean opensDialog) {
    super(category, key, icon, opensDialog);
  }

  /**
   * @return the key of the action
   */
  @Override
  public String getTag() {
    return actionId;
  }

  /**
   * @param selected Whether the action is the chosen one.
   */
  @Override
  public void setSelected(boolean selected) {
    putValue(Action.SELECTED_KEY, selected);
  }
}
