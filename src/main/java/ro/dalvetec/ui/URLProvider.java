package ro.dalvetec.ui;

import java.net.URL;

/**
 * Gives a location.
 */
public interface URLProvider {
  /**
   * @return the location, null if none
   */
  URL getURL();
}
