package ro.dalvetec.exml.controllers.toolbar;

import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import com.jidesoft.swing.JideSplitButton;

/**
 * A tool bar button with a drop-down menu of actions: a click on the button runs its action, a click on
 * its arrow shows the menu.
 */
public abstract class DropDownButtonController extends JideSplitButton implements ToolbarController {
  /**
   * Whether an action chosen in the menu becomes the action of the button.
   */
  private final boolean takeChosenAction;

  /**
   * Constructor of a button with no text nor icon but those of its action. The first commit tells
   * nothing of what its first and third flags mean; they are kept for the callers and not used here.
   *
   * @param first Not used.
   * @param alwaysDropdown Whether a click on the button also shows the menu, for a button with no
   *     action of its own.
   * @param third Not used.
   * @param takeChosenAction Whether an action chosen in the menu becomes the action of the button.
   */
  protected DropDownButtonController(boolean first, boolean alwaysDropdown, boolean third,
      boolean takeChosenAction) {
    this(null, null, first, alwaysDropdown, third, takeChosenAction);
  }

  /**
   * Constructor. The first commit tells nothing of what its first and third flags mean; they are
   * kept for the callers and not used here.
   *
   * @param text The text, may be null.
   * @param icon The icon, may be null.
   * @param first Not used.
   * @param alwaysDropdown Whether a click on the button also shows the menu, for a button with no
   *     action of its own.
   * @param third Not used.
   * @param takeChosenAction Whether an action chosen in the menu becomes the action of the button.
   */
  protected DropDownButtonController(String text, Icon icon, boolean first, boolean alwaysDropdown,
      boolean third, boolean takeChosenAction) {
    super(text, icon);
    this.takeChosenAction = takeChosenAction;
    setAlwaysDropdown(alwaysDropdown);
  }

  /**
   * @return the tag of the actions that this button shows
   */
  public abstract String getActionTag();

  /**
   * Fills the menu with actions.
   *
   * @param actions The actions; a null entry stands for a separator.
   */
  public void setActions(List actions) {
    removeAll();
    for (Object action : actions) {
      if (action == null) {
        addSeparator();
      } else {
        JMenuItem item = new JMenuItem((Action) action);
        if (takeChosenAction) {
          item.addActionListener(e -> setAction((Action) action));
        }
        add(item);
      }
    }
  }

  /**
   * Fills the menu with actions. The first commit tells nothing of what the two flags mean; they
   * are kept for the callers and not used here.
   *
   * @param actions The actions; a null entry stands for a separator.
   * @param first Not used.
   * @param second Not used.
   */
  public void setActions(List actions, boolean first, boolean second) {
    setActions(actions);
  }
}
