package ro.dalvetec.ui;

import javax.swing.JFileChooser;

/**
 * Gives the one file chooser of the application, so its folder is kept between uses. As the older
 * {@link ro.dalvetec.util.FileChooserSingleton} does, each call removes the filters added before.
 */
public class FileChooserSingleton {
  /**
   * The file chooser, made at the first call.
   */
  private static SwingFileChooser instance;

  /**
   * @return the file chooser, with no filter but the one that accepts all files
   */
  public static synchronized FileChooser getFileChooserInstance() {
    if (instance == null) {
      instance = new SwingFileChooser();
    }
    instance.resetChoosableFileFilters();
    return instance;
  }

  /**
   * The file chooser of Swing.
   */
  private static class SwingFileChooser extends JFileChooser implements FileChooser {
    @Override
    public void setPreferAllFilesFilter(boolean preferAllFilesFilter) {
      if (preferAllFilesFilter) {
        setFileFilter(getAcceptAllFileFilter());
      }
    }

    @Override
    public int showOpenDialog() {
      return showOpenDialog(null);
    }

    @Override
    public int showSaveDialog() {
      return showSaveDialog(null);
    }
  }
}
