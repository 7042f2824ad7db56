package ro.dalvetec.json.diagram.operations;

import javax.swing.tree.TreeModel;
import javax.swing.undo.UndoManager;

import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.nodes.SchemaNode;

/**
 * Moves nodes of a JSON Schema among their siblings. The values of the nodes are members of the JSON
 * object of their parent, and the members of an object keep no order, so a node has no place to move to.
 */
public class MoveOperations {
  /**
   * @param node A node.
   * @param steps The number of places.
   * @return true if the node can move up: false
   */
  public static boolean canMoveUp(SchemaNode node, int steps) {
    return false;
  }

  /**
   * @param node A node.
   * @param steps The number of places.
   * @return true if the node can move down: false
   */
  public static boolean canMoveDown(SchemaNode node, int steps) {
    return false;
  }

  /**
   * Moves a node; it has no place to move to, so nothing changes.
   *
   * @param viewport The view of the diagram.
   * @param treeModel The tree of the nodes.
   * @param undoManager Records the edits.
   * @param node The node.
   * @param up Whether the node moves up.
   * @param steps The number of places.
   */
  public static void move(JSONSchemaViewport viewport, TreeModel treeModel, UndoManager undoManager,
      SchemaNode node, boolean up, int steps) {
  }
}
