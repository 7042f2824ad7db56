package ro.dalvetec.util;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Frame that can be bounded to the L&F and Unicode font manager.
 * 
 *
 */
public abstract class LFAndUnicodeFontUpdatableFrame 
  extends JFrame 
  implements LFAndUnicodeFontUpdatable {

  /**
   * Constructor. Registers the frame with the manager.
   */
  public LFAndUnicodeFontUpdatableFrame() {
    super();
    // Every instance registers during construction and stays notified until dispose.
    LFAndUnicodeFontManager.getInstance().register(this);
  }

  /**
   * Update the L&F for this frame.
   */
  public void updateLF() {
    // Unlike the dialog, the frame is not repacked, so it keeps its current size.
    SwingUtilities.updateComponentTreeUI(this); 
  }
  
  /**
   * Update the edting font in the components that use it.
   * 
   * @param editingFont The new font.
   */
  public abstract void updateFont(Font editingFont);
  
  /**
   * @see java.awt.Window#dispose()
   */
  public void dispose() {
    LFAndUnicodeFontManager.getInstance().unregister(this);
    super.dispose();
  }
}
