package ro.dalvetec.exml.plugin;

/**
 * Questions about the plugins loaded.
 */
public class PluginUtil {
  /**
   * @param pluginID The identifier of a plugin.
   * @return true if a plugin with that identifier is loaded
   */
  public static boolean isPluginInstalled(String pluginID) {
    for (Plugin plugin : PluginManager.getInstance().getPlugins()) {
      if (pluginID.equals(plugin.getDescriptor().getID())) {
        return true;
      }
    }
    return false;
  }
}
