package ro.dalvetec.textsearch;

import java.util.List;

/**
 * Names of the search index fields.
 */
public class FieldConstants {

  /**
   * The fields whose text gets an embedding vector.
   */
  public static final List<String> EMBEDDABLE_FIELDS = List.of("__xml_title__", "text");

  /**
   * The vector fields, in the order of {@link #EMBEDDABLE_FIELDS}: the i-th holds the vector of the i-th.
   */
  public static final List<String> EMBEDDING_FIELDS = List.of("__xml_title___embedding", "text_embedding");
}
