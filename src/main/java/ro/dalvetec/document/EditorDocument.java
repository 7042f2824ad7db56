package ro.dalvetec.document;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import ro.dalvetec.outline.OutlineModel;

/**
 * The document of a text page, with its lines and its outline. Lines are counted from 1.
 */
public interface EditorDocument extends Document {
  /**
   * @return the outline of the document
   */
  OutlineModel getOutline();

  /**
   * @param line A line.
   * @return the offset where the line starts
   * @throws BadLocationException If the document has no such line.
   */
  int getOffsetOfLineStart(int line) throws BadLocationException;

  /**
   * @param line A line.
   * @return the offset where the line ends, before its line break
   * @throws BadLocationException If the document has no such line.
   */
  int getOffsetOfLineEnd(int line) throws BadLocationException;

  /**
   * @param offset An offset.
   * @return the line that holds the offset
   * @throws BadLocationException If the offset is outside the document.
   */
  int getLineOfOffset(int offset) throws BadLocationException;

  /**
   * @param line A line.
   * @return the text of the line
   * @throws BadLocationException If the document has no such line.
   */
  CharSequence getLineText(int line) throws BadLocationException;
}
