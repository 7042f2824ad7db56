package ro.dalvetec.exml.editor.hb;

import ro.dalvetec.exml.editor.EditorPage;

/**
 * (Package named as the code names it.) An editor that shows its "Author" page.
 */
public interface AuthorPage extends EditorPage {
  /**
   * @return true if the edited HTML document is not well-formed XML
   */
  boolean isHtmlNotWellformed();
}
