package ro.dalvetec.json.diagram.nodes;

import org.json.JSONObject;

/**
 * A node of a JSON Schema: the schema, a container such as "properties" or "$defs", a property, a
 * definition... Its JSON value is held by its parent's under its name.
 */
public interface SchemaNode {
  /**
   * @return the JSON value of the node
   */
  JSONObject getProperties();

  /**
   * @return the kind of the node, such as "property", "pattern_property" or "definition"
   */
  String getType();

  /**
   * @return the name of the node: its key in the value of its parent
   */
  String getName();

  /**
   * @return the parent node, null for the schema
   */
  SchemaNode getParent();

  /**
   * @return the position, in the tree of the diagram, of the node that this one refers to; null if it refers
   *         to none
   */
  Object getTreePosition();

  /**
   * @return the JSON Pointer of the node in its document, such as "/$defs/address"
   */
  String getPointer();
}
