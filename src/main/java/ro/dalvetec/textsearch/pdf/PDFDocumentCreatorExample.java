package ro.dalvetec.textsearch.pdf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexableField;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.xml.sax.InputSource;

/**
 * Example: makes a one-page PDF with PDFBox and prints the fields of the search index document made from it.
 */
public class PDFDocumentCreatorExample {

  /**
   * @param args Not used.
   * @throws IOException When the PDF cannot be made or read.
   */
  public static void main(String[] args) throws IOException {
    byte[] pdf = createPdf("Transformation scenarios apply a stylesheet to the current document.",
        "Transformation scenarios", null, "XSLT scenario");
    InputSource source = new InputSource(new ByteArrayInputStream(pdf));
    Document indexDocument = new PDFDocumentCreator(40).createDocuments(source, pdf.length, null, null, null, true)[0];
    for (IndexableField field : indexDocument.getFields()) {
      System.out.println(field.name() + ": " + field.stringValue());
    }
  }

  /**
   * @param body The text of the only page.
   * @param title The title, or null.
   * @param subject The subject, or null.
   * @param keywords The keywords, or null.
   * @return The bytes of a one-page PDF.
   * @throws IOException When the PDF cannot be written.
   */
  static byte[] createPdf(String body, String title, String subject, String keywords) throws IOException {
    try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
      PDPage page = new PDPage();
      document.addPage(page);
      try (PDPageContentStream content = new PDPageContentStream(document, page)) {
        content.beginText();
        content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
        content.newLineAtOffset(72, 700);
        content.showText(body);
        content.endText();
      }
      document.getDocumentInformation().setTitle(title);
      document.getDocumentInformation().setSubject(subject);
      document.getDocumentInformation().setKeywords(keywords);
      document.save(out);
      return out.toByteArray();
    }
  }
}
