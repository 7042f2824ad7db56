package ro.dalvetec.json.diagram;

import javax.swing.tree.TreeModel;
import javax.swing.undo.UndoManager;

/**
 * The view of the diagram of a JSON Schema.
 */
public interface JSONSchemaViewport extends DiagramViewport {
  /**
   * @return the number of the selected views
   */
  int getSelectedViewCount();

  /**
   * @return the selected view, the first if several are selected, null if none
   */
  NodeView getSelectedView();

  /**
   * @return the selection
   */
  DiagramSelectionModel getSelectionModel();

  /**
   * @return the tree of the nodes of the schema
   */
  TreeModel getJSONTreeModel();

  /**
   * @return the undo manager of the schema
   */
  UndoManager getJsonSchemaUndoManager();

  /**
   * Gives the focus to the view.
   */
  void requestFocus();

  /**
   * @return the version of JSON Schema, such as "draft-07" or "2020-12", or the URI that names it
   */
  String getSchemaVersion();

  /**
   * Shows and selects the node at a position of the tree.
   *
   * @param treePosition The position.
   */
  void goToReference(Object treePosition);
}
