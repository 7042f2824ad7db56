/*
 * Builds the transformation toolbar: the constructor creates three actions in the "Transformation"
 * group, each with an icon from the image resources, and registers them through the inherited
 * setToolbarActions. No controllers are supplied.
 */
package ro.dalvetec.exml.toolbar;

import java.util.List;
import java.util.Vector;

import ro.dalvetec.exml.context.AbstractEditorToolbar;
import ro.dalvetec.exml.controllers.toolbar.ToolbarController;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Transformation toolbar.
 * 
 */
public class TransformationToolbar extends AbstractEditorToolbar implements ToolbarProvider {
  /**
   * Constructor.
   * 
   * @param editorAccess The workspace.
   */
  public TransformationToolbar(EditorManager editorAccess) {
    super(editorAccess);
    // Insertion order of this list is the order the three actions are registered.
    List actions = new Vector();
    actions.add(new ToolbarAction("Transformation", "Apply_style_sheet_tooltip",
        Icons.getIcon("/images/ApplyStyleSheet24.png")));
    actions.add(new ToolbarAction("Transformation", "Configure_transformation",
        Icons.getIcon("/images/TransformConfig24.png")));
    actions.add(new ToolbarAction("Transformation", "Debug_scenario",
        Icons.getIcon("/images/DebugScenario24.png")));
    setToolbarActions(actions);
  }

  /**
   * @see ro.dalvetec.exml.toolbar.ToolbarProvider#getControllers()
   */
  @Override
  public ToolbarController[] getControllers() {
    // No controllers are returned; the toolbar consists only of the constructor's three actions.
    return null;
  }

}
