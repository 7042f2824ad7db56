package ro.dalvetec.exml;

import java.io.File;
import java.io.IOException;

/**
 * Opens files for editing.
 */
public interface FileOpener {
  /**
   * Open a file.
   *
   * @param file The file.
   * @return the object that edits the file, or null if it was not opened
   * @throws IOException if the file cannot be read.
   */
  Object open(File file) throws IOException;

  /**
   * Get the file of the selected document.
   *
   * @param askUserToSave true to have a new document saved first.
   * @return the file, or null if there is none
   */
  File getSelectedFile(boolean askUserToSave);
}
