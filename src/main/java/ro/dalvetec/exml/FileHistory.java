package ro.dalvetec.exml;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

import ro.dalvetec.exml.view.WindowMenu;

/**
 * The recently used files: a "Reopen" menu whose items open them again. The list is kept in the
 * configuration.
 */
public class FileHistory extends JMenu {
  /**
   * Logger for logging.
   */
  private static Category category = Category.getInstance(FileHistory.class.getName());

  /**
   * The prefix of the configuration keys of the files, followed by the index.
   */
  public static final String FILE_HISTORY = "FileHistory.";

  /**
   * The number of files kept.
   */
  public static final int MAX_SIZE = 10;

  /**
   * Resource bundle used for i18n.
   */
  private ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();

  /**
   * Opens the chosen files.
   */
  private FileOpener fileOpener;

  /**
   * The files, the most recent first.
   */
  private List files = new Vector();

  /**
   * Constructor: reads the files from the configuration.
   *
   * @param fileOpener Opens the chosen files.
   */
  public FileHistory(FileOpener fileOpener) {
    super();
    this.fileOpener = fileOpener;
    setText(messages.getString("File_Reopen"));
    Configuration configuration = Configuration.getInstance();
    for (int i = 0; i < MAX_SIZE; i++) {
      String path = configuration.getProperty(FILE_HISTORY + i);
      if (path != null) {
        files.add(new File(path));
      }
    }
    updateMenu();
  }

  /**
   * Put a file first in the history.
   *
   * @param file The file.
   */
  public void addToHistory(File file) {
    file = file.getAbsoluteFile();
    files.remove(file);
    files.add(0, file);
    while (files.size() > MAX_SIZE) {
      files.remove(MAX_SIZE);
    }
    updateMenu();
  }

  /**
   * Write the history into the configuration.
   */
  public void dumpHistory() {
    Configuration configuration = Configuration.getInstance();
    for (int i = 0; i < MAX_SIZE; i++) {
      if (i < files.size()) {
        configuration.setProperty(FILE_HISTORY + i, ((File) files.get(i)).getPath());
      } else {
        configuration.remove(FILE_HISTORY + i);
      }
    }
  }

  /**
   * Make one menu item for each file.
   */
  private void updateMenu() {
    removeAll();
    for (int i = 0; i < files.size(); i++) {
      final File file = (File) files.get(i);
      add(new AbstractAction(WindowMenu.truncateName(file.getPath())) {
        public void actionPerformed(ActionEvent e) {
          try {
            fileOpener.open(file);
          } catch (IOException ex) {
            category.warn(ex, ex);
            JOptionPane.showMessageDialog(FileHistory.this,
                messages.getString("Cant_open_the_specified_file") + " : " + ex.getMessage(),
                messages.getString("Error"), JOptionPane.ERROR_MESSAGE);
          }
        }
      });
    }
    setEnabled(!files.isEmpty());
  }
}
