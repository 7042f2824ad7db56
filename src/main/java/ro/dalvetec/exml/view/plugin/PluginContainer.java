package ro.dalvetec.exml.view.plugin;

import java.util.List;
import java.util.Vector;

/**
 * Holds the class names of the plugins.
 */
public class PluginContainer {
  /**
   * The class names of the plugins.
   */
  private List list = new Vector();

  /**
   * @return the class names of the plugins; changes to it change the container
   */
  public List getList() {
    return list;
  }
}
