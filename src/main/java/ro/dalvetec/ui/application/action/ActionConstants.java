package ro.dalvetec.ui.application.action;

/**
 * Constants of the actions.
 */
public interface ActionConstants {
  /**
   * The key of the kind of menu item that shows an action.
   */
  String MENU_ITEM_TYPE = "MenuItemType";

  /**
   * The kinds of menu items that show an action.
   */
  enum MenuItemType {
    /**
     * A check box item, which shows whether the action is selected.
     */
    MENU_ITEM_TYPE_CHECK_BOX
  }
}
