package ro.dalvetec.exml.editor.validate;

import ro.dalvetec.customscanners.CustomScanner;

/**
 * Validates the document of an editor and shows the problems found.
 */
public interface ValidationAssistant {
  /**
   * @param scanner The scanner that validates.
   * @param cached Whether the document is validated as it was last loaded or saved.
   * @param validationType The kind of validation.
   */
  void validate(CustomScanner scanner, boolean cached, int validationType);
}
