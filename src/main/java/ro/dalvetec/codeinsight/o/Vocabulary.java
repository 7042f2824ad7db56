package ro.dalvetec.codeinsight.o;

/**
 * A fixed vocabulary for content completion, by default that of XML Schema: the names of the
 * elements of a namespace, each with its required attributes.
 */
public class Vocabulary {
  /**
   * The elements of XML Schema; each row is a local name followed by its required attributes.
   */
  public String[][] schemaElements = {
    {"all"}, {"annotation"}, {"any"}, {"anyAttribute"}, {"appinfo"}, {"attribute"},
    {"attributeGroup"}, {"choice"}, {"complexContent"}, {"complexType"}, {"documentation"},
    {"element"}, {"enumeration", "value"}, {"extension", "base"}, {"field", "xpath"},
    {"fractionDigits", "value"}, {"group"}, {"import"}, {"include", "schemaLocation"},
    {"key", "name"}, {"keyref", "name", "refer"}, {"length", "value"}, {"list"},
    {"maxExclusive", "value"}, {"maxInclusive", "value"}, {"maxLength", "value"},
    {"minExclusive", "value"}, {"minInclusive", "value"}, {"minLength", "value"},
    {"notation", "name"}, {"pattern", "value"}, {"redefine", "schemaLocation"},
    {"restriction"}, {"schema"}, {"selector", "xpath"}, {"sequence"}, {"simpleContent"},
    {"simpleType"}, {"totalDigits", "value"}, {"union"}, {"unique", "name"},
    {"whiteSpace", "value"}};

  /**
   * The namespace of the vocabulary.
   */
  protected String namespace = "http://www.w3.org/2001/XMLSchema";

  /**
   * The prefix used when the document binds none to the namespace.
   */
  protected String prefix = "xs";

  /**
   * The offered elements, each row a local name followed by its required attributes.
   */
  private String[][] elements = schemaElements;

  /**
   * Set the offered elements.
   *
   * @param elements Each row a local name followed by its required attributes.
   */
  public void setElements(String[][] elements) {
    this.elements = elements;
  }

  /**
   * @return the offered elements, each row a local name followed by its required attributes
   */
  public String[][] getElements() {
    return elements;
  }

  /**
   * @return the namespace of the vocabulary
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * @return the prefix used when the document binds none to the namespace
   */
  public String getPrefix() {
    return prefix;
  }
}
