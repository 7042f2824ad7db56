package ro.dalvetec.exml.options.panes;

import ro.dalvetec.options.CustomSaveHandler;
import ro.dalvetec.options.NestedOptionPaneGroup;

/**
 * The group of the "Handler" option pages.
 */
public class HandlerOptionGroup extends NestedOptionPaneGroup {
  /**
   * Constructor.
   *
   * @param customSaveHandler Saves what the group keeps outside the options; it keeps nothing, so it is
   *     not used.
   */
  public HandlerOptionGroup(CustomSaveHandler customSaveHandler) {
  }
}
