package ro.dalvetec.xml;

import java.net.URL;

/**
 * Where a definition is.
 */
public class DefinitionLocation {
  /**
   * The location.
   */
  private final URL location;

  /**
   * Constructor.
   *
   * @param location The location.
   */
  public DefinitionLocation(URL location) {
    this.location = location;
  }

  /**
   * @return the location
   */
  public URL getLocation() {
    return location;
  }
}
