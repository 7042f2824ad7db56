package ro.dalvetec.ui.application;

/**
 * A thread that does work away from the user interface thread.
 */
public abstract class WorkerThread extends Thread {
  /**
   * Constructor.
   *
   * @param name The name of the thread.
   */
  public WorkerThread(String name) {
    super(name);
  }

  /**
   * Runs {@link #execute()}.
   */
  @Override
  public void run() {
    execute();
  }

  /**
   * The work.
   */
  protected abstract void execute();
}
