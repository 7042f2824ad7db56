/*
 * Builds one Lucene document from the byte stream of a PDF. PDFBox parses the stream, and the
 * subject, the text of every page, the title and the keywords are appended in that order to a
 * single buffer, which is stored as the searchable text. The subject and title also fill stored
 * description and title fields. With no subject, the description comes from the collected text, so
 * that field can only be added after all text is gathered.
 */
package ro.dalvetec.textsearch.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.text.PDFTextStripper;
import org.xml.sax.InputSource;

import ro.dalvetec.textsearch.DocumentCreator;
import ro.dalvetec.textsearch.fields.StoredTextField;
import ro.dalvetec.textsearch.fields.TextWithTermVectorsAndPositionsField;
import ro.dalvetec.textsearch.util.Normalizer;
import ro.dalvetec.textsearch.util.TrimUtil;
import ro.dalvetec.textsearch.webhelp.converter.IContentConverter;
import ro.dalvetec.textsearch.webhelp.embeddings.IEmbeddingProvider;

/**
 * PDF documents index building.
 */
public class PDFDocumentCreator implements DocumentCreator {

  /**
   * Description maximum length.
   */
  private final int descLen;

  /**
   * The text normalizer.
   */
  private Normalizer normalizer;

  /**
   * @param descLen Description maximum length.
   */
  public PDFDocumentCreator(int descLen) {
    this.descLen = descLen;
    // The normalizer gets the same limit used for the subject-based description.
    this.normalizer = new Normalizer(descLen);
  }

  @Override
  public Document[] createDocuments(
      final InputSource source,
      final long contentLength,
      final List<String> tagsAndClasesToIgnore,
      final IContentConverter contentConverter,
      final IEmbeddingProvider embeddingsProvider,
      boolean generateCompletionFields)
      throws IOException {

    InputStream is = source.getByteStream();
    // Only the byte stream is read, so a source that holds just a character stream ends in the
    // IOException below.
    if (is != null) {
      // The try-with-resources closes the parsed document even after the return inside it.
      try (PDDocument pdDoc = new PDFParser(new RandomAccessReadBuffer(is))
        .parse();) {
        PDDocumentInformation documentInformation = pdDoc.getDocumentInformation();

        Document doc = new Document();
        StringWriter writer = new StringWriter();
        String subject = documentInformation.getSubject();
        if (subject != null) {
          writer.write(subject);
          // The trailing space keeps the subject's last word from joining the first word of page
          // one.
          writer.write(' ');
          doc.add(new StringField(
            "__desc__",
            TrimUtil.extractDescription(
              normalizer, subject, descLen),
            Field.Store.YES));
        }

        PDFTextStripper pdfStripper = new PDFTextStripper();
        pdfStripper.setLineSeparator("\n");
        pdfStripper.setStartPage(1);
        // Pages are numbered from 1 and both bounds are inclusive, so this covers every page.
        pdfStripper.setEndPage(pdDoc.getNumberOfPages());
        pdfStripper.writeText(pdDoc, writer);

        String title = documentInformation.getTitle();
        if (title != null) {
          writer.write(title);
          writer.write(' ');
          // The title is cut at a fixed 128 characters, whatever descLen is.
          doc.add(new StoredTextField(
            "__xml_title__",
            TrimUtil.extractDescription(
              normalizer, title, 128)));
        }

        if (documentInformation.getKeywords() != null) {
          writer.write(documentInformation.getKeywords());
          writer.write(' ');
        }

        String content = writer.toString();
        doc.add(new StoredTextField("__text__", content));
        // Term vectors are added only on request, since they add index size.
        if (generateCompletionFields) {
          doc.add(new TextWithTermVectorsAndPositionsField("__completion_terms__", content));
        }
        // Without a subject, the description is taken from the start of the combined text, which
        // begins with the page text.
        if (subject == null) {
          doc.add(new StringField(
            "__desc__",
            TrimUtil.extractDescription(
              normalizer, content, descLen),
            Field.Store.YES));
        }

        return new Document[] {doc};
      }
    } else {
      throw new IOException("The PDF source has no binary data");
    }
  }
}
