package ro.dalvetec.exml.editor;

/**
 * A page of a {@link PagedEditor}.
 */
public interface EditorPagePanel {
  /**
   * @return the position of the caret
   */
  Anchor getCaretPosition();
}
