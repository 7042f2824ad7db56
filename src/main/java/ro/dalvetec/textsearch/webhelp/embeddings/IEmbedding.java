package ro.dalvetec.textsearch.webhelp.embeddings;

/**
 * The embedding of one text.
 */
public interface IEmbedding {

  /**
   * @return The embedding vector, or null when it could not be computed.
   */
  float[] getVector();
}
