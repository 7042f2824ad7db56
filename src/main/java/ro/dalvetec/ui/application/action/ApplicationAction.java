package ro.dalvetec.ui.application.action;

import javax.swing.Icon;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.menu.CategoryMenu;

/**
 * An action of the application, named by a key of the message bundle and filed under a category.
 */
public abstract class ApplicationAction extends BaseAction {
  /**
   * The identifier of the action: its key.
   */
  protected final String actionId;
  /**
   * The category, such as "File".
   */
  private final String category;

  /**
   * Constructor.
   *
   * @param translator Gives the name of the action.
   * @param key The key of the name, also the identifier of the action.
   * @param largeIcon The icon of tool bars, may be null.
   * @param smallIcon The icon of menus, may be null.
   * @param category The category, such as "File".
   * @param opensDialog Whether the action opens a dialog; its name then ends with "...".
   */
  public ApplicationAction(Translator translator, String key, Icon largeIcon, Icon smallIcon, String category,
      boolean opensDialog) {
    super(translator.getString(key) + (opensDialog ? "..." : ""), largeIcon, smallIcon, key);
    this.actionId = key;
    this.category = category;
  }

  /**
   * @return the name shown
   */
  public String getName() {
    return (String) getValue(NAME);
  }

  /**
   * @return the category, such as "File"
   */
  public String getCategory() {
    return category;
  }

  /**
   * @param mnemonic The key code of the mnemonic.
   */
  public void setMnemonic(int mnemonic) {
    putValue(MNEMONIC_KEY, mnemonic);
  }

  /**
   * @param tooltip The tool tip.
   */
  public void setTooltipText(String tooltip) {
    putValue(SHORT_DESCRIPTION, tooltip);
  }

  /**
   * Adds an item for this action at the end of a menu.
   *
   * @param menu The menu.
   */
  public void addToMenu(CategoryMenu menu) {
    menu.add(this);
  }

  /**
   * Constructor, for an action of no category whose name is given as it is shown.
   *
   * @param name The name shown, may be null.
   * @param icon The icon, may be null.
   * @param actionId The identifier of the action.
   */
  public ApplicationAction(String name, Icon icon, String actionId) {
    this(name, icon, null, actionId);
  }

  /**
   * Constructor, for an action of no category whose name is given as it is shown.
   *
   * @param name The name shown, may be null.
   * @param largeIcon The icon of tool bars, may be null.
   * @param smallIcon The icon of menus, may be null.
   * @param actionId The identifier of the action.
   */
  public ApplicationAction(String name, Icon largeIcon, Icon smallIcon, String actionId) {
    super(name, largeIcon, smallIcon, actionId);
    this.actionId = actionId;
    this.category = null;
  }

  /**
   * @param icon The icon of tool bars.
   */
  public void setLargeIcon(Icon icon) {
    putValue(LARGE_ICON_KEY, icon);
  }
}
