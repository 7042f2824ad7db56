package ro.dalvetec.exml.view;

/**
 * A tab that contains a content which can be saved into a file.
 */
public interface SaveableTab {

  /**
   * Gets the contents of this component which can be saved into a file.
   */
  public String getSaveableContent();
}
