package ro.dalvetec.exml.editor.schema.actions;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.dalvetec.exml.editor.EditorSwingUtils;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.pagetext.TextEditorPage;
import ro.dalvetec.exml.editor.schema.PathUtils;
import ro.dalvetec.exml.editor.schema.XPathUtils;
import ro.dalvetec.ui.application.action.LocalizedAction;

/**
 * Action that places an XPath for the caret position on the system clipboard.
 */
public class CopyXpathAction extends LocalizedAction {

  /**
   * Constructor
   * 
   * @param saei
   *          The editor this action applies to.
   */
  public CopyXpathAction(final SAEditorInterface saei) {
    super(messages, "Copy_xpath_to_clipboard",
        null, null, "Document",
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            copyXpath(saei);
          }
        });
  }

  /**
   * Copies to clip-board the path corresponding to cursor's current offset
   *
   * @param saei The editor patform interface.
   */
  private static void copyXpath(SAEditorInterface saei) {
    // Get the text component.
    TextEditorPage pageText = saei.getTextPage();
    // Without a text page the action does nothing.
    if (pageText != null) {
      // Get Xpath and store it on clip
      String xPathStr = PathUtils.getPathAtOffset(pageText.getDocument(), pageText.getTextComponent().getCaretPosition());
      // The path is converted to XPath only when one was found. A null from either step is copied
      // as an empty string.
      if (xPathStr != null) {
        xPathStr = XPathUtils.toXPath(xPathStr, true, pageText.getDocument());
      }
      StringSelection ss = new StringSelection(xPathStr != null ? xPathStr : "");
      EditorSwingUtils.setClipboardContents(pageText.getTextComponent().getActiveComponent().getToolkit().getSystemClipboard(), ss, null);
    }
  }
}
