package ro.dalvetec.exml.editor.xsdeditor;

import ro.dalvetec.exml.editor.EditorPage;

/**
 * The editor of an XML Schema.
 */
public interface XsdEditorPage extends EditorPage {
  /**
   * @return what tells the XML Schema version of the edited schema
   */
  IXmlSchemaVersionProvider getXMLSchemaVersionProvider();
}
