package ro.dalvetec.exml.editor.xmleditor;

/**
 * Tells what the document type of a document defines.
 */
public interface DocumentTypeProvider {
  /**
   * @return the names of the keys whose values refer to other components, such as "$ref"
   */
  String[] getReferenceKeys();
}
