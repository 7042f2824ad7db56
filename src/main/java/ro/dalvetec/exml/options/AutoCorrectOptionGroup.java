package ro.dalvetec.exml.options;

import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Auto correct" option pages, which may share the settings of another group.
 */
public class AutoCorrectOptionGroup extends OptionPaneGroup {
  /**
   * The settings of the group, by key: its own, or those it shares.
   */
  private Map<String, Object> sharedModel = new HashMap<>();

  /**
   * @param sharedModel The settings to share, by key.
   */
  public void setSharedModel(Map<String, Object> sharedModel) {
    this.sharedModel = sharedModel;
  }
}
