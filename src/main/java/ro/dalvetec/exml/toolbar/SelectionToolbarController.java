package ro.dalvetec.exml.toolbar;

import java.util.List;

import javax.swing.Action;

import ro.dalvetec.exml.controllers.toolbar.DropDownButtonController;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.application.action.TaggedAction;

/**
 * Controller for toolbar buttons that remember the selected action in the options.
 */
public abstract class SelectionToolbarController extends DropDownButtonController {
  /**
   * The selected action.
   */
  private TaggedAction selectedAction = null;

  /**
   * The key for the preference.
   */
  private String preferenceKey = null;
  
  /**
   * Options.
   */
  protected static final Options options = Options.getInstance();
  
  /**
   * Constructor. 
   * 
   * @param preferenceKey The key for the preference.
   */
  public SelectionToolbarController(String preferenceKey) {
    // The preference key is stored after the super call and is read by restoreSelection and
    // applySelection, so it must be set before either runs.
    super(true, false,false,true);
    this.preferenceKey = preferenceKey;
  }
  
  /**
   * @see ro.dalvetec.exml.controllers.toolbar.DropDownButtonController#getActionTag()
   */
  @Override
  public abstract String getActionTag();
  
  /**
   * Check if an action is backed by this controller. 
   * 
   * @param action The action.
   * 
   * @return <code>true</code> if the action is accepted.
   */
  protected abstract boolean isAccepted(Action action);
  
  /**
   * @see ro.dalvetec.exml.controllers.toolbar.DropDownButtonController#setAction(javax.swing.Action)
   */
  @Override
  public void setAction(Action action) {
    // Actions this controller does not back are ignored, so no other tag ever gets written to the
    // preference.
    if(isAccepted(action)) {
      applySelection(action);
    }
  }
  
  /**
   * Restore selected action.
   * 
   * @param actions The actions in the toolbar.
   */
  public void restoreSelection(List actions) {
    // If nothing was stored under the key, no tag matches and the selection stays as it was.
    String selectedActionTag = options.getStringProperty(preferenceKey);
    
    if (actions != null) {
      for( Object action : actions) {
        if (action != null && action instanceof TaggedAction) {
          TaggedAction ac = (TaggedAction) action;
          if (ac.getTag().equals(selectedActionTag)) {
            // The first action whose tag matches wins; later duplicates are ignored.
            selectedAction = ac;
            break;
          }
        }
      }
      
      // This also fires when no tag matched but an earlier selection exists, which reapplies and
      // re-saves that earlier selection.
      if (selectedAction != null) {
        applySelection(selectedAction);
      }
    }
  }

  /**
   * Apply and store selection options.
   * 
   * @param action The selected action.
   */
  private void applySelection(Action action) {
    super.setAction(action);
    if (action instanceof TaggedAction) {
      // The previous action is deselected first so that only one action is ever marked selected.
      if (selectedAction != null) {
        selectedAction.setSelected(false);
      }
      
      selectedAction = (TaggedAction) action;
      selectedAction.setSelected(true);
    }
    
    // Each applied selection is written straight back to the options, so the last choice is what
    // restoreSelection finds next time.
    options.setStringProperty(preferenceKey, selectedAction.getTag());
  }
}
