package ro.dalvetec.json.diagram.nodes.impl;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.nodes.SchemaNode;

/**
 * A node of a JSON Schema, with its name, its JSON value and its parent.
 */
public abstract class BaseNode implements SchemaNode {
  /**
   * The name.
   */
  private final String name;
  /**
   * The JSON value.
   */
  private final JSONObject properties;
  /**
   * The parent, null for the schema.
   */
  private final SchemaNode parent;

  /**
   * Constructor.
   *
   * @param name The name.
   * @param properties The JSON value.
   * @param parent The parent, null for the schema.
   */
  protected BaseNode(String name, JSONObject properties, SchemaNode parent) {
    this.name = name;
    this.properties = properties;
    this.parent = parent;
  }

  @Override
  public JSONObject getProperties() {
    return properties;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public SchemaNode getParent() {
    return parent;
  }

  /**
   * A node made here refers to no other, so it has no such position.
   */
  @Override
  public Object getTreePosition() {
    return null;
  }

  /**
   * The pointer of the parent followed by the name, escaped as JSON Pointer asks.
   */
  @Override
  public String getPointer() {
    if (parent == null) {
      return "";
    }
    return parent.getPointer() + "/" + name.replace("~", "~0").replace("/", "~1");
  }

  @Override
  public String toString() {
    return name;
  }
}
