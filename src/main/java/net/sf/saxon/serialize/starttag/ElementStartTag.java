package net.sf.saxon.serialize.starttag;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the start tag of an element.
 */
public class ElementStartTag {
  
  /**
   * The QName of the element.
   */
  private final String qName;
  
  /**
   * The element attributes.
   */
  private final List<AttributeDeclaration> attributes;
  
  /**
   * The whitespace before the > or /> characters of the element start tag.
   */
  private String wsBeforeTagEnd;
  
  /**
   * <code>true</code> if it's an empty element start tag (/> at the end) or <code>false</code> otherwise
   */
  private boolean isEmptyTag;
  
  /**
   * Constructor
   * 
   * @param elementQName The QName of the element.
   */
  public ElementStartTag(String elementQName){
    // The element name is fixed. Attributes and the tag-end info are filled in afterwards, while
    // the tag is read.
    this.qName = elementQName;
    // An ArrayList keeps the order attributes were added in. That is the declared order that
    // getAttributesOrderAttributeValue records.
    this.attributes = new ArrayList<AttributeDeclaration>();
  }
  
  /**
   * Add an attribute to the list.
   * 
   * @param attribute
   */
  public void addAttribute(AttributeDeclaration attribute){
    // No duplicate check is made, so adding the same name twice keeps both entries.
    this.attributes.add(attribute);
  }
  
  /**
   * Set the whitespace before the > or /> characters of the element start tag.
   * 
   * @param wsBeforeTagEnd The whitespace before the > or /> characters of the element start tag..
   */
  public void setWsBeforeTagEnd(String wsBeforeTagEnd) {
    this.wsBeforeTagEnd = wsBeforeTagEnd;
  }
  
  /**
   * 
   * @param isEmptyTag <code>true</code> if it's an empty element start tag (/> at the end) or <code>false</code> otherwise.
   */
  public void setEmptyTag(boolean isEmptyTag){
    this.isEmptyTag = isEmptyTag;
  }

  /**
   * Getter for the whitespace before the > or /> characters of the element start tag.
   * @return the wsBeforeTagEnd
   */
  public String getWsBeforeTagEnd() {
    return wsBeforeTagEnd;
  }

  /**
   * Getter for the whether or not is empty tag.
   * @return  <code>true</code> if it's an empty element start tag (/> at the end) or <code>false</code> otherwise.
   */
  public boolean isEmptyTag() {
    return isEmptyTag;
  }

  /**
   * Getter for the attributes of the element start tag.
   * 
   * @return the attributes
   */
  public List<AttributeDeclaration> getAttributes() {
    // Returns the live list, not a copy. Changes made by callers alter this tag.
    return attributes;
  }

  /**
   * Getter for the QName of the element.
   * 
   * @return Q name of the element.
   */
  public String getQName(){
    return this.qName;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ElementStartTag [qName=");
    builder.append(this.qName);
    builder.append(", attributes=");
    for(AttributeDeclaration auxAttr : this.attributes){
      builder.append("\n  ");
      builder.append(auxAttr);
    }
    builder.append(", wsBeforeTagEnd=");
    builder.append(wsBeforeTagEnd);
    builder.append(", isEmptyTag=");
    builder.append(isEmptyTag);
    builder.append("]");
    return builder.toString();
  }
}
