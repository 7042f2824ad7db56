package ro.dalvetec.net.protocol.file;

import java.io.File;

/**
 * Told of the local files that the editor opens or creates.
 */
public interface FileOpenHandler {
  /**
   * @param file The file.
   */
  void handleFile(File file);
}
