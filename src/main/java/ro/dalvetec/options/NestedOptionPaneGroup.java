package ro.dalvetec.options;

/**
 * A group that stands inside another group of the options tree.
 */
public abstract class NestedOptionPaneGroup extends OptionPaneGroup {
  /**
   * Constructor of a group without a name.
   */
  protected NestedOptionPaneGroup() {
  }

  /**
   * Constructor.
   *
   * @param name The name of the group.
   */
  protected NestedOptionPaneGroup(String name) {
    super(name);
  }
}
