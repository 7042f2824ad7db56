package ro.dalvetec.exml.view.graphics;

/**
 * A colour of the documents' views, by its red, green and blue parts.
 */
public class Color {
  /**
   * The red, green and blue parts, 0 to 255.
   */
  private final int red;
  private final int green;
  private final int blue;

  /**
   * Constructor.
   *
   * @param red The red part, 0 to 255.
   * @param green The green part, 0 to 255.
   * @param blue The blue part, 0 to 255.
   */
  public Color(int red, int green, int blue) {
    this.red = red;
    this.green = green;
    this.blue = blue;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Color && ((Color) other).red == red && ((Color) other).green == green
        && ((Color) other).blue == blue;
  }

  @Override
  public int hashCode() {
    return (red << 16) | (green << 8) | blue;
  }
}
