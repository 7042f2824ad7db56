package ro.dalvetec.ui.toolbar;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Builds a tool bar with a button for each action added.
 */
public class ActionsToolbarBuilder {
  /**
   * The name of the tool bar.
   */
  private final String name;

  /**
   * The actions, in the order they were added.
   */
  private final List<Action> actions = new ArrayList<>();

  /**
   * Constructor.
   *
   * @param name The name of the tool bar, may be null.
   */
  public ActionsToolbarBuilder(String name) {
    this.name = name;
  }

  /**
   * @param action The action of the next button.
   */
  public void addAction(Action action) {
    actions.add(action);
  }

  /**
   * @return a tool bar that cannot be dragged away, with an icon button for each action; the name of
   *     the action is its tool tip
   */
  public JToolBar build() {
    JToolBar toolbar = new JToolBar(name);
    toolbar.setFloatable(false);
    for (Action action : actions) {
      JButton button = toolbar.add(action);
      button.setToolTipText((String) action.getValue(Action.NAME));
    }
    return toolbar;
  }
}
