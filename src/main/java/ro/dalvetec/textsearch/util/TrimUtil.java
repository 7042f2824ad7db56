package ro.dalvetec.textsearch.util;

/**
 * Cuts texts to a length.
 */
public class TrimUtil {

  /**
   * @param normalizer Normalizes the whitespace of the text.
   * @param text The text.
   * @param maxLength The most characters of the description.
   * @return The normalized text, cut at the last word boundary that keeps it within maxLength.
   */
  public static String extractDescription(Normalizer normalizer, String text, int maxLength) {
    String result = normalizer.normalize(text, maxLength + 1);
    if (result.length() > maxLength) {
      int lastSpace = result.lastIndexOf(' ', maxLength);
      result = result.substring(0, lastSpace > 0 ? lastSpace : maxLength);
    }
    return result;
  }
}
