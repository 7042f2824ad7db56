package ro.dalvetec.basic.util;

/**
 * Tells on which operating system the program runs (the older {@link ro.dalvetec.util.PlatformDetector}).
 */
public class PlatformDetector extends ro.dalvetec.util.PlatformDetector {
  /**
   * @return true on Windows
   */
  public static boolean isWin() {
    return isWin32();
  }
}
