package ro.dalvetec.sintaxhighlight.e;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import ro.dalvetec.sintaxhighlight.StyleRepository;

/**
 * The text area UI that colours XML: tags, attribute names, attribute values, comments and text,
 * each in the colour of its style in the {@link StyleRepository}.
 */
public class XmlTextAreaUI extends BasicTextAreaUI {
  /**
   * The kinds of tokens that the scanner gives.
   */
  protected static final byte TEXT = 0, TAG = 1, ATTRIBUTE_NAME = 2, ATTRIBUTE_VALUE = 3,
      COMMENT = 4;

  /**
   * The states of the XML scanner between characters.
   */
  private static final int IN_TEXT = 0, IN_TAG_NAME = 1, IN_TAG = 2, IN_ATTRIBUTE_NAME = 3,
      IN_DOUBLE_QUOTED = 4, IN_SINGLE_QUOTED = 5, IN_COMMENT = 6, IN_CDATA = 7;

  /**
   * The style of each kind of token, as keys of the style repository.
   */
  protected String[] styleKeys = {"xml_text", "xml_tag", "xml_attributeName",
    "xml_attributeValue", "xml_comment"};

  /**
   * Create the view that paints the coloured text.
   *
   * @see javax.swing.text.ViewFactory#create(javax.swing.text.Element)
   */
  public View create(Element element) {
    return new ColouringView(element);
  }

  /**
   * Scan a piece of text: give the kind of token of each character.
   *
   * @param chars The characters.
   * @param offset The first character to scan.
   * @param count The number of characters to scan.
   * @param state The state of the scanner before the first character.
   * @param kinds Gets the kind of token of each character, from index 0.
   * @return the state of the scanner after the last character
   */
  protected int scan(char[] chars, int offset, int count, int state, byte[] kinds) {
    for (int i = 0; i < count; i++) {
      char ch = chars[offset + i];
      byte kind;
      switch (state) {
        case IN_COMMENT:
          kind = COMMENT;
          if (endsAfter(chars, offset, i, "--")) {
            state = IN_TEXT;
          }
          break;
        case IN_CDATA:
          kind = TEXT;
          if (endsAfter(chars, offset, i, "]]")) {
            state = IN_TEXT;
          }
          break;
        case IN_DOUBLE_QUOTED:
        case IN_SINGLE_QUOTED:
          kind = ATTRIBUTE_VALUE;
          if (ch == (state == IN_DOUBLE_QUOTED ? '"' : '\'')) {
            state = IN_TAG;
          }
          break;
        case IN_TAG_NAME:
        case IN_TAG:
        case IN_ATTRIBUTE_NAME:
          if (ch == '>') {
            kind = TAG;
            state = IN_TEXT;
          } else if (Character.isWhitespace(ch)) {
            kind = TEXT;
            state = IN_TAG;
          } else if (state == IN_TAG_NAME || ch == '=' || ch == '/' || ch == '?') {
            kind = TAG;
          } else if (ch == '"' || ch == '\'') {
            kind = ATTRIBUTE_VALUE;
            state = ch == '"' ? IN_DOUBLE_QUOTED : IN_SINGLE_QUOTED;
          } else {
            kind = ATTRIBUTE_NAME;
            state = IN_ATTRIBUTE_NAME;
          }
          break;
        default:
          kind = TEXT;
          if (ch == '<') {
            if (startsWith(chars, offset + i, offset + count, "<!--")) {
              kind = COMMENT;
              state = IN_COMMENT;
            } else if (startsWith(chars, offset + i, offset + count, "<![CDATA[")) {
              state = IN_CDATA;
            } else {
              kind = TAG;
              state = IN_TAG_NAME;
            }
          }
      }
      kinds[i] = kind;
    }
    return state;
  }

  /**
   * @return true if the characters from a position, up to a limit, start with a string
   */
  protected static boolean startsWith(char[] chars, int position, int limit, String string) {
    if (limit - position < string.length()) {
      return false;
    }
    return new String(chars, position, string.length()).equals(string);
  }

