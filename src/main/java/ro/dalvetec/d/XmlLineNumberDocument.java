package ro.dalvetec.d;

/**
 * The line numbered document of an XML text.
 */
public class XmlLineNumberDocument extends LineNumberDocument {
  /**
   * Suppress the colouring while a text is set. The colours are computed only when the text is
   * painted, which comes after the whole text is set, so there is nothing to suppress.
   *
   * @param suppressed True before setting the text, false after.
   */
  public void setColouringSuppressed(boolean suppressed) {
  }
}
