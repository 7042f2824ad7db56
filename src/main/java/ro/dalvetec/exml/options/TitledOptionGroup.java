package ro.dalvetec.exml.options;

import ro.dalvetec.options.NestedOptionPaneGroup;

/**
 * A group of option pages named by its title.
 */
public class TitledOptionGroup extends NestedOptionPaneGroup {
  /**
   * Constructor.
   *
   * @param title The title, the name of the group.
   * @param key The key that names the group; nothing in this program looks a group up by it.
   */
  public TitledOptionGroup(String title, String key) {
    super(title);
  }
}
