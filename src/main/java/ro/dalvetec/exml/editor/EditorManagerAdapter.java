package ro.dalvetec.exml.editor;

/**
 * The {@link EditorManagerListener} under another name, which takes the page changes as
 * {@link EditorPageChangedEvent}s.
 */
public abstract class EditorManagerAdapter extends EditorManagerListener {
  /**
   * Passes the change on to {@link #editorPageChanged(EditorPageChangedEvent)}.
   */
  @Override
  public void editorPageChanged(EditorPageChangeEvent event) {
    editorPageChanged((EditorPageChangedEvent) event);
  }

  /**
   * An editor shows another page, or another editor was selected. Does nothing here.
   *
   * @param event The change.
   */
  public void editorPageChanged(EditorPageChangedEvent event) {
  }
}
