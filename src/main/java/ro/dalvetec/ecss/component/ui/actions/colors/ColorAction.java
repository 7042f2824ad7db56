package ro.dalvetec.ecss.component.ui.actions.colors;

import java.awt.event.ActionEvent;

import ro.dalvetec.ecss.tracking.ChangeColors;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.application.action.MenuItemSupport;

/**
 * Chooses the colour that tracked changes are shown in.
 */
public class ColorAction extends BaseAction implements MenuItemSupport {
  /**
   * The colour.
   */
  private final Color color;

  /**
   * Constructor.
   *
   * @param color The colour.
   * @param name The name of the colour.
   */
  public ColorAction(Color color, String name) {
    super(name);
    this.color = color;
  }

  @Override
  public void setMenuItemType(MenuItemType menuItemType) {
    putValue(MENU_ITEM_TYPE, menuItemType);
  }

  @Override
  protected void performAction(ActionEvent e) {
    ChangeColors.setCurrentColor(color);
  }
}
