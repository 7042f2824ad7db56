package ro.dalvetec.json.diagram.operations;

import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.NodeView;
import ro.dalvetec.json.diagram.nodes.SchemaNode;

/**
 * Replaces nodes of a JSON Schema.
 */
public class ReplaceOperations {
  /**
   * Puts the value of a node in place of the value of a shown node, in their parent's, as edits that can be
   * undone.
   *
   * @param viewport The view of the diagram.
   * @param view The view of the node to replace.
   * @param newNode The node that replaces it.
   * @return the node that replaced it
   */
  public static SchemaNode replaceNode(JSONSchemaViewport viewport, NodeView view, SchemaNode newNode) {
    SchemaNode oldNode = view.getNode();
    if (!oldNode.getName().equals(newNode.getName())) {
      viewport.getJsonSchemaUndoManager().addEdit(
          new MemberEdit(oldNode.getParent().getProperties(), oldNode.getName(), null));
    }
    viewport.getJsonSchemaUndoManager().addEdit(
        new MemberEdit(oldNode.getParent().getProperties(), newNode.getName(), newNode.getProperties()));
    return newNode;
  }
}
