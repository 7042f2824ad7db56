/*
 * Adapts a Swing JFileChooser to the AbstractFileChooser interface by forwarding each call to one
 * chooser kept for this object's lifetime, so the directory, filters and file view set earlier
 * still apply to later show calls.
 */
package ro.dalvetec.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileView;

public class JFCFileChooser implements AbstractFileChooser {
  
  private JFileChooser chooser = new JFileChooser();
  
  public void setCurrentDirectory(File file) {
    chooser.setCurrentDirectory(file);
  }

  public void setSelectedFile(File file) {
    chooser.setSelectedFile(file);
  }

  public void setFileSelectionMode(int fileSelectionMode) {
    chooser.setFileSelectionMode(fileSelectionMode);
  }

  public void setMultiSelectionEnabled(boolean enabled) {
    chooser.setMultiSelectionEnabled(enabled);
  }

  public void setDialogTitle(String title) {
    chooser.setDialogTitle(title);
  }

  public void setFileView(FileView fileView) {
    chooser.setFileView(fileView);
  }

  public File getSelectedFile() {
    return chooser.getSelectedFile();    
  }

  public File[] getSelectedFiles() {
    return chooser.getSelectedFiles();
  }

  public File getCurrentDirectory() {
    return chooser.getCurrentDirectory();
  }

  /**
   * Always false, because showSaveDialog only forwards to JFileChooser and adds no overwrite
   * prompt of its own.
   */
  public boolean isAutoConfirmingOverwriting() {
    return false;
  }

  public void addChoosableFileFilter(SimpleFileFilter fileFilter) {
    chooser.addChoosableFileFilter(fileFilter);
  }

  /**
   * Returns JFileChooser's option code, such as APPROVE_OPTION or CANCEL_OPTION.
   */
  public int showSaveDialog(Component parent) {
    return chooser.showSaveDialog(parent);
  }

  public int showOpenDialog(Component parent) {
    return chooser.showOpenDialog(parent);
  }

  public void resetChoosableFileFilters() {
    chooser.resetChoosableFileFilters();
  }

  /**
   * Reloads the chooser's UI delegate, so the current look and feel is picked up.
   */
  public void updateUI() {
    chooser.updateUI();
  }
  
  
}
