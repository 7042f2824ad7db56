package ro.dalvetec.exml.grid.model;

import java.util.Set;

/**
 * The selection of the grid editor.
 */
public interface GridSelectionModel {
  /**
   * @return the selected nodes
   */
  Set<GridNode> getSelectedNodes();
}
