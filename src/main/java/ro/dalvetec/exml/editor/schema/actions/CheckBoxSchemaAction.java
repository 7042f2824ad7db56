package ro.dalvetec.exml.editor.schema.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import ro.dalvetec.exml.editor.schema.components.SchemaComponent;
import ro.dalvetec.exml.editor.schema.components.SchemaComponentGroup;
import ro.dalvetec.exml.grid.controller.schema.SchemaGridController;
import ro.dalvetec.exml.grid.model.GridModel;
import ro.dalvetec.exml.grid.model.GridNode;
import ro.dalvetec.exml.grid.view.actions.GridEditorAction;
import ro.dalvetec.exml.model.ModelNode;
import ro.dalvetec.exml.model.ModelNodeList;
import ro.dalvetec.ui.application.action.ActionConstants;

/**
 * Check box action for the schema components selected in the grid editing mode.
 *
 */
@SuppressWarnings("serial")
public class CheckBoxSchemaAction extends GridEditorAction  {

  /**
   * The model.
   */
  private final GridModel model;
  
  /**
   * Constructor.
   *
   * @param model The model.
   * @param name The display name.
   * @param largeIcon The display large icon.
   * @param smallIcon The display small icon.
   * @param category The display category.
   */
  public CheckBoxSchemaAction(final GridModel model, final String name, final Icon largeIcon,
      final Icon smallIcon, final String category) {
    super(name, largeIcon, smallIcon, category);
    this.model = model;
    // Shown as a check box menu item; its check state is set by updateSelectionState.
    this.setMenuItemType(ActionConstants.MenuItemType.MENU_ITEM_TYPE_CHECK_BOX);
  }

  @Override
  protected void performAction() {
    final SchemaComponent[] components = this.getSelectedComponents();
    if (components != null) {
      ((SchemaGridController) this.model.getController()).setChecked(components, this.model.getSelectionModel(), !this.isSelected());
    }
  }

  @Override
  public boolean updateSelectionState() {
    boolean enabled = false;
    boolean selected = false;
    final SchemaComponent[] components = this.getSelectedComponents();
    if (components != null && components.length > 0) {
      enabled = true;
      selected = true;
      for (int i = 0; i < components.length; i++) {
        boolean compSelected = components[i].isChecked();
        final ModelNode parent = components[i].getParent();
        final int compIndex = parent.indexOf(components[i]);
        final ModelNodeList parentChildren = parent.getChildren();
        // A component whose previous or next sibling has the same node type and name counts as
        // checked, and this disables the action for the whole selection.
        if (compIndex > 0) {
          if (this.isSameTarget(parentChildren.get(compIndex - 1), components[i])) {
            compSelected = true;
            enabled = false;
          }
        }
        if (compIndex < (parentChildren.size() - 1)) {
          if (this.isSameTarget(parentChildren.get(compIndex + 1), components[i])) {
            compSelected = true;
            enabled = false;
          }
        }
        // An empty selection yields an empty array, which leaves the action disabled and unchecked.
        selected = selected && compSelected;
      }
    } 
    this.setEnabled(enabled);
    this.setSelected(selected);
    return enabled;
  }
    
  /**
   * Return true if the given model nodes have the same node type and name.
   * 
   * @param n1 The first model node.
   * @param n2 The second model node.
   * @return True if the given model nodes have the same node type and name.
   */
  private boolean isSameTarget(final ModelNode n1, final ModelNode n2) {
    return n1.getNodeType() == n2.getNodeType() && n1.getName().equals(n2.getName());
  }

  /**
   * Returns the selected grid comonents if all the selected nodes are grid components.
   * 
   * @return The selected grid comonents if all the selected nodes are grid components. 
   */
  private SchemaComponent[] getSelectedComponents() {
    // Returns null as soon as a target is not a SchemaComponent, has no parent, or sits in a
    // SchemaComponentGroup. Nodes without targets are skipped.
    List<SchemaComponent> components = new ArrayList<SchemaComponent>();
    final Set<GridNode> selectedNodes = this.model.getSelectionModel().getSelectedNodes();
    for (GridNode node : selectedNodes) {
      if (node != null && node.getTargetNodes().length > 0) {
        final ModelNode[] targets = node.getTargetNodes();
        for (int i = 0; i < targets.length; i++) {
          if (targets[i] instanceof SchemaComponent 
              && targets[i].getParent() != null
              && !(targets[i].getParent() instanceof SchemaComponentGroup)) {
            components.add((SchemaComponent) targets[i]);
          } else {
            return null;
          }
        }
      }
    }
    return components.toArray(new SchemaComponent[] {});
  }

}
