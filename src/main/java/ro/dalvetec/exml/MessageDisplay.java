package ro.dalvetec.exml;

import javax.swing.JOptionPane;

import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.ui.application.MessageDialogs;

/**
 * Shows messages to the user.
 */
public class MessageDisplay {
  /**
   * The one instance.
   */
  private static final MessageDisplay INSTANCE = new MessageDisplay();

  /**
   * @return the message display
   */
  public static MessageDisplay getInstance() {
    return INSTANCE;
  }

  /**
   * @param message The information.
   */
  public void showInfoMessage(String message) {
    JOptionPane.showMessageDialog(null, message);
  }

  /**
   * @param message The error.
   * @param title The title.
   */
  public void showErrorMessage(String message, String title) {
    MessageDialogs.showMessage(message, title, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * @param message The warning.
   * @param title The title, may be null.
   */
  public void showWarningMessage(String message, String title) {
    MessageDialogs.showMessage(message, title, JOptionPane.WARNING_MESSAGE);
  }

  /**
   * The window of this program has no editor area, so it has no editor manager.
   *
   * @return the editor manager of the window: null
   */
  public EditorManager getEditorManager() {
    return null;
  }
}
