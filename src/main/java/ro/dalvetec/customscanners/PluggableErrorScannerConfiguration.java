package ro.dalvetec.customscanners;

/**
 * The configuration of a custom validation engine.
 */
public interface PluggableErrorScannerConfiguration {
  /**
   * @return the name that identifies the engine
   */
  String getNativeName();

  /**
   * @return the name shown to the user
   */
  String getRenderName();
}
