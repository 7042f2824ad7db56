/*
 * Copies the selected diagram nodes to the system clipboard and, when built as a cut action, then
 * removes them from the schema. performAction builds a transfer object from the viewport
 * selection, tagged with the system id from currentSystemId, and wraps it in a NodesTransferable.
 * Only after the clipboard is set does it delete the selection, and only if cut is set.
 * updateEnabled requires at least one selected view, and for cut it also checks the shape of each
 * selected path.
 */
package ro.dalvetec.json.diagram.actions;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.exml.editor.ClipboardUtil;
import ro.dalvetec.exml.editor.design.DiagramEditorPage;
import ro.dalvetec.json.diagram.operations.CopySupport;
import ro.dalvetec.json.diagram.operations.DeleteOperations;
import ro.dalvetec.json.diagram.operations.NodesTransferable;
import ro.dalvetec.json.diagram.operations.TransferData;
import ro.dalvetec.ui.Icons;

/**
 * Cut and copy actions.
 * 
 *
 */
public class CopyCutAction extends DiagramAction {

  /**
   * <code>true</code> if this action is a cut action.
   */
  private final boolean cut;
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CopyCutAction.class.getName());

  /**
   * Constructor.
   * 
   * @param editor The editor page.
   * @param cut <code>true</code> if this action is a cut action.
   */
  public CopyCutAction(DiagramEditorPage editor, boolean cut) {
    // The cut flag picks the action key and both icon sizes, so one class serves both the Cut and
    // Copy entries.
    super(editor, 
        cut ? "Edit_Cut" : "Edit_Copy", 
        Icons.getIcon(cut ? "/images/Cut24.png" : "/images/Copy24.png"),
        Icons.getIcon(cut ? "/images/Cut16.png" : "/images/Copy16.png"), 
        "Edit", 
        false);
    this.cut = cut;
  }
  
  @Override
  protected void performAction() {
    TransferData nodes2CopyCut = (TransferData) CopySupport.getInstance()
        .createTransferData(editorPage.getDiagramPanel().getViewport(), currentSystemId(), false, false);
    // A null transfer object means nothing could be copied; the clipboard, the tree and the focus
    // are then left untouched.
    if (nodes2CopyCut != null) {
      if (logger.isDebugEnabled()) {
        logger.debug("To copy :{}", nodes2CopyCut.getNodes());
      }
      ClipboardUtil.setContents(
          editorPage.getDiagramPanel().getComponent().getToolkit().getSystemClipboard(),
          new NodesTransferable(nodes2CopyCut), null);
      // Deleting after the clipboard write means the nodes are on the clipboard before they leave
      // the tree.
      if (cut) {
        DeleteOperations.deleteSelection(editorPage.getDiagramPanel().getViewport());
      }
      editorPage.getDiagramPanel().getViewport().requestFocus();
    }
  }

  @Override
  public boolean updateEnabled() {
    boolean enabled = editorPage.getDiagramPanel().getViewport().getSelectedViewCount() > 0;
    // We don't allow cut at root node.
    if (cut && enabled) {
      for (Object nodes : editorPage.getDiagramPanel().getViewport().getSelectedPaths()) {
        // A path list of size one disables cut for the whole selection, even if the other selected
        // paths are longer.
        if (((List) nodes).size() == 1) {
          enabled = false;
          break;
        }
      }
    }
    setEnabled(enabled);
    return enabled;
  }
  
  /**
   * Compute the schema.
   * 
   * @return The current schema URL.
   */
  private String currentSystemId() {
    String result = null;
    SystemIdProvider systemIdProvider = editorPage.getDiagramPanel().getSystemIdProvider();
    // Without a provider the id stays null, and the transfer data is created with no source
    // document id.
    if (systemIdProvider != null) {
      result = systemIdProvider.getSystemId();
    }
    
    return result;
  }

}
