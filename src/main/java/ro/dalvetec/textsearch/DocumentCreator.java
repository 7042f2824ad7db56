package ro.dalvetec.textsearch;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.document.Document;
import org.xml.sax.InputSource;

import ro.dalvetec.textsearch.webhelp.converter.IContentConverter;
import ro.dalvetec.textsearch.webhelp.embeddings.IEmbeddingProvider;

/**
 * Turns the content of one resource into the documents of the search index.
 */
public interface DocumentCreator {

  /**
   * @param source The resource content.
   * @param contentLength The length of the content.
   * @param tagsAndClasesToIgnore Tags and classes whose content is left out of the index.
   * @param contentConverter Converts the content before it is indexed.
   * @param embeddingsProvider Computes embedding vectors.
   * @param generateCompletionFields <code>true</code> to add the fields used for search completion.
   * @return The index documents.
   * @throws IOException When the content cannot be read.
   */
  Document[] createDocuments(
      InputSource source,
      long contentLength,
      List<String> tagsAndClasesToIgnore,
      IContentConverter contentConverter,
      IEmbeddingProvider embeddingsProvider,
      boolean generateCompletionFields) throws IOException;
}
