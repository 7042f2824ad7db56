package ro.dalvetec.print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JEditorPane;

/**
 * A text to print, plain or HTML, laid out on pages in its font at a scale.
 */
public class PrintableText implements Printable {
  /**
   * The pane that lays the text out.
   */
  private JEditorPane pane = new JEditorPane();

  /**
   * The scale of the printed text.
   */
  double scale = 1;

  /**
   * Constructor.
   *
   * @param text The text.
   * @param mime The content type: "text/html" is laid out as HTML, any other as plain text.
   * @param font The font.
   */
  public PrintableText(String text, String mime, Font font) {
    pane.setContentType(mime.startsWith("text/html") ? "text/html" : "text/plain");
    pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
    pane.setFont(font);
    pane.setText(text);
  }

  /**
   * Print a page.
   *
   * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
   */
  public int print(Graphics graphics, PageFormat format, int pageIndex) {
    int width = (int) (format.getImageableWidth() / scale);
    int height = (int) (format.getImageableHeight() / scale);
    pane.setSize(width, Short.MAX_VALUE);
    pane.setSize(width, pane.getPreferredSize().height);
    if (pageIndex * height >= pane.getHeight()) {
      return NO_SUCH_PAGE;
    }
    Graphics2D g = (Graphics2D) graphics.create();
    g.translate(format.getImageableX(), format.getImageableY());
    g.scale(scale, scale);
    g.translate(0, -pageIndex * height);
    g.clipRect(0, pageIndex * height, width, height);
    pane.print(g);
    g.dispose();
    return PAGE_EXISTS;
  }
}
