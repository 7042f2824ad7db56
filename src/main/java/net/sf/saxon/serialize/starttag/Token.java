package net.sf.saxon.serialize.starttag;

/**
 * A token of the start-tag grammar, in the form the JavaCC parser generator gives it.
 */
public class Token {

  /**
   * The kind of the token, an index into the parser's token images; 0 is the end of input.
   */
  public int kind;

  /**
   * The line on which the token begins.
   */
  public int beginLine;

  /**
   * The column at which the token begins.
   */
  public int beginColumn;

  /**
   * The text of the token.
   */
  public String image;

  /**
   * The token that follows this one, or null if it was not read yet.
   */
  public Token next;
}
