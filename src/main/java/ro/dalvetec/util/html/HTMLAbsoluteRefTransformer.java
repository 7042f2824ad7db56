package ro.dalvetec.util.html;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Category;

/**
 * Makes the relative references (src and href attributes) of an HTML text absolute.
 */
public class HTMLAbsoluteRefTransformer {
  /**
   * Logger for logging.
   */
  private static Category category =
      Category.getInstance(HTMLAbsoluteRefTransformer.class.getName());

  /**
   * A src or href attribute: the name with the equal sign, the quote, and the value.
   */
  private static final Pattern REFERENCE = Pattern.compile(
      "(\\b(?:src|href)\\s*=\\s*)([\"'])(.*?)\\2", Pattern.CASE_INSENSITIVE);

  /**
   * A value that starts with a URL scheme or a fragment, so it is not relative.
   */
  private static final Pattern NOT_RELATIVE = Pattern.compile("^([a-zA-Z][\\w+.-]*:|#)");

  /**
   * Resolve the relative references of an HTML text against a base URL.
   *
   * @param html The HTML text.
   * @param base The base URL, null to leave the text as it is.
   * @return the text with absolute references
   */
  public String makeAbsoluteRef(String html, URL base) {
    if (base == null) {
      return html;
    }
    StringBuffer result = new StringBuffer();
    Matcher matcher = REFERENCE.matcher(html);
    while (matcher.find()) {
      String value = matcher.group(3);
      if (!NOT_RELATIVE.matcher(value).find()) {
        try {
          value = new URL(base, value).toString();
        } catch (MalformedURLException ex) {
          category.debug(ex);
        }
      }
      matcher.appendReplacement(result, Matcher.quoteReplacement(
          matcher.group(1) + matcher.group(2) + value + matcher.group(2)));
    }
    matcher.appendTail(result);
    return result.toString();
  }
}
