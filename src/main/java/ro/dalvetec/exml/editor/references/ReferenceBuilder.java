package ro.dalvetec.exml.editor.references;

import ro.dalvetec.json.diagram.nodes.SchemaNode;

/**
 * Builds the references to the components of a schema.
 */
public class ReferenceBuilder {
  /**
   * @param node A node of a JSON Schema.
   * @return the value of a "$ref" to the node from its own document, such as "#/$defs/address"
   */
  public static String buildReference(SchemaNode node) {
    return "#" + node.getPointer();
  }
}
