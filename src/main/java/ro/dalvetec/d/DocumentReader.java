package ro.dalvetec.d;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Reads the text of a document, from its start.
 */
public class DocumentReader extends Reader {
  /**
   * The document.
   */
  private Document document;

  /**
   * The offset of the next character to read.
   */
  private int position = 0;

  /**
   * Constructor.
   *
   * @param document The document to read.
   */
  public DocumentReader(Document document) {
    this.document = document;
  }

  /**
   * @see java.io.Reader#read(char[], int, int)
   */
  public int read(char[] buffer, int offset, int length) throws IOException {
    int available = document.getLength() - position;
    if (available <= 0) {
      return length == 0 ? 0 : -1;
    }
    int count = Math.min(length, available);
    try {
      document.getText(position, count).getChars(0, count, buffer, offset);
    } catch (BadLocationException e) {
      throw new IOException(e.getMessage());
    }
    position += count;
    return count;
  }

  /**
   * @see java.io.Reader#close()
   */
  public void close() {
  }
}
