package ro.dalvetec.exml.project;

import java.io.FileFilter;
import java.net.URL;
import java.util.List;

/**
 * The project of the editor area.
 */
public interface ProjectManager {
  /**
   * @param filter Chooses the files, null for all.
   * @return the locations of the files of the project
   */
  List<URL> getProjectFiles(FileFilter filter);
}
