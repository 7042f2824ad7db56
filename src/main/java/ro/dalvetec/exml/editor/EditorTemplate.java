package ro.dalvetec.exml.editor;

/**
 * A template of new documents.
 */
public interface EditorTemplate {
  /**
   * @return the type of the documents made from it, which chooses how their content is processed
   */
  String getTypeProperty();

  /**
   * @return 1 for a {@link ro.dalvetec.template.SimpleEditorTemplate}, 2 for a
   *         {@link ro.dalvetec.template.FileTemplate}, 3 for a {@link ro.dalvetec.template.ArchiveTemplate}
   */
  int getTemplateType();

  /**
   * @return the extension of the documents made from it
   */
  String getExtension();

  /**
   * @return the offset of the caret in a new document
   */
  int getCaretPosition();
}
