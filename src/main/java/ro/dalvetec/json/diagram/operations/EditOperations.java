package ro.dalvetec.json.diagram.operations;

import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.undo.UndoManager;

import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.exml.MessageDisplay;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.nodes.SchemaNode;

/**
 * Inserts nodes in a JSON Schema: each node's value becomes a member of its new parent's value, under its
 * name, as an edit that can be undone.
 */
public class EditOperations {
  /**
   * @param target The node to insert in.
   * @param nodes The nodes to insert.
   * @return true if there are nodes and the target is none of them and lies in none of them
   */
  public static boolean canInsert(SchemaNode target, List<SchemaNode> nodes) {
    if (nodes == null || nodes.isEmpty()) {
      return false;
    }
    for (SchemaNode ancestor = target; ancestor != null; ancestor = ancestor.getParent()) {
      if (nodes.contains(ancestor)) {
        return false;
      }
    }
    return true;
  }

  /**
   * @param target The node to insert in.
   * @param nodes The nodes to insert.
   * @param showErrors Whether a name that the target already has is shown to the user.
   * @return true if the target has none of the names of the nodes
   */
  public static boolean validateInsert(SchemaNode target, List<SchemaNode> nodes, boolean showErrors) {
    for (SchemaNode node : nodes) {
      if (target.getProperties().has(node.getName())) {
        if (showErrors) {
          MessageDisplay.getInstance().showErrorMessage(
              node.getName() + " " + EXMLResourceBoundle.getResourceBundleInstance().getString("Already_exists"),
              null);
        }
        return false;
      }
    }
    return true;
  }

  /**
   * Inserts nodes in the selected node.
   *
   * @param viewport The view of the diagram.
   * @param nodes The nodes.
   * @param sourceSystemId The location of the document the nodes were copied from, may be null.
   */
  public static void paste(JSONSchemaViewport viewport, List<SchemaNode> nodes, String sourceSystemId) {
    insertNodes(viewport.getJSONTreeModel(), viewport.getJsonSchemaUndoManager(),
        viewport.getSelectedView().getNode(), null, false, nodes, sourceSystemId, false);
  }

  /**
   * Inserts nodes in a node.
   *
   * @param treeModel The tree of the nodes; not used, the nodes' values are what changes.
   * @param undoManager Records the edits.
   * @param parent The node to insert in.
   * @param before Not used: the members of a JSON object keep no order.
   * @param select Not used: the selection is left as it is.
   * @param nodes The nodes.
   * @param sourceSystemId Not used: the references of the nodes are kept as written.
   * @param expand Not used: the diagram shows the nodes as it does the others.
   */
  public static void insertNodes(TreeModel treeModel, UndoManager undoManager, SchemaNode parent,
      SchemaNode before, boolean select, List<SchemaNode> nodes, String sourceSystemId, boolean expand) {
    for (SchemaNode node : nodes) {
      undoManager.addEdit(new MemberEdit(parent.getProperties(), node.getName(), node.getProperties()));
    }
  }
}
