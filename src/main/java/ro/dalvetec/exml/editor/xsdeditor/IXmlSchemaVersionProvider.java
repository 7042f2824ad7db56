package ro.dalvetec.exml.editor.xsdeditor;

/**
 * Tells which XML Schema version a schema is written for.
 */
public interface IXmlSchemaVersionProvider {
  /**
   * @return true if the schema gives the versions it is meant for (vc:minVersion, vc:maxVersion)
   */
  boolean hasMinMaxVersion();
}
