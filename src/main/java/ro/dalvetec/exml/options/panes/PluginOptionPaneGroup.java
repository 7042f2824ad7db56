package ro.dalvetec.exml.options.panes;

import ro.dalvetec.exml.plugin.option.OptionPagePluginExtension;
import ro.dalvetec.options.OptionPaneGroup;

/**
 * The option pages that a plugin adds, or one of them.
 */
public class PluginOptionPaneGroup extends OptionPaneGroup {
  /**
   * Constructor of the group of a plugin.
   *
   * @param name The name of the group.
   * @param id The identifier of the group; nothing in this program looks a group up by it.
   */
  public PluginOptionPaneGroup(String name, String id) {
    super(name);
  }

  /**
   * Constructor of a page of a plugin, named by its title.
   *
   * @param extension The extension that adds the page.
   */
  public PluginOptionPaneGroup(OptionPagePluginExtension extension) {
    super(extension.getTitle());
  }
}
