package ro.dalvetec.json.diagram.nodes.impl;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.nodes.SchemaNode;

/**
 * The schema of the items of an array.
 */
public class ItemsNode extends BaseNode {
  /**
   * Constructor.
   *
   * @param name The name, such as "items".
   * @param parent The parent.
   * @param properties The JSON value.
   */
  public ItemsNode(String name, SchemaNode parent, JSONObject properties) {
    super(name, properties, parent);
  }

  @Override
  public String getType() {
    return "items";
  }
}
