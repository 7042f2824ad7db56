package ro.dalvetec.ui.application.action;

/**
 * An action that tells the kind of menu item that shows it.
 */
public interface MenuItemSupport extends ActionConstants {
  /**
   * @param menuItemType The kind of menu item.
   */
  void setMenuItemType(MenuItemType menuItemType);
}
