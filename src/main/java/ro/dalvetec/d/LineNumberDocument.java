package ro.dalvetec.d;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

/**
 * The line numbered text document: a plain document that converts between
 * offsets and line and column numbers and remembers whether it was modified.
 */
public class LineNumberDocument extends PlainDocument {
  /**
   * True if the document was modified since it was last loaded or saved.
   */
  private boolean modified = false;

  /**
   * Get the offset where a line starts.
   *
   * @param line The line number, starting from 1.
   * @return the offset of the first character of the line
   * @throws IllegalArgumentException if there is no such line.
   */
  public int getOffsetOfLine(int line) {
    Element root = getDefaultRootElement();
    if (line < 1 || line > root.getElementCount()) {
      throw new IllegalArgumentException("No such line " + line);
    }
    return root.getElement(line - 1).getStartOffset();
  }

  /**
   * Get the line number of an offset.
   *
   * @param offset The offset, -1 for an unknown one.
   * @return the line number, starting from 1; 0 for an unknown offset
   * @throws BadLocationException if the offset is outside the document.
   */
  public int getLineOfOffset(int offset) throws BadLocationException {
    if (offset == -1) {
      return 0;
    }
    if (offset < 0 || offset > getLength()) {
      throw new BadLocationException("No such offset", offset);
    }
    return getDefaultRootElement().getElementIndex(offset) + 1;
  }

  /**
   * Get the column of an offset.
   *
   * @param offset The offset, -1 for an unknown one.
   * @return the column, starting from 0; -1 for an unknown offset
   * @throws BadLocationException if the offset is outside the document.
   */
  public int getColumnOfOffset(int offset) throws BadLocationException {
    return offset == -1 ? -1 : offset - getOffsetOfLine(getLineOfOffset(offset));
  }

  /**
   * Get the text of a line, without its end.
   *
   * @param line The line number, starting from 1.
   * @return the text of the line
   * @throws BadLocationException if there is no such line.
   */
  public String getLineText(int line) throws BadLocationException {
    Element element = getLine(line);
    int end = Math.min(element.getEndOffset(), getLength() + 1) - 1;
    return getText(element.getStartOffset(), end - element.getStartOffset());
  }

  /**
   * Get the element of a line.
   */
  private Element getLine(int line) throws BadLocationException {
    Element root = getDefaultRootElement();
    if (line < 1 || line > root.getElementCount()) {
      throw new BadLocationException("No such line " + line, line);
    }
    return root.getElement(line - 1);
  }

  /**
   * Replace the content of the document with the text read.
   *
   * @param reader The reader.
   * @throws IOException if the text cannot be read.
   */
  public void read(Reader reader) throws IOException {
    try {
      remove(0, getLength());
      new DefaultEditorKit().read(reader, this, 0);
    } catch (BadLocationException e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * @return true if the document was modified
   */
  public boolean isModified() {
    return modified;
  }

  /**
   * @param modified The modified state.
   */
  public void setModified(boolean modified) {
    this.modified = modified;
  }
}
