package ro.dalvetec.util;

/**
 * Exception thrown by the FileChooserSingleton when the file chooser cannot be obtained.
 */
public class FileChooserSingletonException extends Exception {

  /**
   * Constructor with the error message.
   * @param badDirectory The error message
   */
  public FileChooserSingletonException(String badDirectory) {
    // The parameter holds the message of the AccessControlException that was caught.
    super(badDirectory);
  }
}
