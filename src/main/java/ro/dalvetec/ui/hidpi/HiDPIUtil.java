package ro.dalvetec.ui.hidpi;

import java.awt.Dimension;

/**
 * Sizes for screens of high resolution.
 */
public class HiDPIUtil {
  /**
   * Java scales the user interface to the screen itself, so the size is kept as given.
   *
   * @param width The width at the usual resolution.
   * @param height The height at the usual resolution.
   * @return the size to use
   */
  public static Dimension scaledDimension(int width, int height) {
    return new Dimension(width, height);
  }
}
