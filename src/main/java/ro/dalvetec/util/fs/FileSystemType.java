package ro.dalvetec.util.fs;

/**
 * The kinds of file systems a URL dialog browses.
 */
public enum FileSystemType {
  /**
   * Remote file systems, reached by URL.
   */
  REMOTE_FS
}
