package ro.dalvetec.basic.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File operations.
 */
public class FileSystemUtil {
  /**
   * Copies a file.
   *
   * @param source The file to copy.
   * @param target The copy.
   * @param overwrite Whether an existing target is replaced.
   * @throws IOException If the copy fails, or the target exists and is not to be replaced.
   */
  public static void copyFile(File source, File target, boolean overwrite) throws IOException {
    if (overwrite) {
      Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } else {
      Files.copy(source.toPath(), target.toPath());
    }
  }
}
