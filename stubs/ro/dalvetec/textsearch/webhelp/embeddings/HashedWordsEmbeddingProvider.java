/*
 * Stand-in for the text-embedding model that the search index builder sends its texts to (a
 * remote or local model, which this program cannot have). It computes each vector from the text
 * itself: the words are counted into hashed slots and the counts are scaled to unit length, so
 * that texts sharing words get a larger dot product.
 */
package ro.dalvetec.textsearch.webhelp.embeddings;

import java.util.ArrayList;
import java.util.List;

/**
 * An embedding provider whose vectors are normalized hashed word counts.
 */
public class HashedWordsEmbeddingProvider implements IEmbeddingProvider {

  /**
   * The vector length.
   */
  private final int dimension;

  /**
   * @param dimension The vector length.
   */
  public HashedWordsEmbeddingProvider(int dimension) {
    this.dimension = dimension;
  }

  @Override
  public List<? extends IEmbedding> createEmbeddings(List<String> texts) {
    List<IEmbedding> embeddings = new ArrayList<>();
    for (String text : texts) {
      float[] vector = new float[dimension];
      for (String word : text.toLowerCase().split("\\W+")) {
        if (!word.isEmpty()) {
          vector[Math.floorMod(word.hashCode(), dimension)]++;
        }
      }
      double norm = 0;
      for (float v : vector) {
        norm += v * v;
      }
      for (int i = 0; norm > 0 && i < dimension; i++) {
        vector[i] /= (float) Math.sqrt(norm);
      }
      embeddings.add(() -> vector);
    }
    return embeddings;
  }
}
