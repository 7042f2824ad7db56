package ro.dalvetec.util;

import java.awt.Font;

/**
 * Implemented by components whose editing font can be updated.
 */
public interface UnicodeFontUpdatable{
  
  /**
   * Called when the editing font changes. Implementations with no editing area may ignore it.
   */
  void setEditingFont(Font font);
}
