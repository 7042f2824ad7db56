package ro.dalvetec.textsearch.webhelp;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.KnnFloatVectorField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.IndexableField;

import ro.dalvetec.textsearch.webhelp.embeddings.HashedWordsEmbeddingProvider;

/**
 * Example: adds embedding vectors to three index documents, with the stand-in embedding model of
 * <code>stubs/</code>, and prints the fields each document has afterwards.
 */
public class DocumentEmbeddingProcessorExample {

  /**
   * @param args Not used.
   */
  public static void main(String[] args) {
    Document[] documents = {
        document("XPath", "Evaluate XPath expressions on the current document.", ""),
        document("Keywords", "xpath xslt xsd", "keywords"),
        document("Validation", "Check documents against a schema.", "semantic")};
    new DocumentEmbeddingProcessor(new HashedWordsEmbeddingProvider(16)).computeEmbeddings(documents);
    for (Document document : documents) {
      System.out.println(document.get("__xml_title__") + ":");
      for (IndexableField field : document.getFields()) {
        Object value = field instanceof KnnFloatVectorField
            ? ((KnnFloatVectorField) field).vectorValue().length + "-dimension vector" : field.stringValue();
        System.out.println("  " + field.name() + " = " + value);
      }
    }
  }

  /**
   * @return A document with a title, a text and a document type.
   */
  private static Document document(String title, String text, String type) {
    Document document = new Document();
    document.add(new StringField("__xml_title__", title, Field.Store.YES));
    document.add(new StringField("text", text, Field.Store.YES));
    document.add(new StringField("__document_type__", type, Field.Store.YES));
    return document;
  }
}
