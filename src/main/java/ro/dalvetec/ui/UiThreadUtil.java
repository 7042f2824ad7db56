package ro.dalvetec.ui;

import javax.swing.SwingUtilities;

/**
 * Runs work on the thread of the user interface.
 */
public class UiThreadUtil {
  /**
   * Runs a task on the user interface thread: now if this is that thread, else later.
   *
   * @param task The task.
   */
  public static void runOnUiThread(Runnable task) {
    if (SwingUtilities.isEventDispatchThread()) {
      task.run();
    } else {
      SwingUtilities.invokeLater(task);
    }
  }
}
