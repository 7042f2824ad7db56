package ro.dalvetec.exml.editor.pagetext.templates;

import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;

/**
 * Fills in the content that a template gives a new document.
 */
public interface ContentProcessor {
  /**
   * @param content The content of the template.
   * @param contextUrl The URL the new document will have, null if not known.
   * @return the content of the new document
   * @throws CancelledException If the user cancelled.
   */
  String process(String content, String contextUrl) throws CancelledException;
}
