package ro.dalvetec.json.diagram.nodes.impl;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.nodes.SchemaNode;

/**
 * A definition of a JSON Schema, under "$defs" or "definitions".
 */
public class DefinitionNode extends BaseNode {
  /**
   * Constructor.
   *
   * @param name The name.
   * @param properties The JSON value.
   * @param parent The parent.
   */
  public DefinitionNode(String name, JSONObject properties, SchemaNode parent) {
    super(name, properties, parent);
  }

  @Override
  public String getType() {
    return "definition";
  }
}
