package ro.dalvetec.io;

import java.io.IOException;
import java.io.Reader;

/**
 * Gives a reader of some content when asked.
 */
public interface ReaderProvider {
  /**
   * @return the reader
   * @throws IOException If the content cannot be read.
   */
  Reader getReader() throws IOException;
}
