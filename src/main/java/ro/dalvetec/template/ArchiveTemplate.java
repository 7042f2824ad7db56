package ro.dalvetec.template;

import java.io.File;

import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * A template that is an archive, copied whole to make a new one.
 */
public interface ArchiveTemplate extends EditorTemplate {
  /**
   * @return the archive
   */
  File getTemplateFile();
}
