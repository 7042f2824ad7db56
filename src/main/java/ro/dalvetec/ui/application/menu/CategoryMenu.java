package ro.dalvetec.ui.application.menu;

import javax.swing.JMenu;

/**
 * A menu of application actions.
 */
public class CategoryMenu extends JMenu {
  /**
   * Constructor.
   *
   * @param name The name shown.
   * @param path The menus that lead to this one, such as File, Import; the menu bar that holds it places it.
   */
  public CategoryMenu(String name, String[] path) {
    super(name);
  }
}
