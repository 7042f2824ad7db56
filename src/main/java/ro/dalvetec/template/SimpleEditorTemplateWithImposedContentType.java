package ro.dalvetec.template;

/**
 * A simple template whose documents have a given content type, whatever their extension.
 */
public interface SimpleEditorTemplateWithImposedContentType extends SimpleEditorTemplate {
  /**
   * @return the content type of the new documents
   */
  String getImposedContentType();
}
