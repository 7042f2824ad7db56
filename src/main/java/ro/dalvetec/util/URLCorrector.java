package ro.dalvetec.util;

/**
 * Brings a URL or system ID to the form that the XML parsers report in their locators: the
 * separators are forward slashes and the spaces are escaped.
 */
public class URLCorrector {
  /**
   * Correct a URL.
   *
   * @param url The URL, may be null.
   * @return the corrected URL, or null for a null URL.
   */
  public static String correct(String url) {
    if (url == null) {
      return null;
    }
    StringBuffer corrected = new StringBuffer(url.length());
    for (int i = 0; i < url.length(); i++) {
      char c = url.charAt(i);
      if (c == ' ') {
        corrected.append("%20");
      } else if (c == '\\') {
        corrected.append('/');
      } else {
        corrected.append(c);
      }
    }
    return corrected.toString();
  }
}
