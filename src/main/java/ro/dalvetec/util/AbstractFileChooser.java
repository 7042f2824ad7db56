package ro.dalvetec.util;

import java.awt.Component;
import java.io.File;

import javax.swing.filechooser.FileView;

/**
 * Used by Oxygen to choose a file. Two implementations are provided: on is
 * based on swing and the other is based on the awt.
 */
public interface AbstractFileChooser {
  // Only files can be selected.
  int FILES_ONLY = 0;

  /**
   * Returned when the user dismisses the dialog without choosing a file.
   */
  int CANCEL_OPTION = 1;

  /**
   * Returned when the user confirms a choice; it has the same value as FILES_ONLY.
   */
  int APPROVE_OPTION = 0;

  /**
   * No shown implementation returns this value.
   */
  int ERROR_OPTION = -1;

  public void setCurrentDirectory (File dir);

  public void setSelectedFile (File file);

  public void setFileSelectionMode (int mode);

  public void setMultiSelectionEnabled (boolean b);

  public void setDialogTitle (String resource);

  public void addChoosableFileFilter (SimpleFileFilter filter);

  public int showSaveDialog (Component parent);

  public int showOpenDialog (Component parent);

  public File getSelectedFile ();

  public File[] getSelectedFiles () ;

  public void setFileView (FileView view);

  public void resetChoosableFileFilters ();

  public File getCurrentDirectory ();

  /**
   * When true, callers can expect the dialog to have already asked about overwriting an existing
   * file.
   */
  public boolean isAutoConfirmingOverwriting ();

  public void updateUI ();
}
