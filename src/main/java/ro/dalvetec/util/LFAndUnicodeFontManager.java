package ro.dalvetec.util;

import java.awt.Font;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Manages registered dialogs to be notified when the L&F or the Unicode font changes.
 * 
 */ 
public class LFAndUnicodeFontManager {
  Category category = 
    Category.getInstance("ro.dalvetec.util.LFAndUnicodeFontManager");
  
  private static LFAndUnicodeFontManager instance;
  
  /**
   * The registered dialogs and frames.
   */
  private List dialogs = new Vector();
  
  /**
   * Constructor.
   */
  private LFAndUnicodeFontManager() {
  }
  
  /**
   * Singleton.
   * 
   * @return The one and only instance of this object.
   */
  public static synchronized LFAndUnicodeFontManager getInstance() {
    if (instance == null) {
      instance = new LFAndUnicodeFontManager();
    }
    return instance;
  }
  
  /**
   * Register a dialog or frame for updating its L&F or the Unicode font when they  
   * are changed through the executed operations.
   * 
   * @param component The dialog or frame. 
   */
  public void register(LFAndUnicodeFontUpdatable component) {
    // A duplicate registration is ignored, so a component is notified only once per change.
    if(!dialogs.contains(component)) {
      dialogs.add(component);
    }
  }
  
  /**
   * Unregister a dialog or frame to not be updated with changes of the L&F or the Unicode font.
   * 
   * @param component The dialog/frame. 
   */
  public void unregister(LFAndUnicodeFontUpdatable component) {
    // Removing a component that was never registered does nothing.
    dialogs.remove(component);
  }
  
  /**
   * Set the Unicode font to the registered dialogs.
   * 
   * @param font The font to set.
   */
  public void setEditingFont(Font font) {
    // Components are notified in registration order.
    Iterator iterator = dialogs.iterator();
    while (iterator.hasNext()) {
      LFAndUnicodeFontUpdatable component = (LFAndUnicodeFontUpdatable)iterator.next();
      component.updateFont(font);
    }
  }
  
  /**
   * Updates the l&f for the registered dialogs.
   */
  public void updateLF() {
    Iterator iterator = dialogs.iterator();
    while (iterator.hasNext()) {
      LFAndUnicodeFontUpdatable component = (LFAndUnicodeFontUpdatable)iterator.next();
      component.updateLF();
    }
  }
}
