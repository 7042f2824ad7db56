package ro.dalvetec.sintaxhighlight.a;

/**
 * The text area UI that colours DTDs: declarations, quoted values, comments and the other text,
 * each in the colour of its style in the style repository.
 */
public class DtdTextAreaUI extends ro.dalvetec.sintaxhighlight.e.XmlTextAreaUI {
  /**
   * The kinds of tokens of a DTD.
   */
  private static final byte DECLARATION = 1, VALUE = 2, DTD_COMMENT = 3;

  /**
   * The states of the DTD scanner between characters.
   */
  private static final int IN_TEXT = 0, IN_KEYWORD = 1, IN_DECLARATION = 2,
      IN_DOUBLE_QUOTED = 3, IN_SINGLE_QUOTED = 4, IN_COMMENT = 5;

  /**
   * Constructor.
   */
  public DtdTextAreaUI() {
    styleKeys = new String[] {"dtd_text", "dtd_declaration", "dtd_value", "dtd_comment"};
  }

  /**
   * @see ro.dalvetec.sintaxhighlight.e.XmlTextAreaUI#scan(char[], int, int, int, byte[])
   */
  protected int scan(char[] chars, int offset, int count, int state, byte[] kinds) {
    for (int i = 0; i < count; i++) {
      char ch = chars[offset + i];
      byte kind = TEXT;
      switch (state) {
        case IN_COMMENT:
          kind = DTD_COMMENT;
          if (endsAfter(chars, offset, i, "--")) {
            state = IN_TEXT;
          }
          break;
        case IN_DOUBLE_QUOTED:
        case IN_SINGLE_QUOTED:
          kind = VALUE;
          if (ch == (state == IN_DOUBLE_QUOTED ? '"' : '\'')) {
            state = IN_DECLARATION;
          }
          break;
        case IN_KEYWORD:
        case IN_DECLARATION:
          if (ch == '>') {
            kind = DECLARATION;
            state = IN_TEXT;
          } else if (Character.isWhitespace(ch)) {
            state = IN_DECLARATION;
          } else if (state == IN_KEYWORD) {
            kind = DECLARATION;
          } else if (ch == '"' || ch == '\'') {
            kind = VALUE;
            state = ch == '"' ? IN_DOUBLE_QUOTED : IN_SINGLE_QUOTED;
          }
          break;
        default:
          if (ch == '<') {
            if (startsWith(chars, offset + i, offset + count, "<!--")) {
              kind = DTD_COMMENT;
              state = IN_COMMENT;
            } else {
              kind = DECLARATION;
              state = IN_KEYWORD;
            }
          }
      }
      kinds[i] = kind;
    }
    return state;
  }
}
