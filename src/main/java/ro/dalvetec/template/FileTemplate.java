package ro.dalvetec.template;

import java.io.IOException;

import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * A template read from a file.
 */
public interface FileTemplate extends EditorTemplate {
  /**
   * @param contextUrl The URL the new document will have, null if not known.
   * @return the content for a new document, null if none
   * @throws IOException If the template cannot be read.
   */
  TemplateContentInfo getContentInfo(String contextUrl) throws IOException;
}
