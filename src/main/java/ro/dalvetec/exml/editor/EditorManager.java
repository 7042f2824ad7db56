package ro.dalvetec.exml.editor;

import java.io.IOException;
import java.net.URL;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.project.ProjectManager;

/**
 * The editor area: the editors open in it, and the listeners told of their changes.
 */
public interface EditorManager {
  /**
   * @param listener The listener to add.
   */
  void addEditorManagerListener(EditorManagerListener listener);

  /**
   * @param listener The listener to remove.
   */
  void removeEditorManagerListener(EditorManagerListener listener);

  /**
   * @return the selected editor, null if none
   */
  EditorPage getSelectedEditor();

  /**
   * @return all the editors
   */
  EditorView[] getAllEditors();

  /**
   * @param editor An editor.
   * @return the editors of the tab group of the editor, null if there is none
   */
  EditorView[] getEditorsFromTheSameGroup(EditorPage editor);

  /**
   * @param editor An editor.
   * @param url A location.
   * @return true if another editor than the given one has the location
   */
  boolean isAlreadyOpened(EditorPage editor, URL url);

  /**
   * @return true if an editor has unsaved changes
   */
  boolean hasUnsavedModifications();

  /**
   * Saves the editors with unsaved changes.
   */
  void saveAll();

  /**
   * Opens a new empty editor.
   *
   * @param extension The extension, which gives the type of the document.
   * @return the editor, null if none was opened
   */
  EditorPage newEditor(String extension);

  /**
   * Opens a new editor.
   *
   * @param extension The extension, which gives the type of the document.
   * @param content The content.
   * @param initialPageID The page to show first, null for the default one.
   * @return the editor, null if none was opened
   */
  EditorPage newEditor(String extension, String content, String initialPageID);

  /**
   * Opens a new editor for a content type.
   *
   * @param extension The extension.
   * @param contentType The content type.
   * @param content The content.
   * @return the editor, null if none was opened
   */
  EditorPage newEditorWithContentType(String extension, String contentType, String content);

  /**
   * Opens a document, or selects its editor if it is open.
   *
   * @param url The location.
   * @param initialPageID The page to show first, null for the default one.
   * @param contentType The content type, null to find it from the location.
   * @return the editor
   * @throws IOException If the document cannot be read.
   */
  Object open(URL url, String initialPageID, String contentType) throws IOException;

  /**
   * Opens a document and shows a position in it.
   *
   * @param url The location.
   * @param info The position.
   * @param simplyOpen Whether the document is only opened, with no other check.
   * @param contentType The content type, null to find it from the location.
   * @return the editor
   * @throws IOException If the document cannot be read.
   */
  Object openAndShowLocation(URL url, DocumentPositionedInfo info, boolean simplyOpen, String contentType)
      throws IOException;

  /**
   * Opens again the editor closed last.
   */
  void reopenLastClosedEditor();

  /**
   * @param openFilesInProgress Whether several documents are being opened.
   */
  void setOpenFilesInProgress(boolean openFilesInProgress);

  /**
   * @return the project whose files the editors belong to
   */
  ProjectManager getProjectManager();

  /**
   * Opens a document, or selects its editor if it is open, in its default page.
   *
   * @param url The location.
   * @return the editor
   * @throws IOException If the document cannot be read.
   */
  default Object open(URL url) throws IOException {
    return open(url, null, null);
  }
}
