package ro.dalvetec.exml.plugin;

import java.util.List;

/**
 * The description of a plugin: its name, identifier and extensions.
 */
public interface PluginDescriptor {
  /**
   * @param type The type of the extensions, for example "OptionPageGroup".
   * @return the extensions of that type
   */
  List<PluginExtensionDescription> getExtensions(String type);

  /**
   * @return the name of the plugin
   */
  String getName();

  /**
   * @return the identifier of the plugin, null when it has none
   */
  String getID();

  /**
   * The description of an extension of a plugin.
   */
  class PluginExtensionDescription {
    /**
     * The extension.
     */
    public PluginExtension extension;
  }
}
