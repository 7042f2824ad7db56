package ro.dalvetec.util;

import java.awt.Frame;
import java.security.AccessControlException;

/**
 * Build the fileChooser only the first time the application needs it.
 */
public class FileChooserSingleton {
  /**
   * The fileChooser.
   */
  private static AbstractFileChooser instance = null;


  /**
   * Return the only AbstractFileChooser instance used.
   *
   * @return the AbstractFileChooser instance used
   * @throws FileChooserSingletonException if the file chooser cannot be accessed
   */
  public static AbstractFileChooser getAbstractFileChooserInstance(Frame f) throws FileChooserSingletonException {
    try {
      // Created lazily; this check is not synchronized.
      if (instance == null) {
        if (PlatformDetector.isMacOS()) {
          // Under MacOS use the AWT file dialog
          instance = new FDFileChooser(f);
        } else {
          instance = new JFCFileChooser();
        }
        // The file view is set once, on creation only.
        instance.setFileView(new OxygenFileView());
      }
      // Runs on every call, so filters added by an earlier caller are not carried over.
      instance.resetChoosableFileFilters();
    } catch (AccessControlException ex) {
      // Only the message is kept; the cause and its stack trace are lost.
      throw new FileChooserSingletonException(ex.getMessage());
    }
    return instance;
  }
}
