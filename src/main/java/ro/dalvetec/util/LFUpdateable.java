package ro.dalvetec.util;

/**
 * Interface for frames and dialogs able to update themselvs when 
 * the L&F or the Unicode font change.
 * 
 *
 */
public interface LFUpdateable {
  /**
   * Update the L&F.
   */
  void updateLF();
  
}
