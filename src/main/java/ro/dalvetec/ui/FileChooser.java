package ro.dalvetec.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The file chooser of the application; its dialogs have no parent window.
 */
public interface FileChooser {
  /**
   * @param filter A filter the user can choose; the one added last is chosen.
   */
  void addChoosableFileFilter(FileFilter filter);

  /**
   * @param preferAllFilesFilter Whether the filter that accepts all files is chosen, whatever was added.
   */
  void setPreferAllFilesFilter(boolean preferAllFilesFilter);

  /**
   * @param title The title of the dialog.
   */
  void setDialogTitle(String title);

  /**
   * @param multiSelection Whether several files can be chosen.
   */
  void setMultiSelectionEnabled(boolean multiSelection);

  /**
   * @return 0 if the user chose a file to open
   */
  int showOpenDialog();

  /**
   * @return 0 if the user chose a file to save
   */
  int showSaveDialog();

  /**
   * @return the chosen file
   */
  File getSelectedFile();

  /**
   * @return the chosen files
   */
  File[] getSelectedFiles();
}
