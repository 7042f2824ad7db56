package ro.dalvetec.exml.editor.validate;

/**
 * An editor whose document can be validated.
 */
public interface ValidatableEditor {
  /**
   * Checks whether the file of the document was changed outside the editor since it was loaded.
   */
  void checkForModifiedFile();

  /**
   * @return what validates the document
   */
  ValidationAssistant getValidationAssistant();
}
