package ro.dalvetec.fop;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Keeps the external FO processors in a properties set, as "FOP.name" = command line.
 */
public class ExternalFOPManager {
  /**
   * The prefix of the keys.
   */
  public static final String FOP_PREFIX = "FOP.";

  /**
   * The properties that hold the processors.
   */
  private Properties properties;

  /**
   * Constructor.
   *
   * @param properties The properties that hold the processors.
   */
  public ExternalFOPManager(Properties properties) {
    this.properties = properties;
  }

  /**
   * @return the names of the processors, sorted
   */
  public List getFOPNames() {
    List names = new ArrayList();
    Enumeration keys = properties.propertyNames();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      if (key.startsWith(FOP_PREFIX)) {
        names.add(key.substring(FOP_PREFIX.length()));
      }
    }
    Collections.sort(names);
    return names;
  }

  /**
   * @return the processors, sorted by name
   */
  public Collection getFOPs() {
    List fops = new ArrayList();
    List names = getFOPNames();
    for (int i = 0; i < names.size(); i++) {
      fops.add(getFOP((String) names.get(i)));
    }
    return fops;
  }

  /**
   * Get a processor.
   *
   * @param name The name.
   * @return the processor, or null if there is none with that name
   */
  public ExternalFOP getFOP(String name) {
    String commandLine = properties.getProperty(FOP_PREFIX + name);
    if (commandLine == null) {
      return null;
    }
    try {
      ExternalFOP fop = new ExternalFOP(name);
      fop.setCommandLine(commandLine);
      return fop;
    } catch (ExternalFOPException e) {
      return null;
    }
  }

  /**
   * Add or replace a processor.
   *
   * @param fop The processor.
   */
  public void addFOP(ExternalFOP fop) {
    properties.setProperty(FOP_PREFIX + fop.getName(), fop.getCommandLine());
  }

  /**
   * Remove a processor.
   *
   * @param name The name.
   */
  public void removeFOP(String name) {
    properties.remove(FOP_PREFIX + name);
  }
}
