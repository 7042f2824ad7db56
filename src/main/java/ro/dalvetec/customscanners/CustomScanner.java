package ro.dalvetec.customscanners;

/**
 * Validates a document with a custom validation engine.
 */
public interface CustomScanner {
  /**
   * This program has no custom validation engines, so no content type has a default one.
   *
   * @param contentType A content type, such as "text/xml".
   * @return the configuration of the default engine of the content type: null
   */
  static PluggableErrorScannerConfiguration getDefaultConfiguration(String contentType) {
    return null;
  }

  /**
   * @return true if the engine validates the document as it was last loaded or saved, not as it is
   *     in the editor
   */
  boolean isCachedValidation();
}
