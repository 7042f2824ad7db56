package ro.dalvetec.exml.editor;

/**
 * Told of the changes of the editor area. Each method does nothing here; a listener overrides those it needs.
 */
public abstract class EditorManagerListener {
  /**
   * An editor was activated.
   *
   * @param editorView The editor.
   */
  public void editorActivated(EditorView editorView) {
  }

  /**
   * An editor got the focus.
   *
   * @param editorView The editor.
   */
  public void editorViewFocused(EditorView editorView) {
  }

  /**
   * An editor shows another page, or another editor was selected.
   *
   * @param event The change.
   */
  public void editorPageChanged(EditorPageChangeEvent event) {
  }

  /**
   * The perspective of the window changed.
   *
   * @param newPage The editor shown in the new perspective.
   * @param gettingVisible Whether the editor area becomes visible.
   * @param prevPerspective The previous perspective.
   * @param currPerspective The new perspective.
   */
  public void perspectiveChanged(EditorPage newPage, boolean gettingVisible, int prevPerspective,
      int currPerspective) {
  }

  /**
   * An editor was opened.
   *
   * @param editorView The editor.
   */
  public void editorOpened(EditorView editorView) {
  }

  /**
   * An editor was closed.
   *
   * @param editorView The editor.
   */
  public void editorClosed(EditorView editorView) {
  }
}
