package net.sf.saxon.serialize.starttag;

/**
 * One attribute as it was written in an element start tag: its name, the whitespace around the
 * name and the equal sign, and the quote that delimits its value.
 */
public class AttributeDeclaration {

  /**
   * The QName of the attribute.
   */
  private String qName;

  /**
   * The whitespace before the attribute name.
   */
  private String wsBeforeName;

  /**
   * The whitespace between the name and the = character.
   */
  private String wsBeforeEqual;

  /**
   * The whitespace between the = character and the value.
   */
  private String wsBeforeValue;

  /**
   * <code>true</code> if the value is delimited by double quotes, <code>false</code> for single quotes.
   */
  private boolean doubleQuotedValue;

  /**
   * @param qName The QName of the attribute.
   */
  public void setQName(String qName) {
    this.qName = qName;
  }

  /**
   * @return The QName of the attribute.
   */
  public String getQName() {
    return qName;
  }

  /**
   * @param wsBeforeName The whitespace before the attribute name.
   */
  public void setWsBeforeName(String wsBeforeName) {
    this.wsBeforeName = wsBeforeName;
  }

  /**
   * @param wsBeforeEqual The whitespace between the name and the = character.
   */
  public void setWsBeforeEqual(String wsBeforeEqual) {
    this.wsBeforeEqual = wsBeforeEqual;
  }

  /**
   * @param wsBeforeValue The whitespace between the = character and the value.
   */
  public void setWsBeforeValue(String wsBeforeValue) {
    this.wsBeforeValue = wsBeforeValue;
  }

  /**
   * @param doubleQuotedValue <code>true</code> if the value is delimited by double quotes.
   */
  public void setDoubleQuotedValue(boolean doubleQuotedValue) {
    this.doubleQuotedValue = doubleQuotedValue;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "AttributeDeclaration [qName=" + qName + ", wsBeforeName=" + wsBeforeName + ", wsBeforeEqual="
        + wsBeforeEqual + ", wsBeforeValue=" + wsBeforeValue + ", doubleQuotedValue=" + doubleQuotedValue + "]";
  }
}
