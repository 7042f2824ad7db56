package ro.dalvetec.exml.toolbar;

import com.jidesoft.action.Chevron;
import com.jidesoft.action.CommandBarTitleBar;
import com.jidesoft.action.DockableBar;
import com.jidesoft.action.DockableBarManager;
import com.jidesoft.swing.Gripper;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import ro.dalvetec.ui.toolbar.ToolbarComponentsContainer;

/**
 * Describe a toolbar container.
 */
public abstract class DockableBarRegistry {
  /**
   * Key of the hidden bars (those that were hidden by this class).
   */
  private final Set<String> hiddenBarKeys = new HashSet<String>();
  /**
   * Set visibility state on a toolbar.
   * 
   * @param key
   * The configurable toolbar key.
   * @param visible
   * {@code true} if the toolbar is visible.
   */
  public abstract void setVisibility (String key, boolean visible);
  /**
   * Set bar's components.
   * 
   * @param key
   * Key of the toolbar that will be rebuilt.
   * @param container
   * Container with components.
   */
  public abstract void setComponents(String key, ToolbarComponentsContainer container);
  /**
   * Get the toolbar.
   * 
   * @param toolbarID The toolbar ID.
   * @return the toolbar.
   */
  public abstract ToolbarHostView getToolbar(String toolbarID);
  /**
   * Check if the given toolbar is visible.
   * 
   * @param key
   * Bar's key.
   * @return
   * <code>true</code> if the bar is visible.
   */
  public abstract boolean isVisible(String key);
  
  /**
   * 
   * Method for hiding a toolbar if all toolbar components are hidden.
   *  
   * @param theBar 
   * The toolbar proper.
   * @param barManager
   * The Bar Manager, responsible also to hold an implementation for
   * tool bar.
   */
  public void hideIfEmpty(DockableBar theBar, final DockableBarManager barManager) {
  	// Only available bars that are not already hidden are checked, so a bar that is already hidden
  	// is not added to the set again.
  	if (theBar.isAvailable() && !theBar.isHidden()) {

  		boolean empty = true;
  		int count = theBar.getComponentCount();
  		// Verify all components(icons, lables, groups)
  		for (int i = 0; i < count; i++) {
  			Component comp = theBar.getComponent(i);
  			// Grippers, title bars and chevrons are ignored: they are bar decoration, not content.
  			if (comp.isVisible()                      //if visible
  					&& !(comp instanceof Gripper)           //not a Gripper, nor the Title Bar, and nor a chevron
  					&& !(comp instanceof CommandBarTitleBar)
  					&& !(comp instanceof Chevron)) {
  				// One visible thing found, that's enough, it's not empty, so return.
  				empty = false;
  				break;
  			}	else if(comp.isVisible() && (comp) instanceof Chevron) {
  				//If no button/icon is visible *before* the popup icon in the same toolbar, hide the toolbar. 
  				Chevron chevron = (Chevron) comp;
  				// A visible chevron that reports more items also counts as content, so the bar
  				// stays.
  				if(chevron.isShowMore()) {
  					empty = false;
  					break;
  				}
  			}
  		}   
  		if (empty) {
  			// All components are hidden, hide the whole toolbar and remember its key.
  			barManager.hideDockableBar(theBar.getKey());
  			// Only bars hidden by this method are recorded, which tells them apart from bars the
  			// user hid.
  			hiddenBarKeys.add(theBar.getKey());
  		}
  	}

  }
  /**
   * Check if the given toolbar is hidden because it was empty.
   * @param key
   * Bar's key.
   * @return
   * <code>true</code> if the bar is hidden.
   */
  public boolean isHidden(String key) {
    return hiddenBarKeys.contains(key);
  }
  /**
   * Remove a key from the set of hidden keys.
   * 
   * @param key
   * Bar's key.
   * 
   * @return <code>true</code> if the key was removed from hidden keys.
   */
  public boolean unhide(String key) {
    // Only clears the record; showing the bar again is the caller's job.
    return hiddenBarKeys.remove( key);
  }
  
  /**
   * Clear hidden keys.
   */
  protected void clearHidden(){
    hiddenBarKeys.clear();
  }
  
  /**
   * Access hidden keys.
   * @return
   * A set of all keys that were hidden.
   */
  protected Set<String> getHiddenKeys() {
    // Returns the live set rather than a copy, so changes by subclasses affect isHidden.
    return hiddenBarKeys;
  }
}
