package ro.dalvetec.exml.editor.schema.actions;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.dalvetec.exml.editor.EditorSwingUtils;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.pagetext.TextEditorPage;
import ro.dalvetec.exml.editor.schema.PathUtils;
import ro.dalvetec.ui.application.action.LocalizedAction;

/**
 * Action that places the JSON pointer for the caret position of the text page on the system
 * clipboard.
 */
public class CopyJsonPointerAction extends LocalizedAction {

  /**
   * Constructor
   * 
   * @param saei The editor this action applies to.
   */
  public CopyJsonPointerAction(final SAEditorInterface saei) {
    super(messages, "Copy_JSON_pointer_to_clipboard",
        null, null, "Document", new ActionListener() {

          @Override
          public void actionPerformed(ActionEvent e) {
            copyJsonPointer(saei);
          }
        });
  }

  /**
   * Copies to clip-board the JSON pointer corresponding to caret's current offset
   * 
   * @param saei The editor patform interface.
   */
  private static void copyJsonPointer(SAEditorInterface saei) {
    // Get the text component.
    TextEditorPage pageText = saei.getTextPage();
    // Without a text page the action does nothing, and the clipboard keeps its contents.
    if (pageText != null) {
      // Get Json Pointer and store it on clip
      String jsonPointerStr = PathUtils.getPathAtOffset(pageText.getDocument(),
          pageText.getTextComponent().getCaretPosition());
      // A null path is copied as an empty string, so the clipboard is still overwritten when no
      // pointer exists at the caret.
      StringSelection ss = new StringSelection(jsonPointerStr != null ? jsonPointerStr : "");
      EditorSwingUtils.setClipboardContents(pageText.getTextComponent().getActiveComponent().getToolkit().getSystemClipboard(), ss, null);
    }
  }
}
