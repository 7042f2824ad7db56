package ro.dalvetec.exml.plugin.option;

import ro.dalvetec.exml.plugin.PluginExtension;

/**
 * A plugin extension that adds an option page.
 */
public interface OptionPagePluginExtension extends PluginExtension {
  /**
   * @return the title of the page
   */
  String getTitle();
}
