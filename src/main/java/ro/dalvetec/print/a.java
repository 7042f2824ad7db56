package ro.dalvetec.print;

import java.awt.Font;

/**
 * The text to print of the results tabs (PrintableText).
 */
public class a extends PrintableText {
  /**
   * Constructor.
   *
   * @param text The text.
   * @param mime The content type.
   * @param font The font.
   */
  public a(String text, String mime, Font font) {
    super(text, mime, font);
  }
}
