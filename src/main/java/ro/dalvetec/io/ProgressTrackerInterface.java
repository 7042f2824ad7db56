package ro.dalvetec.io;

/**
 * Shows the progress of an operation, which the user may cancel.
 */
public interface ProgressTrackerInterface {
  /**
   * @return true if the user cancelled
   */
  boolean isCanceled();

  /**
   * @param event The progress.
   */
  void change(ProgressEvent event);

  /**
   * @param message What is being done.
   */
  void changeDetailsMessage(String message);

  /**
   * Stops showing the progress.
   */
  void done();
}
