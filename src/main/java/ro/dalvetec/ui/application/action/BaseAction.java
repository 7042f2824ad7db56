package ro.dalvetec.ui.application.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * An action with a name, icons and an identifier; a click runs {@link #performAction(ActionEvent)}.
 */
public class BaseAction extends AbstractAction {
  /**
   * The key of the action identifier.
   */
  public static final String ACTION_ID = "ActionID";

  /**
   * Constructor.
   *
   * @param name The name shown.
   */
  public BaseAction(String name) {
    super(name);
  }

  /**
   * Constructor.
   *
   * @param name The name shown.
   * @param largeIcon The icon of tool bars, may be null.
   * @param smallIcon The icon of menus, may be null.
   * @param actionId The identifier of the action.
   */
  public BaseAction(String name, Icon largeIcon, Icon smallIcon, String actionId) {
    super(name);
    putValue(Action.LARGE_ICON_KEY, largeIcon);
    putValue(Action.SMALL_ICON, smallIcon != null ? smallIcon : largeIcon);
    putValue(ACTION_ID, actionId);
  }

  /**
   * Runs {@link #performAction(ActionEvent)}.
   *
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    performAction(e);
  }

  /**
   * The work of the action. Does nothing here.
   *
   * @param e The event.
   */
  protected void performAction(ActionEvent e) {
  }
}
