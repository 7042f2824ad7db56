package ro.dalvetec.exml.options;

import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Quick action" option pages, whose settings another group may share.
 */
public class QuickActionOptionGroup extends OptionPaneGroup {
  /**
   * The settings of the group, by key.
   */
  private final Map<String, Object> sharedModel = new HashMap<>();

  /**
   * @return the settings of the group, by key
   */
  public Map<String, Object> getSharedModel() {
    return sharedModel;
  }
}
