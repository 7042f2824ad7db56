package ro.dalvetec.exml.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the plugins loaded by the program. This program loads none.
 */
public class PluginManager {
  /**
   * The sole instance.
   */
  private static final PluginManager INSTANCE = new PluginManager();

  /**
   * The plugins.
   */
  private final List<Plugin> plugins = new ArrayList<>();

  /**
   * @return the sole instance
   */
  public static PluginManager getInstance() {
    return INSTANCE;
  }

  /**
   * @return the plugins; changes to it change the manager
   */
  public List<Plugin> getPlugins() {
    return plugins;
  }
}
