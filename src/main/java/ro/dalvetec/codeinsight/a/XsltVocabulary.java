/*
 * Replaces the XML Schema vocabulary of the base class with the XSLT elements by overwriting the
 * inherited namespace and prefix fields and the element table in the constructor.
 */
package ro.dalvetec.codeinsight.a;

/**
 * The XSLT 1.0 vocabulary for content completion.
 */
public class XsltVocabulary extends ro.dalvetec.codeinsight.o.Vocabulary {
  /**
   * Constructor: offers the XSLT elements.
   */
  public XsltVocabulary() {
    namespace = "http://www.w3.org/1999/XSL/Transform";
    // Used only when the edited document binds no prefix of its own to the XSLT namespace.
    prefix = "xsl";
    // A row such as {"key", "name", "match", "use"} inserts xsl:key name="" match="" use="", with
    // the caret in the first value, when required attributes are inserted.
    setElements(new String[][] {
      {"apply-imports"}, {"apply-templates"}, {"attribute", "name"},
      {"attribute-set", "name"}, {"call-template", "name"}, {"choose"}, {"comment"}, {"copy"},
      {"copy-of", "select"}, {"decimal-format"}, {"element", "name"}, {"fallback"},
      {"for-each", "select"}, {"if", "test"}, {"import", "href"}, {"include", "href"},
      {"key", "name", "match", "use"}, {"message"},
      {"namespace-alias", "stylesheet-prefix", "result-prefix"}, {"number"}, {"otherwise"},
      {"output"}, {"param", "name"}, {"preserve-space", "elements"},
      {"processing-instruction", "name"}, {"sort"}, {"strip-space", "elements"},
      {"stylesheet", "version"}, {"template"}, {"text"}, {"transform", "version"},
      {"value-of", "select"}, {"variable", "name"}, {"when", "test"},
      {"with-param", "name"}});
  }
}
