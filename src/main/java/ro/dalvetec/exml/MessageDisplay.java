package ro.dalvetec.exml;

import javax.swing.Icon;
import java.util.List;

import javax.swing.JOptionPane;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.ResultsCategory;
import ro.dalvetec.i18n.TranslatorProvider;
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

  /**
   * Asks the user for a text.
   *
   * @param message The question.
   * @param title The title.
   * @param initialValue The text proposed.
   * @param icon The icon, may be null.
   * @param allowEmpty Whether an empty text is an answer.
   * @return the text, null if the user cancelled or, when not allowed, answered with an empty text
   */
  public String showInputDialog(String message, String title, String initialValue, Icon icon,
      boolean allowEmpty) {
    Object answer = JOptionPane.showInputDialog(null, message, title, JOptionPane.QUESTION_MESSAGE, icon, null,
        initialValue);
    return answer == null || !allowEmpty && answer.toString().length() == 0 ? null : answer.toString();
  }

  /**
   * @param message The error.
   */
  public void showErrorMessage(String message) {
    showErrorMessage(message, TranslatorProvider.getTranslator().getString("Error"));
  }

  /**
   * @param e The error.
   */
  public void showErrorMessage(Exception e) {
    showErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
  }

  /**
   * The window of this program has no results view of the editor area, so the problems are shown in
   * a dialog, one a line.
   *
   * @param title The title of the results.
   * @param problems The problems.
   * @param category The category of the results.
   */
  public void updateProblemResults(String title, List<DocumentPositionedInfo> problems, ResultsCategory category) {
    StringBuilder text = new StringBuilder();
    for (DocumentPositionedInfo problem : problems) {
      text.append(problem.getMessage()).append('\n');
    }
    showErrorMessage(text.toString(), title);
  }
}
