package ro.dalvetec.exml.grid.controller;

import java.util.List;

import ro.dalvetec.exml.grid.model.SchemaNode;
import ro.dalvetec.exml.model.ModelNode;

/**
 * Changes the document of the grid editor.
 */
public interface GridController {
  /**
   * Inserts nodes next to another.
   *
   * @param nodes The nodes to insert.
   * @param reference The node next to which they are inserted.
   * @param componentNode Whether the nodes are schema components.
   * @param associatedSchemaNode Whether the nodes are made after a schema node.
   * @param schemaNode The schema node, may be null.
   * @param before Whether the nodes go before the reference node, else after it.
   */
  void insertNodes(List<ModelNode> nodes, ModelNode reference, boolean componentNode,
      boolean associatedSchemaNode, SchemaNode schemaNode, boolean before);
}
