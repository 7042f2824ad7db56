package ro.dalvetec.template;

import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * A template whose content is given by code, not read from a file.
 */
public interface SimpleEditorTemplate extends EditorTemplate {
  /**
   * @param contextUrl The URL the new document will have, null if not known.
   * @return the content for a new document, null for an empty document
   */
  TemplateContentInfo getContentInfo(String contextUrl);
}
