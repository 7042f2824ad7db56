/*
 * Drop-down controller for the reject-changes button that remembers the last chosen action under
 * an option key and accepts only the three reject-related tagged actions.
 */
package ro.dalvetec.exml.toolbar;

import javax.swing.Action;

import ro.dalvetec.ui.application.action.TaggedAction;

/**
 * Controller for reject changes tool bar.
 */
public class RejectChangesController extends SelectionToolbarController{

  /**
   * Constructor.
   */
  public RejectChangesController() {
    // The superclass writes the tag of each applied action under this option key and reads it back
    // in restoreSelection.
    super("promote.reject.changes.action");
  }
  
  /**
   * @see ro.dalvetec.exml.controllers.toolbar.DropDownButtonController#getActionTag()
   */
  @Override
  public String getActionTag() {
    return "Reject_Change";
  }

  /**
   * @see ro.dalvetec.exml.toolbar.SelectionToolbarController#isAccepted(javax.swing.Action)
   */
  @Override
  protected boolean isAccepted(Action action) {
    boolean accepted = false;
    // Untagged actions are never accepted, so the inherited setAction ignores them.
    if(action instanceof TaggedAction) {
      String tag = ((TaggedAction)action).getTag();
      if("Reject_Change".equals(tag) || 
          "Reject_change_and_move_to_next".equals(tag) ||
          "Reject_all_changes".equals(tag)) {
        accepted = true;
      }
    }
    return accepted;
  }
}
