package ro.dalvetec.textsearch.util;

/**
 * Normalizes the whitespace of a text: every run of whitespace becomes one space, and the ends
 * are trimmed.
 */
public class Normalizer {

  /**
   * The initial capacity of the result buffer.
   */
  private final int capacity;

  /**
   * @param capacity The initial capacity of the result buffer.
   */
  public Normalizer(int capacity) {
    this.capacity = capacity;
  }

  /**
   * @param text The text.
   * @param limit Reading stops once the result has this many characters.
   * @return The normalized start of the text, at least limit characters long when the text has them.
   */
  public String normalize(String text, int limit) {
    StringBuilder result = new StringBuilder(capacity);
    boolean pendingSpace = false;
    for (int i = 0; i < text.length() && result.length() < limit; i++) {
      char c = text.charAt(i);
      if (Character.isWhitespace(c)) {
        pendingSpace = result.length() > 0;
      } else {
        if (pendingSpace) {
          result.append(' ');
        }
        pendingSpace = false;
        result.append(c);
      }
    }
    return result.toString();
  }
}
