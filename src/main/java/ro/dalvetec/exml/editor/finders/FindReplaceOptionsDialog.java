package ro.dalvetec.exml.editor.finders;

import java.util.function.Predicate;

/**
 * The dialog of the options of a rename: the new name, where to search, and whether to preview.
 */
public interface FindReplaceOptionsDialog {
  /**
   * This program has no refactorings, so it has no such dialog.
   *
   * @return the dialog: null
   */
  static FindReplaceOptionsDialog getInstance() {
    return null;
  }

  /**
   * @param nameValidator Tells the new names that are allowed.
   */
  void setNameValidator(Predicate<String> nameValidator);

  /**
   * Shows the dialog until the user closes it.
   *
   * @param title The title.
   * @param name The current name.
   */
  void showDialog(String title, String name);

  /**
   * @param inUse Whether a rename is running with these options.
   */
  void setInUse(boolean inUse);

  /**
   * @return how the dialog was closed: 1 to preview, 3 if cancelled
   */
  int getResult();

  /**
   * @return the new name
   */
  String getNewName();

  /**
   * @return true if a document is opened when the rename is done
   */
  boolean isOpenFound();

  /**
   * @return the document to open, null if none
   */
  String getFileToOpen();
}
