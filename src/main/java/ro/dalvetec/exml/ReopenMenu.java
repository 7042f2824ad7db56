package ro.dalvetec.exml;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.controllers.DocumentOpener;
import ro.dalvetec.exml.editor.EditorManager;

/**
 * The menu of the documents opened before, read from a history file of one URL a line; an item opens its
 * document again.
 */
public class ReopenMenu extends JMenu {
  /**
   * Logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(ReopenMenu.class.getName());

  /**
   * Constructor.
   *
   * @param name The name shown.
   * @param editorManager The editor manager that opens the documents.
   * @param historyFile The history file.
   * @param showFullPath Whether the items show the whole URL rather than the file name.
   */
  public ReopenMenu(String name, EditorManager editorManager, File historyFile, boolean showFullPath) {
    super(name);
    if (historyFile.isFile()) {
      try {
        for (String line : Files.readAllLines(historyFile.toPath(), StandardCharsets.UTF_8)) {
          URL url;
          try {
            url = new URL(line.trim());
          } catch (MalformedURLException e) {
            LOGGER.warn(e.getMessage(), e);
            continue;
          }
          JMenuItem item = add(showFullPath ? url.toString() : new File(url.getPath()).getName());
          item.addActionListener(e -> DocumentOpener.open(url, null, null, editorManager, null, null));
        }
      } catch (IOException e) {
        LOGGER.warn(e.getMessage(), e);
      }
    }
  }
}
