package ro.dalvetec.print;

/**
 * The printer of the results tabs (Printer).
 */
public class b extends Printer {
  /**
   * Print a text.
   *
   * @param text The text.
   * @param title The name of the print job.
   * @param scale The scale of the printed text.
   */
  public static void a(a text, String title, double scale) {
    print(text, title, scale);
  }
}
