package ro.dalvetec.util;

import java.awt.Font;

/**
 * Interface for frames and dialogs able to update themselvs when 
 * the L&F or the Unicodde font change.
 * 
 *
 */
public interface LFAndUnicodeFontUpdatable {
  /**
   * Update the L&F.
   */
  public void updateLF();
  
  /**
   * Update the editing font.
   * @param editingFont The new font.
   */
  public void updateFont(Font editingFont);
}