  /**
   * @return true if the character at an index is a '>' that follows a string, in the same scan
   */
  protected static boolean endsAfter(char[] chars, int offset, int index, String string) {
    return chars[offset + index] == '>' && index >= string.length()
        && new String(chars, offset + index - string.length(), string.length()).equals(string);
  }

  /**
   * Get the colour of a kind of token, from its style.
   *
   * @param kind The kind of token.
   * @return the colour
   */
  protected Color getColor(byte kind) {
    StyleRepository repository = StyleRepository.getInstance();
    AttributeSet set = repository == null ? null : repository.getAttributeSet(styleKeys[kind]);
    return set != null ? StyleConstants.getForeground(set) : getComponent().getForeground();
  }

  /**
   * The view of the text lines, that draws each token in its colour. It keeps the scanner state
   * at the start of each line, computed again after each change of the document.
   */
  class ColouringView extends PlainView {
    /**
     * The state of the scanner at the start of each line, null after a change.
     */
    private int[] lineStates;

    /**
     * Constructor.
     *
     * @param element The element of the view.
     */
    ColouringView(Element element) {
      super(element);
    }

    /**
     * @see javax.swing.text.View#insertUpdate(DocumentEvent, Shape, ViewFactory)
     */
    public void insertUpdate(DocumentEvent e, Shape shape, ViewFactory factory) {
      lineStates = null;
      super.insertUpdate(e, shape, factory);
    }

    /**
     * @see javax.swing.text.View#removeUpdate(DocumentEvent, Shape, ViewFactory)
     */
    public void removeUpdate(DocumentEvent e, Shape shape, ViewFactory factory) {
      lineStates = null;
      super.removeUpdate(e, shape, factory);
    }

    /**
     * @see javax.swing.text.View#changedUpdate(DocumentEvent, Shape, ViewFactory)
     */
    public void changedUpdate(DocumentEvent e, Shape shape, ViewFactory factory) {
      lineStates = null;
      super.changedUpdate(e, shape, factory);
    }

    /**
     * Draw the text between two offsets of a line, each token in its colour.
     *
     * @see javax.swing.text.PlainView#drawUnselectedText(Graphics2D, float, float, int, int)
     */
    protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1)
        throws BadLocationException {
      Document document = getDocument();
      Element root = document.getDefaultRootElement();
      int line = root.getElementIndex(p0);
      Element lineElement = root.getElement(line);
      int lineStart = lineElement.getStartOffset();
      int lineEnd = Math.min(lineElement.getEndOffset(), document.getLength());
      Segment text = new Segment();
      // The whole line is scanned from its start, so a token's opening is seen before p0.
      document.getText(lineStart, lineEnd - lineStart, text);
      byte[] kinds = new byte[text.count];
      scan(text.array, text.offset, text.count, getLineStates()[line], kinds);
      int start = p0 - lineStart;
      int end = p1 - lineStart;
      while (start < end) {
        int runEnd = start + 1;
        while (runEnd < end && kinds[runEnd] == kinds[start]) {
          runEnd++;
        }
        g.setColor(getColor(kinds[start]));
        Segment run = new Segment(text.array, text.offset + start, runEnd - start);
        x = Utilities.drawTabbedText(run, x, y, g, this, lineStart + start);
        start = runEnd;
      }
      return x;
    }

    /**
     * @return the state of the scanner at the start of each line
     */
    private int[] getLineStates() throws BadLocationException {
      if (lineStates == null) {
        Document document = getDocument();
        Element root = document.getDefaultRootElement();
        int[] states = new int[root.getElementCount()];
        int state = 0;
        Segment text = new Segment();
        for (int i = 0; i < states.length; i++) {
          states[i] = state;
          Element lineElement = root.getElement(i);
          int end = Math.min(lineElement.getEndOffset(), document.getLength());
          document.getText(lineElement.getStartOffset(), end - lineElement.getStartOffset(), text);
          state = scan(text.array, text.offset, text.count, state, new byte[text.count]);
        }
        lineStates = states;
      }
      return lineStates;
    }
  }
}
