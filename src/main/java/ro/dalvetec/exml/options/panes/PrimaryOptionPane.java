package ro.dalvetec.exml.options.panes;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Primary" options page, empty: this program has none of its options.
 */
public class PrimaryOptionPane extends AbstractOptionPane {
  /**
   * Constructor.
   *
   * @param flag A setting of the page's options, which this program does not have; not used.
   */
  public PrimaryOptionPane(boolean flag) {
  }
}
