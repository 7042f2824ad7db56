package ro.dalvetec.svn.options;

import ro.dalvetec.options.AbstractOptionPane;
import ro.dalvetec.options.CustomSaveHandler;

/**
 * The "SVN credentials" options page, empty: this program has none of its options.
 */
public class SvnCredentialsOptionPane extends AbstractOptionPane {
  /**
   * Constructor.
   *
   * @param customSaveHandler Saves what the page keeps outside the options; it keeps nothing, so it is
   *     not used.
   */
  public SvnCredentialsOptionPane(CustomSaveHandler customSaveHandler) {
  }
}
