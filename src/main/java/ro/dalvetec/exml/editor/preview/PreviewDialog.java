package ro.dalvetec.exml.editor.preview;

import java.util.List;
import java.util.Map;

/**
 * The dialog that previews the changes of a refactoring and lets the user choose those to apply.
 */
public interface PreviewDialog {
  /**
   * This program has no refactorings, so it has no such dialog.
   *
   * @return the dialog: null
   */
  static PreviewDialog getInstance() {
    return null;
  }

  /**
   * @param usageCounts The number of changes of each document, by location.
   */
  void setUsageCounts(Map<Object, Integer> usageCounts);

  /**
   * @param enabled Whether the differences are shown.
   */
  void setPreviewEnabled(boolean enabled);

  /**
   * Shows the dialog until the user closes it.
   *
   * @param objects The changed components.
   * @param diffProvider Gives their changes.
   * @param title The title.
   * @param helpId The help topic.
   * @param okText The text of the button that applies the changes.
   * @param modeless Whether the rest of the window is left usable.
   * @return the components chosen, null if the user did not apply the changes
   */
  List<Object> showPreview(List<Object> objects, DiffProvider diffProvider, String title, String helpId,
      String okText, boolean modeless);

  /**
   * @return how the dialog was closed: 1 (16 on macOS) to go back to the options
   */
  int getResult();
}
