/*
 * Pastes nodes from the system clipboard into the single selected node, using only content offered
 * in NodesTransferable.NODES_FLAVOR; other clipboard content is ignored. updateEnabled checks that
 * the transferred node list is non-null and non-empty and that EditOperations.canInsert accepts it
 * under the selected node. performAction repeats canInsert and adds validateInsert. It then calls
 * EditOperations.paste with the nodes and their source system id.
 */
package ro.dalvetec.json.diagram.actions;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.ClipboardUtil;
import ro.dalvetec.exml.MessageDisplay;
import ro.dalvetec.exml.editor.design.DiagramEditorPage;
import ro.dalvetec.exml.view.DiagramView;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.NodeView;
import ro.dalvetec.json.diagram.nodes.SchemaNode;
import ro.dalvetec.json.diagram.operations.EditOperations;
import ro.dalvetec.json.diagram.operations.NodesTransferable;
import ro.dalvetec.json.diagram.operations.TransferData;
import ro.dalvetec.ui.Icons;

/**
 * Paste action.
 * 
 *
 */
public class PasteAction extends DiagramAction {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(PasteAction.class.getName());

  /**
   * Constructor.
   * 
   * @param editor The editor page.
   */
  public PasteAction(DiagramEditorPage editor) {
    super(editor, "Edit_Paste", 
        Icons.getIcon("/images/Paste24.png"),
        Icons.getIcon("/images/Paste16.png"), "Edit", false);
  }

  @Override
  protected void performAction() {
    JSONSchemaViewport viewport = editorPage.getDiagramPanel().getViewport();
    // A paste needs exactly one target; with zero or several selected views the action does
    // nothing.
    if (viewport.getSelectedViewCount() == 1) {
      try {
        Transferable contents = ClipboardUtil.getContents(editorPage.getDiagramPanel().getComponent().getToolkit().getSystemClipboard());
        if (contents.isDataFlavorSupported(NodesTransferable.NODES_FLAVOR)) {
          // User paste from us.
          TransferData transferedObjects = (TransferData) contents
              .getTransferData(NodesTransferable.NODES_FLAVOR);

          NodeView selectedView = (NodeView) viewport.getSelectedView();
          SchemaNode target = selectedView.getNode();
          // Both checks must pass. canInsert is the test updateEnabled also uses, while
          // validateInsert with its true flag runs only here, when the user actually pastes.
          boolean allowTargetProp = EditOperations.canInsert(target, transferedObjects.getNodes());
          if (allowTargetProp
              && EditOperations.validateInsert(target, transferedObjects.getNodes(), true)) {
            // The source system id recorded when the nodes were copied is passed along with them.
            EditOperations.paste(viewport, 
                transferedObjects.getNodes(), transferedObjects.getSourceSystemId());
            viewport.requestFocus();
          }
        }
      } catch (UnsupportedFlavorException | IOException e) {
        // Flavor and I/O failures reach the user as an error message, while an
        // IllegalArgumentException below is only logged.
        MessageDisplay.getInstance().showErrorMessage(e);
      } catch (IllegalArgumentException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }

  @Override
  public boolean updateEnabled() {
    boolean enabled = false;
    JSONSchemaViewport viewport = editorPage.getDiagramPanel().getViewport();
    if (viewport.getSelectedViewCount() == 1) {
      try {
        Transferable contents = ClipboardUtil.getContents(editorPage.getDiagramPanel().getComponent().getToolkit().getSystemClipboard());
        if (contents.isDataFlavorSupported(NodesTransferable.NODES_FLAVOR)) {
          // User paste from us.
          TransferData transferedObjects = (TransferData) contents
              .getTransferData(NodesTransferable.NODES_FLAVOR);

          DiagramView selectedView = viewport.getSelectedView();
          // Null or empty transfer data keeps enabled at false.
          if (selectedView != null && transferedObjects != null && transferedObjects.getNodes() != null
              && !transferedObjects.getNodes().isEmpty()) {
            enabled = EditOperations.canInsert(((NodeView) selectedView).getNode(),
                transferedObjects.getNodes());
          }
        }
      } catch (UnsupportedFlavorException | IOException | IllegalArgumentException e) {
        // Here every failure, IllegalArgumentException included, is only logged, and the action
        // stays disabled because enabled is still false.
        logger.warn(e.getMessage(), e);
      }
    }
    
    setEnabled(enabled);
    return enabled;
  }
}
