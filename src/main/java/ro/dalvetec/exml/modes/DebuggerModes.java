package ro.dalvetec.exml.modes;

/**
 * The modes of the debugger: 2 debugs XSLT, 3 debugs XQuery.
 */
public class DebuggerModes {
  /**
   * @param mode A mode of the window.
   * @return true for a mode of the debugger
   */
  public static boolean isDebuggerMode(int mode) {
    return mode == 2 || mode == 3;
  }
}
