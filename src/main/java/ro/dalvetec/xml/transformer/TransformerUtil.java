package ro.dalvetec.xml.transformer;

/**
 * Helpers of the transformers and validation engines.
 */
public class TransformerUtil {
  /**
   * Compares names in the order shown to the user: ignoring case, then by case.
   *
   * @param first A name.
   * @param second Another name.
   * @return a negative number, zero or a positive number as the first name comes before, with or after
   *     the second
   */
  public static int compareNames(String first, String second) {
    int result = first.compareToIgnoreCase(second);
    return result != 0 ? result : first.compareTo(second);
  }
}
