package ro.dalvetec.util.html;

/**
 * Turns XHTML into the HTML that the Swing HTML renderer shows: the XML declaration, the document
 * type and the namespace declarations are dropped and empty element tags become start tags.
 */
public class XHTMLtoHTML {
  /**
   * Filter an XHTML text.
   *
   * @param xhtml The XHTML text.
   * @return the HTML text
   */
  public String filter(String xhtml) {
    return xhtml.replaceAll("<\\?xml[^>]*\\?>", "")
        .replaceAll("<!DOCTYPE[^>]*>", "")
        .replaceAll("\\s+xmlns(:[\\w.-]+)?\\s*=\\s*(\"[^\"]*\"|'[^']*')", "")
        .replaceAll("\\s*/>", ">");
  }
}
