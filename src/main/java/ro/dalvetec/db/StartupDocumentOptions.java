package ro.dalvetec.db;

import java.net.URL;

/**
 * The document to open when the editor starts.
 */
public interface StartupDocumentOptions {
  /**
   * This program has no such options.
   *
   * @return the options: null
   */
  static StartupDocumentOptions getInstance() {
    return null;
  }

  /**
   * @param interactive Whether the user may be asked questions while the document is found.
   */
  void setInteractive(boolean interactive);

  /**
   * @return the location of the document to open at start, null if none
   */
  URL getStartupUrl();
}
