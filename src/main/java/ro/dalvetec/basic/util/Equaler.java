package ro.dalvetec.basic.util;

/**
 * Compares objects that may be null.
 */
public class Equaler {
  /**
   * @param first The first object, may be null.
   * @param second The second object, may be null.
   * @return true if both are null or they are equal
   */
  public static boolean verifyEquals(Object first, Object second) {
    return first == null ? second == null : first.equals(second);
  }
}
