package ro.dalvetec.exml.grid.view.actions;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

import ro.dalvetec.ui.application.action.ActionConstants;
import ro.dalvetec.ui.application.action.BaseAction;

/**
 * An action of the grid editor, which the editor enables for its selection.
 */
public abstract class GridEditorAction extends BaseAction {
  /**
   * The category, such as "Schema".
   */
  private final String category;

  /**
   * Constructor.
   *
   * @param name The name shown, also the identifier of the action.
   * @param largeIcon The icon of tool bars, may be null.
   * @param smallIcon The icon of menus, may be null.
   * @param category The category, such as "Schema".
   */
  public GridEditorAction(String name, Icon largeIcon, Icon smallIcon, String category) {
    super(name, largeIcon, smallIcon, name);
    this.category = category;
  }

  /**
   * Runs {@link #performAction()}.
   */
  @Override
  protected void performAction(ActionEvent e) {
    performAction();
  }

  /**
   * The work of the action.
   */
  protected abstract void performAction();

  /**
   * Enables the action, and selects it, for the selection of the grid.
   *
   * @return true if the action is enabled
   */
  public abstract boolean updateSelectionState();

  /**
   * @param type The kind of menu item that shows the action.
   */
  public void setMenuItemType(ActionConstants.MenuItemType type) {
    putValue(ActionConstants.MENU_ITEM_TYPE, type);
  }

  /**
   * @return true if the action is selected
   */
  public boolean isSelected() {
    return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
  }

  /**
   * @param selected Whether the action is selected.
   */
  public void setSelected(boolean selected) {
    putValue(Action.SELECTED_KEY, selected);
  }
}
