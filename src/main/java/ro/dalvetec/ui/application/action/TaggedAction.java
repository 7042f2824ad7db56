package ro.dalvetec.ui.application.action;

import javax.swing.Action;

/**
 * An action known by a tag, which a tool bar control can show as its chosen action.
 */
public interface TaggedAction extends Action {
  /**
   * @return the tag
   */
  String getTag();

  /**
   * @param selected Whether the action is the chosen one.
   */
  void setSelected(boolean selected);
}
