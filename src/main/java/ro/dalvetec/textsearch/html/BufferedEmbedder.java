package ro.dalvetec.textsearch.html;

import org.apache.lucene.document.Document;

import ro.dalvetec.textsearch.FieldConstants;

/**
 * Estimates how much of an embedding request a document takes.
 */
public class BufferedEmbedder {

  /**
   * @param document An index document.
   * @return The estimated number of tokens of its embeddable fields, about four characters a token.
   */
  public static int getTokenNumberEstimations(Document document) {
    int chars = 0;
    for (String field : FieldConstants.EMBEDDABLE_FIELDS) {
      String value = document.get(field);
      if (value != null) {
        chars += value.length();
      }
    }
    return (chars + 3) / 4;
  }
}
