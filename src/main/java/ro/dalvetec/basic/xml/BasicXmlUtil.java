package ro.dalvetec.basic.xml;

/**
 * Helpers for XML names.
 */
public class BasicXmlUtil {

  /**
   * @param qName A qualified name, such as "xlink:href" or "id".
   * @return The part after the first ':', or the whole name when it has no prefix.
   */
  public static String getLocalName(String qName) {
    return qName.substring(qName.indexOf(':') + 1);
  }

  /**
   * @param qName A qualified name, such as "xlink:href" or "id".
   * @return The prefix before the first ':', or "" when the name has none.
   */
  public static String getProxy(String qName) {
    int colon = qName.indexOf(':');
    return colon == -1 ? "" : qName.substring(0, colon);
  }
}
