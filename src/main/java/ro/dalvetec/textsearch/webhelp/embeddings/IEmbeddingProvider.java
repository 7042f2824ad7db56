package ro.dalvetec.textsearch.webhelp.embeddings;

import java.util.List;

/**
 * Computes embeddings with an embedding model.
 */
public interface IEmbeddingProvider {

  /**
   * @param texts The texts, each one non-empty.
   * @return One embedding for each text, in the same order, or an empty list when they could not be computed.
   */
  List<? extends IEmbedding> createEmbeddings(List<String> texts);
}
