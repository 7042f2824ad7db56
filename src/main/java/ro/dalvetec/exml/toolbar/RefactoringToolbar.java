/*
 * Builds the refactoring toolbar: the constructor creates three actions in the "Refactoring"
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
 * Refactoring toolbar.
 * 
 */
public class RefactoringToolbar extends AbstractEditorToolbar implements ToolbarProvider {
  /**
   * Constructor.
   * 
   * @param editorAccess The workspace.
   */
  public RefactoringToolbar(EditorManager editorAccess) {
    super(editorAccess);
    // Insertion order of this list is the order the three actions are registered.
    List actions = new Vector();
    actions.add(new ToolbarAction("Refactoring", "Extract_template",
        Icons.getIcon( "/images/CreateTemplate24.png")));
    actions.add(new ToolbarAction("Refactoring", "Move_to_another_stylesheet",
        Icons.getIcon("/images/CreateStylesheet24.png")));
    actions.add(new ToolbarAction("Refactoring", "Rename_component_in",
        Icons.getIcon("/images/RenameXSLResource24.png")));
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
