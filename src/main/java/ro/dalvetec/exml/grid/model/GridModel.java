package ro.dalvetec.exml.grid.model;

import ro.dalvetec.exml.grid.controller.GridController;

/**
 * The model of the grid editor.
 */
public interface GridModel {
  /**
   * @return the controller that changes the document
   */
  GridController getController();

  /**
   * @return the selection
   */
  GridSelectionModel getSelectionModel();
}
