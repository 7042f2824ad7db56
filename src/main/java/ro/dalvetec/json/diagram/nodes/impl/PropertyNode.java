package ro.dalvetec.json.diagram.nodes.impl;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.nodes.SchemaNode;

/**
 * A property of an object schema.
 */
public class PropertyNode extends BaseNode {
  /**
   * The kind: "property", or "pattern_property" for one under "patternProperties".
   */
  private final String propertyKind;

  /**
   * Constructor.
   *
   * @param name The name.
   * @param properties The JSON value.
   * @param parent The parent.
   * @param propertyKind The kind: "property" or "pattern_property".
   */
  public PropertyNode(String name, JSONObject properties, SchemaNode parent, String propertyKind) {
    super(name, properties, parent);
    this.propertyKind = propertyKind;
  }

  /**
   * @return the kind: "property" or "pattern_property"
   */
  public String getPropertyKind() {
    return propertyKind;
  }

  /**
   * The kind of the property.
   */
  @Override
  public String getType() {
    return propertyKind;
  }
}
