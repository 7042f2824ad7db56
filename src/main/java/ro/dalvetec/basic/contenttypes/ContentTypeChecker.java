package ro.dalvetec.basic.contenttypes;

/**
 * Tells the kinds of content types.
 */
public class ContentTypeChecker {
  /**
   * @param contentType A content type, may be null.
   * @return true for XML and the XML languages of the editor (XSLT, XML Schema), such as "text/xml",
   *         "text/xsl", "text/xsd" or "application/xhtml+xml"
   */
  public static boolean isXMLContentType(String contentType) {
    return contentType != null && ("text/xsl".equals(contentType) || "text/xsd".equals(contentType)
        || contentType.endsWith("/xml") || contentType.endsWith("+xml"));
  }
}
