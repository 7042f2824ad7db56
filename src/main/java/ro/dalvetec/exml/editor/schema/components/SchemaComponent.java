package ro.dalvetec.exml.editor.schema.components;

import ro.dalvetec.exml.model.ModelNode;

/**
 * A component of a schema, such as an element declaration, that the grid editor shows with a check box.
 */
public interface SchemaComponent extends ModelNode {
  /**
   * @return true if the component is checked
   */
  boolean isChecked();
}
