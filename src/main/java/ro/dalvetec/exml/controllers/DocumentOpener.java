package ro.dalvetec.exml.controllers;

import java.io.IOException;
import java.net.URL;

import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.ErrorMessages;
import ro.dalvetec.exml.editor.pagetext.TextEditorPage;
import ro.dalvetec.exml.zip.ArchiveManager;

/**
 * Opens documents in an editor manager, and tells whether it could.
 */
public class DocumentOpener {
  /**
   * Whether the document was opened.
   */
  private final boolean successful;

  /**
   * Constructor.
   *
   * @param successful Whether the document was opened.
   */
  private DocumentOpener(boolean successful) {
    this.successful = successful;
  }

  /**
   * @return true if the document was opened
   */
  public boolean isSuccessful() {
    return successful;
  }

  /**
   * Opens a document in the editor manager, or selects its editor if it is open. A failure is shown to the
   * user.
   *
   * @param url The location.
   * @param contentType The content type, null to find it from the location.
   * @param initialPageID The page to show first, null for the default one.
   * @param editorManager The editor manager.
   * @param otherEditorManager The editor manager of the other perspective, may be null.
   * @param archiveManager The manager of the expanded archives, may be null.
   * @return what tells whether the document was opened
   */
  public static DocumentOpener open(URL url, String contentType, String initialPageID,
      EditorManager editorManager, EditorManager otherEditorManager, ArchiveManager archiveManager) {
    try {
      return new DocumentOpener(editorManager.open(url, initialPageID, contentType) != null);
    } catch (IOException e) {
      ErrorMessages.show(e);
      return new DocumentOpener(false);
    }
  }

  /**
   * Puts the caret of the text page of an editor at an offset of its content, if the offset lies in it.
   *
   * @param offset The offset.
   * @param content The content of the editor.
   * @param editorPage The editor.
   */
  public static void applyCaretOffset(int offset, String content, EditorPage editorPage) {
    TextEditorPage textPage = editorPage.getTextPage();
    if (textPage != null && textPage.getTextComponent() != null && offset >= 0 && offset <= content.length()) {
      textPage.getTextComponent().setCaretPosition(offset);
    }
  }
}
