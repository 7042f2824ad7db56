package ro.dalvetec.util;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.filechooser.FileView;

import org.apache.log4j.Category;

/**
 * An implementation of the AbstractFileChooser based on the AWT.
 */
public class FDFileChooser implements AbstractFileChooser {

  /**
   * Logger for logging.
   */
  private static Category category = Category.getInstance (
                                       FDFileChooser.class.getName ());


  /**
   * The file dialog used.
   */
  private FileDialog chooser;

  /**
   * Constructor.
   */
  public FDFileChooser (Frame f) {
    chooser = new FileDialog (f);
  }

  /**
   * Set the current directory.
   */
  public void setCurrentDirectory (File dir) {
    // A null dir becomes the text "null".
    chooser.setDirectory (String.valueOf (dir));
  }

  /**
   * Set the file selected.
   */
  public void setSelectedFile (File file) {
    if ( file == null){
      // Clears any earlier file name in the dialog.
      chooser.setFile ("");
    } else {
      // Only the name is set; the file's directory is not passed to the dialog.
      chooser.setFile (file.getName ());
    }
  }

  public void setFileSelectionMode (int mode) {
    // Nothing
  }

  public void setMultiSelectionEnabled (boolean b) {
    // Nothing
  }

  public void setDialogTitle (String resource) {
    chooser.setTitle (resource);
  }

  public void addChoosableFileFilter (SimpleFileFilter to_add) {
    // Nothing
  }

  public int showSaveDialog (Component parent) {
    chooser.setMode (FileDialog.SAVE);
    // Blocks until the dialog closes; the mode must be set before this call.
    chooser.show ();
    if (chooser.getFile () != null) {
      // A null file means the user cancelled; 0 and 1 are APPROVE_OPTION and CANCEL_OPTION.
      return 0;
    }
    return 1;
  }

  public int showOpenDialog (Component parent) {
    chooser.setMode (FileDialog.LOAD);
    chooser.show ();
    if (chooser.getFile () != null) {
      return 0;
    }
    return 1;
  }

  /**
   * @return The selected file.
   */
  public File getSelectedFile () {
    if (chooser.getFile () == null) {
      return null;
    }
    // Return directory and file
    return new File(chooser.getDirectory (), chooser.getFile ());
  }

  /**
   * Return the current working directory.
   */
  public File getCurrentDirectory () {
    // Null until the dialog has a directory.
    return chooser.getDirectory () == null ? null : new File(chooser.getDirectory ());
  }

  /**
   * Remove choosable file filters.
   */
  public void resetChoosableFileFilters () {
    // Nothing
  }

  /**
   * @return Return the selected files. We use only single selection.
   */
  public File[] getSelectedFiles () {
    // After a cancel this returns an empty array instead of a file built from null.
    if (chooser.getFile () == null) {
      return new File[]{};
    } else {
      File[] files = new File[1];
      files[0] = getSelectedFile ();
      return files;
    }
  }

  /**
   * Set a custom file view.
   */
  public void setFileView (FileView view) {
    // Nothing
  }

  /**
   * @return Always true.
   */
  public boolean isAutoConfirmingOverwriting () {
    // The AWT save dialog asks about overwriting by itself.
    return true;
  }

  /**
   * Nothing
   */
  public void updateUI () {
    // Nothing
  }

}
