package ro.dalvetec.ui.application;

import javax.swing.JOptionPane;

/**
 * Message and question dialogs.
 */
public class MessageDialogs {
  /**
   * Shows a message.
   *
   * @param message The message.
   * @param title The title.
   * @param messageType The kind of message, such as {@link JOptionPane#ERROR_MESSAGE}.
   */
  public static void showMessage(String message, String title, int messageType) {
    JOptionPane.showMessageDialog(null, message, title, messageType);
  }

  /**
   * Asks the user to choose one of some buttons.
   *
   * @param message The message, a text or a component.
   * @param title The title.
   * @param optionType The option type of {@link JOptionPane}.
   * @param messageType The kind of message, such as {@link JOptionPane#QUESTION_MESSAGE}.
   * @param buttons The texts of the buttons.
   * @param initialButton The text of the button chosen first.
   * @return the index of the chosen button, -1 if the dialog was closed
   */
  public static int showOptionDialog(Object message, String title, int optionType, int messageType,
      String[] buttons, String initialButton) {
    return JOptionPane.showOptionDialog(null, message, title, optionType, messageType, null, buttons,
        initialButton);
  }
}
