package ro.dalvetec.exml.editor.schema.actions;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.grid.model.GridModel;
import ro.dalvetec.exml.grid.model.GridNode;
import ro.dalvetec.exml.grid.model.SchemaNode;
import ro.dalvetec.exml.grid.view.actions.GridNodeAction;
import ro.dalvetec.exml.grid.view.actions.GridNodeFactory;
import ro.dalvetec.exml.model.ModelNode;

/**
 * Associate schema action for the grid mode.
 */
public class GridAssociateSchemaAction extends GridNodeAction {

  /**
   *Grid associate schema action.
   * 
   * @param model The model.
   * @param isComponentNode The component node flag.
   * @param assSchNode The associated schema node flag.
   * @param keyName The name associated with the action.
   */
  public GridAssociateSchemaAction(GridModel model, boolean isComponentNode,
      boolean assSchNode, String keyName) {
    super(model, 1, isComponentNode, assSchNode, keyName);
  }

  /**
   * Creates a node from the first target of the grid node and hands it to the controller
   * together with the schema node.
   * 
   * @param schemaNode The schema node to be associated with.
   * @param targetNode The target node.
   *
   */
  @Override  
  protected void associateGridNode(SchemaNode schemaNode, GridNode targetNode) {
    // Requires the grid node to have at least one target; only the first target is used.
    ModelNode firstTarget = targetNode.getTargetNodes()[0];
    ModelNode targetNodeClone = GridNodeFactory.createNode(firstTarget, this.componentNode,
        this.operationType, !this.componentNode ? firstTarget.getName() : null);
    List<ModelNode> refs = new ArrayList<ModelNode>(1);
    refs.add(targetNodeClone);
    // A single-element list holding the created node is inserted relative to the first target.
    this.model.getController()
        .insertNodes(
            refs, 
            firstTarget, 
            this.componentNode, 
            this.associatedSchemaNode, 
            schemaNode, 
            false
        );
  }

}
