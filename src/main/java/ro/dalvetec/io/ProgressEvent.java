package ro.dalvetec.io;

/**
 * The progress of an operation.
 */
public class ProgressEvent {
  /**
   * The part done, such as a percentage.
   */
  private final int progress;

  /**
   * Constructor.
   *
   * @param progress The part done, such as a percentage.
   */
  public ProgressEvent(int progress) {
    this.progress = progress;
  }

  /**
   * @return the part done
   */
  public int getProgress() {
    return progress;
  }
}
