package ro.dalvetec.ui;

import javax.swing.SwingUtilities;

import ro.dalvetec.util.SimpleFileFilter;

/**
 * User interface helpers.
 */
public class UiUtil {
  /**
   * The extensions of the documents that the editor opens.
   */
  private static final String[] EXTENSIONS = {"xml", "xsl", "xsd", "dtd", "txt"};

  /**
   * @param task The task to run later on the user interface thread.
   */
  public static void runLater(Runnable task) {
    SwingUtilities.invokeLater(task);
  }

  /**
   * @param allSupported Whether a first filter accepts all the documents that the editor opens.
   * @return the filters of the open dialog, one for each type of document
   */
  public static SimpleFileFilter[] getOpenFileFilters(boolean allSupported) {
    int first = allSupported ? 1 : 0;
    SimpleFileFilter[] filters = new SimpleFileFilter[EXTENSIONS.length + first];
    if (allSupported) {
      filters[0] = new SimpleFileFilter(EXTENSIONS);
    }
    for (int i = 0; i < EXTENSIONS.length; i++) {
      filters[first + i] = new SimpleFileFilter(EXTENSIONS[i]);
    }
    return filters;
  }
}
