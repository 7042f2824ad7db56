package ro.dalvetec.exml.grid.view.actions;

import ro.dalvetec.exml.grid.model.GridModel;
import ro.dalvetec.exml.grid.model.GridNode;
import ro.dalvetec.exml.grid.model.SchemaNode;
import ro.dalvetec.ui.application.action.BaseAction;

/**
 * An action of the grid editor that makes a node after a node of the schema, next to a node of the
 * grid.
 */
public abstract class GridNodeAction extends BaseAction {
  /**
   * The model of the grid.
   */
  protected final GridModel model;
  /**
   * The kind of operation.
   */
  protected final int operationType;
  /**
   * Whether the node made is a schema component.
   */
  protected final boolean componentNode;
  /**
   * Whether the node made is associated with the schema node.
   */
  protected final boolean associatedSchemaNode;

  /**
   * Constructor.
   *
   * @param model The model of the grid.
   * @param operationType The kind of operation.
   * @param componentNode Whether the node made is a schema component.
   * @param associatedSchemaNode Whether the node made is associated with the schema node.
   * @param keyName The name shown.
   */
  public GridNodeAction(GridModel model, int operationType, boolean componentNode,
      boolean associatedSchemaNode, String keyName) {
    super(keyName);
    this.model = model;
    this.operationType = operationType;
    this.componentNode = componentNode;
    this.associatedSchemaNode = associatedSchemaNode;
  }

  /**
   * Makes a node after a schema node, next to a node of the grid. The grid editor calls it with the
   * schema node that the user chose.
   *
   * @param schemaNode The schema node.
   * @param targetNode The node of the grid.
   */
  protected abstract void associateGridNode(SchemaNode schemaNode, GridNode targetNode);
}
