package ro.dalvetec.exml.paths;

import java.net.URL;

/**
 * A component of a document, found by the search of references.
 */
public interface ObjectPath {
  /**
   * @return the location of the document
   */
  URL getFileURL();
}
