package ro.dalvetec.basic.io;

import java.io.StringReader;

/**
 * A reader of a string that closing does not close, so it can be read again after a reset.
 */
public class NonCloseableStringReader extends StringReader {
  /**
   * Constructor.
   *
   * @param content The string to read.
   */
  public NonCloseableStringReader(String content) {
    super(content);
  }

  /**
   * Does nothing.
   */
  @Override
  public void close() {
  }
}
