package ro.dalvetec.exml.grid.model;

import ro.dalvetec.exml.model.ModelNode;

/**
 * A node of the grid editor.
 */
public interface GridNode {
  /**
   * @return the nodes of the document model that the grid node shows
   */
  ModelNode[] getTargetNodes();
}
