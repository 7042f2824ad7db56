package ro.dalvetec.customscanners;

import java.util.List;

import ro.dalvetec.exml.editor.validate.ValidatableEditor;

/**
 * The custom validation engines, which validate documents of a content type with an outside tool.
 */
public interface CustomScannersManager {
  /**
   * This program has no custom validation engines, so it has no such manager.
   *
   * @return the manager: null
   */
  static CustomScannersManager getInstance() {
    return null;
  }

  /**
   * @param contentType A content type, such as "text/xml".
   * @return the configurations of the engines of the content type, null if none
   */
  List getConfigurations(String contentType);

  /**
   * @param configuration The configuration of an engine.
   * @param editor The editor whose document the scanner validates.
   * @return a scanner that runs the engine on the document
   */
  CustomScanner createScanner(PluggableErrorScannerConfiguration configuration, ValidatableEditor editor);
}
