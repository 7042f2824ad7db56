package ro.dalvetec.exml.editor.schema;

import ro.dalvetec.contentcompletion.schema.SchemaManager;

/**
 * An editor that has a schema manager.
 */
public interface SchemaManagerProvider {
  /**
   * @return the schema manager of the editor
   */
  SchemaManager getSchemaManager();
}
