/*
 * Checks the round trips of AnnotationAttributesUtil, which keeps an element's serialization
 * details (original attribute values, the whitespace around attributes, attribute order and how
 * the start tag ends) as extra attributes under the xra prefix. Each test encodes a value, then
 * decodes it or reads it back from an attribute list or a start tag and compares it with the
 * input. The last test checks which names count as extra attributes and the qualified name built
 * for one.
 */
package net.sf.saxon.serialize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.sf.saxon.serialize.starttag.ElementStartTag;

import org.apache.xerces.xni.QName;
import org.junit.jupiter.api.Test;
import org.xml.sax.helpers.AttributesImpl;

class AnnotationAttributesUtilTest {

  @Test
  void originalValueWhitespaceAndQuotesAreEncodedAndDecoded() {
    // The encoded name is a bare local name, so the decoder needs the xra: prefix put in front of
    // it, as the attribute list below also does.
    String name = AnnotationAttributesUtil.encodeAttributeName_NormalizedValue("xlink:href");
    assertEquals("xlink:href", AnnotationAttributesUtil.decodeAttributeName_NormalizedValue("xra:" + name));
    assertEquals("id", AnnotationAttributesUtil.decodeAttributeName_NonNormalizedValue(
        AnnotationAttributesUtil.encodeAttributeName_NonNormalizedValue("id")));

    AttributesImpl attrs = new AttributesImpl();
    attrs.addAttribute("", "href", "href", "CDATA", "new.xml");
    // The extra attribute keeps the double space of the value, and getAttributeOriginalValue finds
    // it through the real attribute's qualified name.
    attrs.addAttribute("urn:x", name, "xra:" + name, "CDATA", "a  b.xml");
    assertEquals("a  b.xml", AnnotationAttributesUtil.getAttributeOriginalValue(attrs, "xlink:href"));
    // Plain href has no matching extra attribute, so the lookup gives null rather than the
    // normalized value "new.xml".
    assertNull(AnnotationAttributesUtil.getAttributeOriginalValue(attrs, "href"));

    String wsName = AnnotationAttributesUtil.encodeAttributeWhitespaceInfoAttributeName("xlink:href");
    // A null whitespace before the equals sign comes back empty in the decoded declaration, and
    // false comes back as a value that was not double-quoted.
    String wsValue = AnnotationAttributesUtil.encodeAttributeWhitespaceInfoAttributeValue("\n  ", null, " ", false);
    assertEquals("AttributeDeclaration [qName=xlink:href, wsBeforeName=\n  , wsBeforeEqual=, wsBeforeValue= , "
        + "doubleQuotedValue=false]", AnnotationAttributesUtil.decodeAttributeWhitespaceInfo(wsName, wsValue).toString());
  }

  @Test
  void attributeOrderIsRecordedAndRestored() {
    ElementStartTag tag = new ElementStartTag("link");
    for (String name : new String[] {"id", "xlink:href", "class"}) {
      tag.addAttribute(AnnotationAttributesUtil.decodeAttributeWhitespaceInfo(
          AnnotationAttributesUtil.encodeAttributeWhitespaceInfoAttributeName(name),
          AnnotationAttributesUtil.encodeAttributeWhitespaceInfoAttributeValue(" ", "", "", true)));
    }
    // The order value is built from the tag's attributes in the order they were added, and it must
    // decode to that same list of names.
    String order = AnnotationAttributesUtil.getAttributesOrderAttributeValue(tag.getAttributes());
    assertEquals(List.of("id", "xlink:href", "class"), AnnotationAttributesUtil.getOrderedAttributes(order));
    // With no order attribute the result is an empty list, not null.
    assertTrue(AnnotationAttributesUtil.getOrderedAttributes(null).isEmpty());
  }

  @Test
  void startTagEndWhitespaceAndEmptyFormAreRecorded() {
    // One value holds both the whitespace before the tag end and whether the tag was written in
    // empty form.
    String empty = AnnotationAttributesUtil.encodeElementStartTagInfoAttributeValue("\n ", true);
    assertTrue(AnnotationAttributesUtil.isElementEmtyTag(empty));
    assertEquals("\n ", AnnotationAttributesUtil.getWhitespaceBeforeElementTagEnd(empty));
    // A null whitespace reads back as an empty string.
    String regular = AnnotationAttributesUtil.encodeElementStartTagInfoAttributeValue(null, false);
    assertFalse(AnnotationAttributesUtil.isElementEmtyTag(regular));
    assertEquals("", AnnotationAttributesUtil.getWhitespaceBeforeElementTagEnd(regular));
    // A string that is not in the encoded form gives null rather than an empty string.
    assertNull(AnnotationAttributesUtil.getWhitespaceBeforeElementTagEnd("no separator"));
  }

  @Test
  void bookkeepingAttributesAndTheirNamespaceAreRecognised() {
    // One name of each kind of extra attribute, including the start-tag info name and the order
    // name given its xra prefix.
    for (String name : new String[] {AnnotationAttributesUtil.encodeAttributeName_NormalizedValue("a"),
        AnnotationAttributesUtil.encodeAttributeName_NonNormalizedValue("p:a"),
        AnnotationAttributesUtil.encodeAttributeWhitespaceInfoAttributeName("a"),
        AnnotationAttributesUtil.ELEMENT_START_TAG_INFO_ATTR_NAME,
        "xra:" + AnnotationAttributesUtil.getOrderedAttributesAttributeName()}) {
      assertTrue(AnnotationAttributesUtil.isAdditionalAttribute(name), name);
    }
    assertFalse(AnnotationAttributesUtil.isAdditionalAttribute("xlink:href"));

    // The namespace check needs both the prefix and the URI: the same URI under another prefix is
    // rejected.
    QName qName = AnnotationAttributesUtil.getAdditionalAttributeQName("a");
    assertEquals("xra:a", qName.rawname);
    assertTrue(AnnotationAttributesUtil.isAdditionalAttributesNamespace(qName.prefix, qName.uri));
    assertFalse(AnnotationAttributesUtil.isAdditionalAttributesNamespace("x", qName.uri));
  }
}
