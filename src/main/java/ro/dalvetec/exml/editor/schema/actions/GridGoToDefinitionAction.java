/*
 * Grid-mode action built with the "Go_to_definition" key, the show-definition icons and the
 * "Schema" category. Its updateSelectionState returns true for every selection.
 */
package ro.dalvetec.exml.editor.schema.actions;

import ro.dalvetec.exml.grid.model.GridModel;
import ro.dalvetec.exml.grid.view.actions.GridEditorAction;
import ro.dalvetec.ui.Icons;

public class GridGoToDefinitionAction extends GridEditorAction {

  public GridGoToDefinitionAction(GridModel model) {
    super("Go_to_definition", Icons.getIcon("/images/ShowDefinition24.png"),
        Icons.getIcon("/images/ShowDefinition16.png"), "Schema");
  }

  @Override
  protected void performAction() {
    System.out.println("'Go to Definition' action (invoked in GRID mode) not implemented yet...");
  }

  @Override
  public boolean updateSelectionState() {
    return true;
  }

}
