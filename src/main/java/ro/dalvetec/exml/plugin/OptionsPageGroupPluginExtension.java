package ro.dalvetec.exml.plugin;

import java.util.List;

/**
 * A plugin extension that adds a group of option pages.
 */
public interface OptionsPageGroupPluginExtension extends PluginExtension {
  /**
   * @return the extensions of the pages of the group
   */
  List<PluginExtension> getOptionPageExtensions();
}
