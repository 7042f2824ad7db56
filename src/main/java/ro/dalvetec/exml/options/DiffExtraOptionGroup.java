package ro.dalvetec.exml.options;

import ro.dalvetec.options.CustomSaveHandler;
import ro.dalvetec.options.NestedOptionPaneGroup;

/**
 * The group of the "Diff extra" option pages.
 */
public class DiffExtraOptionGroup extends NestedOptionPaneGroup {
  /**
   * Constructor.
   *
   * @param customSaveHandler Saves what the group keeps outside the options; it keeps nothing, so it is
   *     not used.
   */
  public DiffExtraOptionGroup(CustomSaveHandler customSaveHandler) {
  }
}
