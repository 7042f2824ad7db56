package ro.dalvetec.exml;

import java.io.File;

/**
 * The files where the program keeps its settings: in the user's home folder, beside the configuration.
 */
public class SettingsFiles {
  /**
   * @param name The name of the file.
   * @param extension Its extension, with the dot.
   * @return the file, which may not exist yet
   */
  public static File getFile(String name, String extension) {
    return new File(System.getProperty("user.home", "."), name + extension);
  }
}
