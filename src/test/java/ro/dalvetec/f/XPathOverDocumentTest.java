/*
 * Checks that XPathEvaluator.evaluate matches prefixed names by the namespace URI that the parsed
 * document binds to the prefix. A book under another prefix bound to the same URI also matches,
 * while an unprefixed book does not. It also checks that a malformed expression fails with
 * XPathEvaluationException.
 */
package ro.dalvetec.f;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class XPathOverDocumentTest {

  @Test
  void theExpressionUsesThePrefixesTheDocumentDeclares() throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Without namespace awareness the parsed elements would have no namespace URI, so b:book and
    // c:book could not be matched as the same name in urn:books.
    factory.setNamespaceAware(true);
    Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(
        "<lib><b:book xmlns:b='urn:books' id='1'/><book id='2'/>"
        + "<shelf xmlns:c='urn:books'><c:book id='3'/></shelf></lib>")));

    NodeList books = XPathEvaluator.evaluate("//b:book", document);
    // Ids 1 and 3 match because both prefixes are bound to urn:books; id 2 is in no namespace.
    assertEquals(2, books.getLength());
    assertEquals("1", ((Element) books.item(0)).getAttribute("id"));
    assertEquals("3", ((Element) books.item(1)).getAttribute("id"));
    // The predicate is left unclosed.
    assertThrows(XPathEvaluationException.class, () -> XPathEvaluator.evaluate("//book[", document));
  }
}
