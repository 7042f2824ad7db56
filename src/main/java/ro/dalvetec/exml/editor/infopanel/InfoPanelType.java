package ro.dalvetec.exml.editor.infopanel;

/**
 * The types of info panels.
 */
public enum InfoPanelType {
  /**
   * The XML Schema version that a schema is validated against.
   */
  XML_SCHEMA_INFO_ID,
  /**
   * An HTML document that is not well-formed XML.
   */
  HTML_NOT_WELLFORMED
}
