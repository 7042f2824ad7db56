package ro.dalvetec.json.diagram.factory;

import ro.dalvetec.json.diagram.nodes.SchemaNode;

/**
 * Makes the nodes that the design page of a JSON Schema inserts.
 */
public interface NodeFactory {
  /**
   * This program has no design page of JSON Schemas, so it has no such factory.
   *
   * @return the factory: null
   */
  static NodeFactory getInstance() {
    return null;
  }

  /**
   * @param name The name of the node, which gives its kind, such as "$defs".
   * @param parent The parent.
   * @param withDefaultContent Whether the node gets the content that a new node of its kind has.
   * @return the node
   */
  SchemaNode createNode(String name, SchemaNode parent, boolean withDefaultContent);
}
