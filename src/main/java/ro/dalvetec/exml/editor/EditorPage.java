package ro.dalvetec.exml.editor;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import ro.dalvetec.exml.editor.infopanel.InfoPanel;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.ui.toolbar.ToolbarComponentsContainer;

/**
 * An editor of the editor area, with its pages and actions.
 */
public interface EditorPage extends PagedEditor, EditorActionProvider, SystemIdEditorPage {
  /**
   * @return the editor manager that holds this editor
   */
  EditorManager getEditorManager();

  /**
   * @return the content type of the document, such as "text/xsd"
   */
  String getContentType();

  /**
   * @param url The location of the document.
   */
  void setLoadedURL(URL url);

  /**
   * Replaces the content of the document.
   *
   * @param reader The new content.
   * @param modified Whether the document is then marked as modified.
   * @param discardUndo Whether the undo history is discarded.
   * @throws IOException If the content cannot be read.
   */
  void setContent(Reader reader, boolean modified, boolean discardUndo) throws IOException;

  /**
   * Shows an info panel above the editor, in place of the one shown.
   *
   * @param infoPanel The panel.
   */
  void showInfoPanel(InfoPanel infoPanel);

  /**
   * Hides the info panel shown, if any.
   */
  void hideInfoPanel();

  /**
   * @return the info panel shown, null if none
   */
  InfoPanel getInfoPanel();

  /**
   * @return the title of the editor, shown on its tab
   */
  String getTitle();

  /**
   * @param listener The listener told of the loading, renaming and modified state of the document.
   */
  void addEditorListener(EditorStateListener listener);

  /**
   * @param listener The listener to remove.
   */
  void removeEditorListener(EditorStateListener listener);

  /**
   * @return a reader of the text being edited, saved or not
   */
  Reader createReader();

  /**
   * @return 1 if the document has unsaved changes, 0 if not
   */
  int getModifiedStatus();

  /**
   * Reloads the document if another program changed its file.
   */
  void checkForChange();

  /**
   * @return what tells the document type of the document, null if none
   */
  DocumentTypeProvider getDocumentTypeProvider();

  /**
   * @param toolbarID The identifier of a tool bar.
   * @return true if the editor has that tool bar
   */
  boolean isToolbarAvailable(String toolbarID);

  /**
   * @param toolbarID The identifier of a tool bar.
   * @param entriesIDs The identifiers of its entries, in their order.
   * @return the components of the tool bar for this editor, null if it has none
   */
  ToolbarComponentsContainer getToolbarComponentsContainer(String toolbarID, String[] entriesIDs);
}
