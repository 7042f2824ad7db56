package ro.dalvetec.exml.grid.controller.schema;

import ro.dalvetec.exml.editor.schema.components.SchemaComponent;
import ro.dalvetec.exml.grid.controller.GridController;
import ro.dalvetec.exml.grid.model.GridSelectionModel;

/**
 * Changes the schema shown by the grid editor.
 */
public interface SchemaGridController extends GridController {
  /**
   * @param components The components to check or uncheck.
   * @param selectionModel The selection of the grid.
   * @param checked Whether the components are checked.
   */
  void setChecked(SchemaComponent[] components, GridSelectionModel selectionModel, boolean checked);
}
