package ro.dalvetec.ui.application.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

import ro.dalvetec.i18n.TranslatorProvider;

/**
 * An application action whose work is done by another action, the delegate: the action of the same
 * category and key of the current editor. It is enabled when its delegate is.
 */
public class DelegatingAction extends ApplicationAction {
  /**
   * The delegate, may be null.
   */
  private Action delegate;

  /**
   * Constructor of an action that opens no dialog.
   *
   * @param category The category, such as "File".
   * @param key The key of the name, also the identifier of the action.
   * @param largeIcon The icon of tool bars, may be null.
   */
  public DelegatingAction(String category, String key, Icon largeIcon) {
    this(category, key, largeIcon, null, false);
  }

  /**
   * Constructor.
   *
   * @param category The category, such as "File".
   * @param key The key of the name, also the identifier of the action.
   * @param largeIcon The icon of tool bars, may be null.
   * @param opensDialog Whether the action opens a dialog; its name then ends with "...".
   */
  public DelegatingAction(String category, String key, Icon largeIcon, boolean opensDialog) {
    this(category, key, largeIcon, null, opensDialog);
  }

  /**
   * Constructor.
   *
   * @param category The category, such as "File".
   * @param key The key of the name, also the identifier of the action.
   * @param largeIcon The icon of tool bars, may be null.
   * @param smallIcon The icon of menus, may be null.
   * @param opensDialog Whether the action opens a dialog; its name then ends with "...".
   */
  public DelegatingAction(String category, String key, Icon largeIcon, Icon smallIcon, boolean opensDialog) {
    super(TranslatorProvider.getTranslator(), key, largeIcon, smallIcon, category, opensDialog);
    setEnabled(false);
  }

  /**
   * @return true if the action has a delegate
   */
  public boolean hasDelegate() {
    return delegate != null;
  }

  /**
   * Sets the delegate and takes its enabled state.
   *
   * @param action The delegate, may be null.
   */
  public void setDelegate(Action action) {
    delegate = action;
    setEnabled(action != null && action.isEnabled());
  }

  /**
   * Runs the delegate.
   */
  @Override
  protected void performAction(ActionEvent e) {
    if (delegate != null) {
      delegate.actionPerformed(e);
    }
  }
}
