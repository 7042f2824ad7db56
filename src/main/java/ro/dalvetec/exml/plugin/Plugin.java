package ro.dalvetec.exml.plugin;

/**
 * A plugin loaded by the program.
 */
public interface Plugin {
  /**
   * @return the description of the plugin
   */
  PluginDescriptor getDescriptor();
}
