/*
 * Moves the single selected schema node one position up or down within its parent, in the
 * direction fixed by the up flag at construction. Both methods take the first selected path and
 * use its last element as the node to act on. updateEnabled asks MoveOperations whether a one-step
 * move is possible. performAction passes the same node, the tree model and the undo manager to
 * MoveOperations.move, then gives focus back to the viewport.
 */
package ro.dalvetec.json.diagram.actions;

import java.util.List;

import ro.dalvetec.exml.editor.design.DiagramEditorPage;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.nodes.SchemaNode;
import ro.dalvetec.json.diagram.operations.MoveOperations;
import ro.dalvetec.ui.Icons;

/**
 * Move up and move down actions.
 *
 */
public class MoveAction extends DiagramAction {
  /**
   * <code>true</code> if up, <code>false</code> if down.
   */
  private final boolean up;
  
  /**
   * Constructor.
   * 
   * @param editor The editor page.
   * @param up <code>true</code> if move up.
   */
  public MoveAction(DiagramEditorPage editor, boolean up) {
    super(editor,  
        up ? "Move_up" : "Move_down", 
        Icons.getIcon(up ? "/images/MoveUp20.png" : "/images/MoveDown20.png"),
        Icons.getIcon(up ? "/images/MoveUp16.png" : "/images/MoveDown16.png"),
        "Source",
        false);
    this.up = up;  
  }

  @Override
  protected void performAction() {
    JSONSchemaViewport viewport = editorPage.getDiagramPanel().getViewport();
    // Only the first selected path is read; updateEnabled enables the action only when exactly one
    // view is selected, so this path is the whole selection.
    List selectedPaths = (List) editorPage.getDiagramPanel().getViewport().getSelectedPaths().get(0);
    SchemaNode fakeNode = (SchemaNode) selectedPaths.get(selectedPaths.size() - 1);
    // The last argument is the same step count of 1 that updateEnabled passes to canMoveUp and
    // canMoveDown.
    MoveOperations.move(
        viewport, 
        viewport.getJSONTreeModel(), 
        viewport.getJsonSchemaUndoManager(), 
        fakeNode, 
        up, 
        1);
    editorPage.getDiagramPanel().getViewport().requestFocus();
  }

  @Override
  public boolean updateEnabled() {
    // With zero or several selected views the action is disabled and MoveOperations is not
    // consulted.
    boolean enabled = editorPage.getDiagramPanel().getViewport().getSelectedViewCount() == 1;
    if (enabled) {
      List selectedPaths = editorPage.getDiagramPanel().getViewport().getSelectedPaths();
      List selectedNodeList = (List) selectedPaths.get(0);
      SchemaNode fakeNode = (SchemaNode) selectedNodeList.get(selectedNodeList.size() - 1);
      if (up) {
        enabled = MoveOperations.canMoveUp(fakeNode, 1);
      } else {
        enabled = MoveOperations.canMoveDown(fakeNode, 1);
      }
    }
    setEnabled(enabled);
    return enabled;
  }

}
