package ro.dalvetec.exml.editor;

import ro.dalvetec.util.Semaphore;

/**
 * An editor as its pages see it.
 */
public interface BaseEditor extends PagedEditor {
  /**
   * @return the editor manager that holds this editor
   */
  EditorManager getEditorManager();

  /**
   * @param message The message shown in the status bar of the editor.
   */
  void setStatus(StatusMessage message);

  /**
   * @return the semaphore held while a long operation runs on the document, so that only one does
   */
  Semaphore getOperationInProgressSemaphore();

  /**
   * @return the system identifier of the document: the text of its location
   */
  String getSystemId();
}
