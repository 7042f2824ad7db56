package ro.dalvetec.f;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Evaluates XPath expressions over DOM documents; the prefixes of the expression are those that
 * the document declares.
 */
public class XPathEvaluator {
  /**
   * Evaluate an XPath expression.
   *
   * @param expression The expression.
   * @param document The document.
   * @return the nodes of the document that the expression selects
   * @throws XPathEvaluationException if the expression is not valid or does not select nodes.
   */
  public static NodeList evaluate(String expression, Document document) throws XPathEvaluationException {
    final Map namespaces = new HashMap();
    NodeList elements = document.getElementsByTagName("*");
    for (int i = 0; i < elements.getLength(); i++) {
      NamedNodeMap attributes = ((Element) elements.item(i)).getAttributes();
      for (int j = 0; j < attributes.getLength(); j++) {
        Attr attribute = (Attr) attributes.item(j);
        // The first declaration of a prefix wins.
        if (attribute.getName().startsWith("xmlns:")
            && !namespaces.containsKey(attribute.getName().substring(6))) {
          namespaces.put(attribute.getName().substring(6), attribute.getValue());
        }
      }
    }
    XPath xpath = XPathFactory.newInstance().newXPath();
    xpath.setNamespaceContext(new NamespaceContext() {
      public String getNamespaceURI(String prefix) {
        String uri = (String) namespaces.get(prefix);
        return uri == null ? "" : uri;
      }

      public String getPrefix(String namespaceURI) {
        for (Iterator iter = namespaces.entrySet().iterator(); iter.hasNext();) {
          Map.Entry entry = (Map.Entry) iter.next();
          if (entry.getValue().equals(namespaceURI)) {
            return (String) entry.getKey();
          }
        }
        return null;
      }

      public Iterator getPrefixes(String namespaceURI) {
        String prefix = getPrefix(namespaceURI);
        return (prefix == null ? Collections.EMPTY_LIST : Collections.singletonList(prefix))
            .iterator();
      }
    });
    try {
      return (NodeList) xpath.evaluate(expression, document, XPathConstants.NODESET);
    } catch (XPathExpressionException ex) {
      throw new XPathEvaluationException(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
    }
  }
}
