package ro.dalvetec.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter that accepts the directories and the files with one of the given extensions,
 * ignoring case. The empty extension stands for the files without extension.
 */
public class SimpleFileFilter extends FileFilter {
  /**
   * The accepted extensions, without the dot.
   */
  private String[] extensions;

  /**
   * The description shown by the file chooser.
   */
  private String description;

  /**
   * Constructor.
   *
   * @param extension The accepted extension.
   */
  public SimpleFileFilter(String extension) {
    this(new String[] {extension});
  }

  /**
   * Constructor.
   *
   * @param extensions The accepted extensions.
   */
  public SimpleFileFilter(String[] extensions) {
    this(extensions, null);
  }

  /**
   * Constructor.
   *
   * @param extensions The accepted extensions.
   * @param description The description, or null to list the extensions.
   */
  public SimpleFileFilter(String[] extensions, String description) {
    this.extensions = extensions;
    if (description == null) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < extensions.length; i++) {
        if (extensions[i].length() > 0) {
          buf.append(buf.length() > 0 ? ", *." : "*.").append(extensions[i].toLowerCase());
        }
      }
      description = buf.toString();
    }
    this.description = description;
  }

  /**
   * Accept the directories and the files with one of the extensions.
   *
   * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
   */
  public boolean accept(File file) {
    if (file.isDirectory()) {
      return true;
    }
    String name = file.getName();
    int index = name.lastIndexOf('.');
    String extension = index >= 0 ? name.substring(index + 1) : "";
    for (int i = 0; i < extensions.length; i++) {
      if (extensions[i].equalsIgnoreCase(extension)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @see javax.swing.filechooser.FileFilter#getDescription()
   */
  public String getDescription() {
    return description;
  }
}
