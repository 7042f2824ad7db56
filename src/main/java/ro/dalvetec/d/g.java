package ro.dalvetec.d;

/**
 * The reader of a line numbered document (DocumentReader).
 */
public class g extends DocumentReader {
  /**
   * Constructor.
   *
   * @param document The document to read.
   */
  public g(f document) {
    super(document);
  }
}
