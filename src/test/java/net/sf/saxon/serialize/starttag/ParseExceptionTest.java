/*
 * Checks the message that ParseException builds from the current token, the expected token
 * sequences and the images of the token kinds.
 */
package net.sf.saxon.serialize.starttag;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ParseExceptionTest {

  /**
   * Fills in only the token fields that the message reads.
   */
  private static Token token(int kind, String image, int line, int column) {
    Token token = new Token();
    token.kind = kind;
    token.image = image;
    token.beginLine = line;
    token.beginColumn = column;
    return token;
  }

  @Test
  void theMessageGivesTheTokenFoundItsPositionAndTheTokensExpected() {
    String[] images = {"<EOF>", "\"=\"", "<NAME>", "\">\""};
    Token current = token(2, "href", 1, 4);
    // The message reports the token after the current one, so its position 2, 7 is shown rather
    // than 1, 4, and its tab appears escaped as \t.
    current.next = token(3, ">\t", 2, 7);
    String eol = System.getProperty("line.separator", "\n");

    ParseException one = new ParseException(current, new int[][] {{1}}, images);
    assertEquals("Encountered \" \">\" \">\\t \"\" at line 2, column 7." + eol
        + "Was expecting:" + eol + "    \"=\" ..." + eol + "    ", one.getMessage());

    // A token of kind 0 is shown by its image "<EOF>" alone, and two expected sequences change the
    // heading to "Was expecting one of:" with one line each.
    current.next = token(0, "", 3, 1);
    ParseException many = new ParseException(current, new int[][] {{1, 2}, {3}}, images);
    assertEquals("Encountered \"<EOF>\" at line 3, column 1." + eol + "Was expecting one of:" + eol
        + "    \"=\" <NAME> ..." + eol + "    \">\" ..." + eol + "    ", many.getMessage());
  }
}
