package ro.dalvetec.ui;

import java.io.File;

import javax.swing.JFileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.util.AbstractFileChooser;
import ro.dalvetec.util.FileChooserSingleton;
import ro.dalvetec.util.FileChooserSingletonException;

/**
 * Asks the user for a file with the program's shared file chooser.
 */
public class FileChooserHelper {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(FileChooserHelper.class.getName());

  /**
   * The sole instance.
   */
  private static final FileChooserHelper INSTANCE = new FileChooserHelper();

  /**
   * @return the sole instance
   */
  public static FileChooserHelper getInstance() {
    return INSTANCE;
  }

  /**
   * Ask the user for one file.
   *
   * @return the file chosen, null when the user cancels or no chooser can be had
   */
  public File chooseFile() {
    try {
      AbstractFileChooser chooser = FileChooserSingleton.getAbstractFileChooserInstance(null);
      chooser.setSelectedFile(null);
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      chooser.setMultiSelectionEnabled(false);
      chooser.setDialogTitle(EXMLResourceBoundle.getResourceBundleInstance().getString("File_Open"));
      if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
        return chooser.getSelectedFile();
      }
    } catch (FileChooserSingletonException e) {
      logger.warn(e.getMessage(), e);
    }
    return null;
  }
}
