package ro.dalvetec.io;

/**
 * Shows the progress of a long operation of the editor area.
 */
public interface ProgressManager {
  /**
   * This program has no shared display of the progress of its operations.
   *
   * @return the progress manager: null
   */
  static ProgressManager getInstance() {
    return null;
  }

  /**
   * @param mode How the progress is shown; -2 for an operation of unknown length.
   */
  void setProgressMode(int mode);

  /**
   * Starts showing the progress.
   *
   * @param message The message.
   * @param title The title.
   * @param cancelable Whether the user may cancel.
   * @param modal Whether the rest of the window waits.
   * @param delayed Whether the display waits a moment before it shows.
   */
  void start(String message, String title, boolean cancelable, boolean modal, boolean delayed);

  /**
   * Stops showing the progress.
   */
  void done();
}
