package ro.dalvetec.exml.options;

import ro.dalvetec.options.NestedOptionPaneGroup;

/**
 * The group of the "Transformation" option pages.
 */
public class TransformationOptionGroup extends NestedOptionPaneGroup {
  /**
   * Constructor.
   *
   * @param flag A setting of the group's options, which this program does not have; not used.
   */
  public TransformationOptionGroup(boolean flag) {
  }
}
