package ro.dalvetec.exml.editor;

/**
 * The categories of the results shown for the editors.
 */
public enum ResultsCategory {
  /**
   * Results of no particular kind.
   */
  GENERIC
}
