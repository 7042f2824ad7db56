package ro.dalvetec.util;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Dialog that can be bounded to the LFAndUnicodeFontManager.
 * 
 *
 */
public abstract class LFAndUnicodeFontUpdatableDialog 
  extends JDialog
  implements LFAndUnicodeFontUpdatable {
  
  /**
   * The parent frame.
   */
  private Frame parentFrame = null;
  
  /**
   * Constructor.
   * 
   * @param owner The parent frame.
   * @param modal Flag modal.
   */
  public LFAndUnicodeFontUpdatableDialog(Frame owner, boolean modal) {
    super(owner, modal);
    // Every instance registers during construction and stays registered until dispose unregisters
    // it.
    LFAndUnicodeFontManager.getInstance().register(this);
    parentFrame = owner;
  }
  
  /**
   * @return The parent frame.
   */
  public Frame getParentFrame(){
    return parentFrame;
  }

  /**
   * Update the L&F for this dialog.
   */
  public void updateLF() {
    SwingUtilities.updateComponentTreeUI(this); 
    // Repacks because the new L&F can change preferred sizes.
    this.pack();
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
    // After this the manager no longer holds or notifies this dialog.
    LFAndUnicodeFontManager.getInstance().unregister(this);
    super.dispose();
  }
}
