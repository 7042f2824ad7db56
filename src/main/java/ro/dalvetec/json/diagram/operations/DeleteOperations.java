package ro.dalvetec.json.diagram.operations;

import java.util.List;

import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.nodes.SchemaNode;

/**
 * Deletes nodes from a JSON Schema.
 */
public class DeleteOperations {
  /**
   * Removes the value of each selected node from its parent's, as edits that can be undone. The schema
   * itself is kept.
   *
   * @param viewport The view of the diagram.
   */
  public static void deleteSelection(JSONSchemaViewport viewport) {
    for (List<SchemaNode> path : viewport.getSelectedPaths()) {
      SchemaNode node = path.get(path.size() - 1);
      if (node.getParent() != null) {
        viewport.getJsonSchemaUndoManager().addEdit(
            new MemberEdit(node.getParent().getProperties(), node.getName(), null));
      }
    }
  }
}
