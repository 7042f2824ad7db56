package ro.dalvetec.exml.editor.finders;

/**
 * The options of a search of references.
 */
public interface SearchOptions {
  /**
   * Where the search looks.
   */
  enum Scope {
    /**
     * The scope that the options dialog gives.
     */
    SCOPE_UNDEFINED
  }

  /**
   * What the search is for.
   */
  enum Usage {
    /**
     * A rename.
     */
    USED_FROM_RENAME
  }
}
