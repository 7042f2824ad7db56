package ro.dalvetec.ui.application.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

import ro.dalvetec.i18n.Translator;

/**
 * An application action whose work is done by a listener.
 */
public class ListenerAction extends ApplicationAction {
  /**
   * The listener that does the work, may be null.
   */
  private ActionListener actionListener;

  /**
   * Constructor.
   *
   * @param translator Gives the name of the action.
   * @param key The key of the name, also the identifier of the action.
   * @param largeIcon The icon of tool bars, may be null.
   * @param smallIcon The icon of menus, may be null.
   * @param category The category, such as "File".
   * @param opensDialog Whether the action opens a dialog; its name then ends with "...".
   * @param actionListener The listener that does the work, may be null.
   */
  public ListenerAction(Translator translator, String key, Icon largeIcon, Icon smallIcon, String category,
      boolean opensDialog, ActionListener actionListener) {
    super(translator, key, largeIcon, smallIcon, category, opensDialog);
    this.actionListener = actionListener;
  }

  /**
   * Constructor of an action that opens no dialog.
   *
   * @param translator Gives the name of the action.
   * @param key The key of the name, also the identifier of the action.
   * @param largeIcon The icon of tool bars, may be null.
   * @param smallIcon The icon of menus, may be null.
   * @param category The category, such as "File".
   * @param actionListener The listener that does the work, may be null.
   */
  public ListenerAction(Translator translator, String key, Icon largeIcon, Icon smallIcon, String category,
      ActionListener actionListener) {
    this(translator, key, largeIcon, smallIcon, category, false, actionListener);
  }

  /**
   * @param actionListener The listener that does the work.
   */
  public void setActionListener(ActionListener actionListener) {
    this.actionListener = actionListener;
  }

  /**
   * Runs the listener.
   */
  @Override
  protected void performAction(ActionEvent e) {
    if (actionListener != null) {
      actionListener.actionPerformed(e);
    }
  }
}
