package ro.dalvetec.ui;

/**
 * The {@link UiThreadUtil} under another name.
 */
public class EdtUtil extends UiThreadUtil {
  /**
   * The {@link #runOnUiThread(Runnable)} under another name.
   *
   * @param task The task.
   */
  public static void runInEventThread(Runnable task) {
    runOnUiThread(task);
  }
}
