package ro.dalvetec.util;

/**
 * Tells on which operating system the program runs, from the "os.name" system property.
 */
public class PlatformDetector {
  /**
   * The operating system name, in lower case.
   */
  private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

  /**
   * @return true on Windows
   */
  public static boolean isWin32() {
    return OS_NAME.startsWith("windows");
  }

  /**
   * @return true on Mac OS
   */
  public static boolean isMacOS() {
    return OS_NAME.startsWith("mac");
  }

  /**
   * @return true on Linux
   */
  public static boolean isLinux() {
    return OS_NAME.startsWith("linux");
  }
}
