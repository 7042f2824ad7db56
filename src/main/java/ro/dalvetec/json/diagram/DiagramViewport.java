package ro.dalvetec.json.diagram;

import java.util.List;

import ro.dalvetec.json.diagram.nodes.SchemaNode;

/**
 * The view of a diagram, with its selection.
 */
public interface DiagramViewport {
  /**
   * @return the selected nodes, each as the list of the nodes from the root to it
   */
  List<List<SchemaNode>> getSelectedPaths();

  /**
   * @return the view of the root node
   */
  NodeView getRootView();
}
