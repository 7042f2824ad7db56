package ro.dalvetec.exml.editor.newdocument;

import ro.dalvetec.exml.editor.pagetext.templates.ContentProcessor;

/**
 * Makes the processors that fill in the content of new documents with what the user chose in the
 * new-document dialog.
 */
public class ContentProcessorFactory {
  /**
   * No document type of this program takes values from the dialog, so none needs a processor.
   *
   * @param dialog The new-document dialog.
   * @param typeProperty The type of the template.
   * @return the processor: null, the content is kept as the template gives it
   */
  public static ContentProcessor createProcessor(NewDocumentDialog dialog, String typeProperty) {
    return null;
  }
}
