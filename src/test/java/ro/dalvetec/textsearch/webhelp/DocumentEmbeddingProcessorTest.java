/*
 * Runs DocumentEmbeddingProcessor with a provider that records each batch of texts it is asked
 * for. The provider answers with 8-dimension hashed-word vectors. One test checks which fields of
 * which document types get a "<field>_embedding" field. The other checks how texts are split into
 * requests by size.
 */
package ro.dalvetec.textsearch.webhelp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.junit.jupiter.api.Test;

import ro.dalvetec.textsearch.webhelp.embeddings.HashedWordsEmbeddingProvider;

class DocumentEmbeddingProcessorTest {

  /**
   * JUnit 5 makes a new test instance for each test method, so each test starts with an empty list
   * of requests.
   */
  private final List<List<String>> requests = new ArrayList<>();

  private final DocumentEmbeddingProcessor processor = new DocumentEmbeddingProcessor(texts -> {
    requests.add(texts);
    return new HashedWordsEmbeddingProvider(8).createEmbeddings(texts);
  });

  /**
   * The title field is added only when a title is given; "__document_type__" is what the processor
   * looks at to choose the fields.
   */
  private static Document document(String title, String text, String type) {
    Document document = new Document();
    if (title != null) {
      document.add(new StringField("__xml_title__", title, Field.Store.YES));
    }
    document.add(new StringField("text", text, Field.Store.YES));
    document.add(new StringField("__document_type__", type, Field.Store.YES));
    return document;
  }

  @Test
  void eachEmbeddableFieldGetsItsVectorField() {
    Document plain = document("XPath", "Evaluate XPath", "");
    Document keywords = document("Keys", "xpath xslt", "keywords");
    Document semantic = document(null, "Check documents", "semantic");
    processor.computeEmbeddings(new Document[] {plain, keywords, semantic});

    // All four texts go in one request, in document order with a title before its text. The
    // "keywords" document sends only its title, and the "semantic" one only its text.
    assertEquals(List.of(List.of("XPath", "Evaluate XPath", "Keys", "Check documents")), requests);
    assertNotNull(plain.getField("__xml_title___embedding"));
    assertNotNull(plain.getField("text_embedding"));
    assertNotNull(keywords.getField("__xml_title___embedding"));
    assertNull(keywords.getField("text_embedding"));
    assertNull(semantic.getField("__xml_title___embedding"));
    assertNotNull(semantic.getField("text_embedding"));
    // After embedding, the semantic document keeps the vector of its text but no longer has the
    // text field.
    assertNull(semantic.getField("text"));
  }

  @Test
  void batchesKeepUnderTheTokenLimit() {
    processor.computeEmbeddings(new Document[] {
        document(null, "a".repeat(28000), ""), document(null, "b".repeat(4000), ""),
        document(null, "c".repeat(400), ""), document(null, "d".repeat(32000), ""), document(null, "e", "")});

    List<Integer> tokens = new ArrayList<>();
    for (List<String> request : requests) {
      // Tokens are counted here as characters divided by 4. The 28000 a's make 7000 alone, since
      // adding b would reach 8000. Then b and c give 4400 characters, which is 1100 tokens. The
      // 32000 d's are 8000 alone, and the single "e" rounds down to 0.
      tokens.add(request.stream().mapToInt(String::length).sum() / 4);
    }
    assertEquals(List.of(7000, 1100, 8000, 0), tokens);
  }
}
