package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * An appearance options page with the title it is given, empty: this program has none of its options.
 */
public class TitledAppearanceOptionPane extends AbstractOptionPane {
  /**
   * Constructor.
   *
   * @param title The title of the page.
   */
  public TitledAppearanceOptionPane(String title) {
    super(title, null);
  }
}
