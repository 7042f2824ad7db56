/*
 * Builds the start tag of a link element from encoded whitespace strings, prints it, then prints
 * the bookkeeping attribute names and values derived from it and decodes those values again. The
 * tag's attributes, closing whitespace and empty flag must all be set before the order and
 * start-tag info are read from it.
 */
package net.sf.saxon.serialize;

import net.sf.saxon.serialize.starttag.AttributeDeclaration;
import net.sf.saxon.serialize.starttag.ElementStartTag;

/**
 * Example: records how the start tag <code>&lt;link xlink:href = 'a.xml'  id="l1" /&gt;</code> was written
 * in bookkeeping attributes, then reads it back from them.
 */
public class AnnotationAttributesExample {

  /**
   * @param args Not used.
   */
  public static void main(String[] args) {
    ElementStartTag tag = new ElementStartTag("link");
    // The arguments follow how xlink:href is written: one space before the name, one before the
    // '=' and one before the value, and false for its single quotes.
    tag.addAttribute(AnnotationAttributesUtil.decodeAttributeWhitespaceInfo(
        AnnotationAttributesUtil.encodeAttributeWhitespaceInfoAttributeName("xlink:href"),
        AnnotationAttributesUtil.encodeAttributeWhitespaceInfoAttributeValue(" ", " ", " ", false)));
    // For id: two spaces before the name, none around '=', and true for its double quotes.
    tag.addAttribute(AnnotationAttributesUtil.decodeAttributeWhitespaceInfo(
        AnnotationAttributesUtil.encodeAttributeWhitespaceInfoAttributeName("id"),
        AnnotationAttributesUtil.encodeAttributeWhitespaceInfoAttributeValue("  ", "", "", true)));
    tag.setWsBeforeTagEnd(" ");
    tag.setEmptyTag(true);
    System.out.println(tag);

    System.out.println("Bookkeeping attributes:");
    for (AttributeDeclaration attribute : tag.getAttributes()) {
      System.out.println("  " + AnnotationAttributesUtil.encodeAttributeName_NormalizedValue(attribute.getQName()));
      System.out.println("  " + AnnotationAttributesUtil.encodeAttributeWhitespaceInfoAttributeName(attribute.getQName()));
    }
    String order = AnnotationAttributesUtil.getAttributesOrderAttributeValue(tag.getAttributes());
    String startTagInfo = AnnotationAttributesUtil.encodeElementStartTagInfoAttributeValue(
        tag.getWsBeforeTagEnd(), tag.isEmptyTag());
    System.out.println("  " + AnnotationAttributesUtil.getOrderedAttributesAttributeName() + "=\"" + order + "\"");
    System.out.println("  " + AnnotationAttributesUtil.ELEMENT_START_TAG_INFO_ATTR_NAME + "=\"" + startTagInfo + "\"");

    // Decodes the two values just printed, so the output shows whether the order, the empty flag
    // and the closing whitespace survive the round trip.
    System.out.println("Read back: order " + AnnotationAttributesUtil.getOrderedAttributes(order)
        + ", empty tag " + AnnotationAttributesUtil.isElementEmtyTag(startTagInfo)
        + ", whitespace before the end [" + AnnotationAttributesUtil.getWhitespaceBeforeElementTagEnd(startTagInfo) + "]");
  }
}
