package ro.dalvetec.exml.editor.schema;

/**
 * The editor of a schema.
 */
public interface SchemaEditor {
  /**
   * @return true if the schema is a JSON Schema
   */
  boolean isJSONSchema();
}
