/*
 * Makes PDFs with PDFDocumentCreatorExample and feeds their bytes to PDFDocumentCreator, checking
 * the Lucene fields it fills. Without a subject, the description comes from the start of the body.
 * With a subject, the subject is the description and is put in front of the body in the text. The
 * last argument decides whether a completion-terms field is added, and a source with only
 * characters is refused.
 */
package ro.dalvetec.textsearch.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.document.Document;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

class PDFDocumentCreatorTest {

  @Test
  void aPdfBecomesADocumentWithItsTextTitleAndDescription() throws IOException {
    PDFDocumentCreator creator = new PDFDocumentCreator(20);
    byte[] bytes = PDFDocumentCreatorExample.createPdf(
        "Scenarios   apply stylesheets to documents", "My Title", null, "kw1 kw2");
    Document doc = creator.createDocuments(new InputSource(new ByteArrayInputStream(bytes)), bytes.length,
        null, null, null, false)[0];
    assertEquals("My Title", doc.get("__xml_title__"));
    // The body keeps its spacing, then comes a newline, then the title and each keyword, each
    // followed by a space.
    assertEquals("Scenarios   apply stylesheets to documents\nMy Title kw1 kw2 ", doc.get("__text__"));
    // Runs of spaces collapse to one. "Scenarios apply" is 15 characters; the next word would make
    // 27, more than the 20 passed to the constructor.
    assertEquals("Scenarios apply", doc.get("__desc__"));
    // The last argument was false here.
    assertNull(doc.getField("__completion_terms__"));

    bytes = PDFDocumentCreatorExample.createPdf("Body", "T", "The subject", "kw1 kw2");
    doc = creator.createDocuments(new InputSource(new ByteArrayInputStream(bytes)), bytes.length,
        null, null, null, true)[0];
    assertEquals("The subject", doc.get("__desc__"));
    // The subject is put in front of the body.
    assertEquals("The subject Body\nT kw1 kw2 ", doc.get("__text__"));
    // With true as the last argument, the completion terms hold exactly the text field's value.
    assertEquals(doc.get("__text__"), doc.getField("__completion_terms__").stringValue());
  }

  @Test
  void aSourceWithoutBytesIsRefused() {
    // A StringReader gives the InputSource a character stream and no byte stream.
    IOException e = assertThrows(IOException.class, () -> new PDFDocumentCreator(20)
        .createDocuments(new InputSource(new StringReader("%PDF")), 4, null, null, null, false));
    assertEquals("The PDF source has no binary data", e.getMessage());
  }
}
