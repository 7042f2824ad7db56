package ro.dalvetec.ui;

/**
 * The {@link UiThreadUtil} under another name.
 */
public class SwingUtil extends UiThreadUtil {
  /**
   * Runs a task on the event thread: now if this is that thread, else later.
   *
   * @param task The task.
   */
  public static void invokeOnEventThread(Runnable task) {
    runOnUiThread(task);
  }
}
