/*
 * Builds the XML markup toolbar: the constructor creates nine fixed actions in the "Markup" group,
 * keyed by strings from Surround_with to Remove_text and each paired with an icon from the image
 * resources. It passes them once to the inherited setToolbarActions. No controllers are supplied.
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
 * XML markup toolbar.
 * 
 */
public class MarkupToolbar extends AbstractEditorToolbar implements ToolbarProvider {
  /**
   * Constructor.
   * 
   * @param editorAccess The workspace.
   */
  public MarkupToolbar(EditorManager editorAccess) {
    super(editorAccess);
    List actions = new Vector();
    // Only this first action uses the four-argument ToolbarAction constructor with true; the other
    // eight use the three-argument form.
    actions.add(new ToolbarAction("Markup", "Surround_with",
        Icons.getIcon("/images/SurroundWith24.png"), true));
    actions.add(new ToolbarAction("Markup", "Surround_with_tag",
        Icons.getIcon("/images/SurroundWithTag24.png")));
    actions.add(new ToolbarAction("Markup", "Rename_element",
        Icons.getIcon("/images/RenameElement24.png")));
    actions.add(new ToolbarAction("Markup", "Rename_prefix",
        Icons.getIcon("/images/RenamePrefix24.png")));
    actions.add(new ToolbarAction("Markup", "Split_element",
        Icons.getIcon("/images/SplitElement24.png")));
    actions.add(new ToolbarAction("Markup", "Join_elements",
        Icons.getIcon("/images/JoinElements24.png")));
    actions.add(new ToolbarAction("Markup", "Delete_tags",
        Icons.getIcon("/images/DeleteElementTags24.png")));
    actions.add(new ToolbarAction("Markup", "Remove_all_markup",
        Icons.getIcon("/images/RemoveMarkup24.png")));
    actions.add(new ToolbarAction("Markup", "Remove_text",
        Icons.getIcon("/images/RemoveText24.png")));
    
    // Called after all nine actions are added, so the inherited toolbar receives them in exactly
    // this order.
    setToolbarActions(actions);
  }
  
  /**
   * @see ro.dalvetec.exml.toolbar.ToolbarProvider#getControllers()
   */
  @Override
  public ToolbarController[] getControllers() {
    // Returns null rather than an array; the toolbar offers nothing beyond the constructor's
    // actions.
    return null;
  }
}
