package ro.dalvetec.exml.grid.view.actions;

import ro.dalvetec.exml.model.ModelNode;

/**
 * Makes the nodes that the grid editor inserts.
 */
public interface GridNodeFactory {
  /**
   * This program has no grid editor, so it has no document model to make nodes of.
   *
   * @param target The node that the new one is made after.
   * @param componentNode Whether the new node is a schema component.
   * @param operationType The kind of operation.
   * @param name The name of the new node, null for that of the target.
   * @return the new node: null
   */
  static ModelNode createNode(ModelNode target, boolean componentNode, int operationType, String name) {
    return null;
  }
}
