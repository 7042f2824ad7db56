package ro.dalvetec.print;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

import ro.dalvetec.exml.EXMLResourceBoundle;

/**
 * Prints texts through the printer dialog of the platform.
 */
public class Printer {
  /**
   * Logger for logging.
   */
  private static Category category = Category.getInstance(Printer.class.getName());

  /**
   * Print a text: the user chooses the printer and the pages.
   *
   * @param text The text.
   * @param title The name of the print job.
   * @param scale The scale of the printed text.
   */
  public static void print(PrintableText text, String title, double scale) {
    text.scale = scale;
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setJobName(title);
    job.setPrintable(text);
    try {
      if (job.printDialog()) {
        job.print();
      }
    } catch (PrinterException ex) {
      category.warn(ex, ex);
      JOptionPane.showMessageDialog(null, ex.getMessage(),
          EXMLResourceBoundle.getResourceBundleInstance().getString("Error"),
          JOptionPane.ERROR_MESSAGE);
    }
  }
}
